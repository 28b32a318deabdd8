/*
 * Downloads the sticker catalogue as JSON and shows it as a vertical list of categories, each
 * holding the sticker items it lists. onCreateView checks connectivity, wires a CategoryAdapter to
 * the shared categories list and the local sticker folder, then starts loadCategories. The Volley
 * response callback parses the array into AssetCategory and AssetItem objects, refills categories
 * in place and notifies the adapter. The error callback shows a network message and the connection
 * error image. The request queue is kept in a field so it is built once and stopped in onDestroy.
 */
package selfie.photo.editor.assetsstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.ConnectivityChecker;
import selfie.photo.editor.assetsstore.list.CategoryAdapter;
import selfie.photo.editor.assetsstore.model.AssetCategory;
import selfie.photo.editor.assetsstore.model.AssetItem;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.assetsstore.model.AssetType;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.helper.ResourceHelper;

public class OnlineStickerFragment extends Fragment {

    /**
     * Static, so the API URL is read once when the class is initialised.
     */
    private static final String categoriesUrl = AssetPaths.getStickerApiUrl();
    /**
     * Shared with the adapter; the response handler clears and refills this same instance.
     */
    private ArrayList<AssetCategory> categories = new ArrayList<AssetCategory>();
    private CategoryAdapter adapter;
    private RequestQueue requestQueue;
    private ProgressBar progressBar;
    private ImageView connectionImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main, container, false);
        progressBar     = rootView.findViewById(R.id.api_progress);
        // Sticker folder handed to the adapter together with AssetType.STICKER.
        File file = new File(AssetPaths.getStickerPath(getContext()));
        connectionImage =rootView.findViewById(R.id.connection);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_category);

        ConnectivityChecker connectivityChecker=new ConnectivityChecker();
        // Without a network the spinner is hidden and the error image is shown at once, but
        // loadCategories is still called below.
        if (!connectivityChecker.isNetworkAvailable(getContext())) {
            progressBar.setVisibility(View.GONE);
            connectionImage.setImageResource(R.drawable.connectionerror);
        }

        adapter=new CategoryAdapter(getContext(),categories,file,AssetType.STICKER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        loadCategories();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers; setting it to null makes any later
        // loadCategories call create a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Sends one uncached GET to categoriesUrl; Volley delivers the result to one of the two
     * listeners on the main thread.
     */
    private void loadCategories() {

        Request<String> stringRequest = new StringRequest(Request.Method.GET,
                categoriesUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            // Expected shape: a top-level array of objects with category_name,
                            // count and a content array, where each content entry needs name,
                            // path, date_modified, file_size and file_thumb. A missing key or a
                            // body that is not an array throws and lands in the catch below.
                            JSONArray jsonArray = new JSONArray(response);
                            // Cleared only after the body parses as an array, so a response that
                            // does not parse leaves the previous categories in place.
                            categories.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonArray.get(i);
                                JSONObject json = jsonArray.getJSONObject(i);
                                String categoryName = json.getString("category_name");

                                // The count value is stored as the category's index: for example
                                // {"category_name":"Love","count":12,"content":[...]} becomes a
                                // category named Love with index 12 and one item for each content
                                // entry.
                                int index = json.getInt("count");
                                AssetCategory category = new AssetCategory();
                                category.setName(categoryName);
                                category.setIndex(index);

                                JSONArray assets = json.getJSONArray("content");

                                ArrayList<AssetItem> sticker = new ArrayList<AssetItem>();

                                for (int j = 0; j < assets.length(); j++) {
                                    JSONObject content = assets.getJSONObject(j);
                                    String name = content.getString("name");
                                    String path = content.getString("path");
                                    String date_modified = content.getString("date_modified");
                                    String file_size = content.getString("file_size");
                                    String preview_url = content.getString("file_thumb");

                                    AssetItem item = new AssetItem();

                                    // path becomes the download URL and file_thumb the preview
                                    // URL; date_modified and file_size go to onTitleChanged and
                                    // onSubtitleChanged.
                                    item.setFileName(name);
                                    item.setDownloadUrl(path);
                                    item.onTitleChanged(date_modified);
                                    item.onSubtitleChanged(file_size);
                                    item.setPreviewUrl(preview_url);

                                    sticker.add(item);
                                }
                                category.setItems(sticker);
                                categories.add(category);
                            }
                            // Hidden only after the whole array has been converted; the adapter
                            // then redraws from the refilled list.
                            progressBar.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            // Parse failures hide the spinner and show the text that
                            // ErrorReporter.describe returns for the exception.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getContext(), ErrorReporter.describe(e), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request that ends after the fragment has detached has no context for the
                // toast, so the error is dropped.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), ResourceHelper.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                connectionImage.setImageResource(R.drawable.connectionerror);

            }
        });

        // One request queue is created on first use and reused on later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        // always fetch a fresh category list
        stringRequest.setShouldCache(false);
        // Adding the request is what sends it, because Volley.newRequestQueue returns a queue that
        // is already started.
        requestQueue.add(stringRequest);

    }
}
