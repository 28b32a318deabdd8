/*
 * Shows background asset categories fetched as JSON from a remote endpoint. onCreate sets up the
 * toolbar, starts the Volley request, checks connectivity and builds a vertical list whose
 * CategoryAdapter shares the categories list. The response callback runs later on the main thread:
 * it parses each category and its content items into that list, notifies the adapter and hides the
 * progress bar. Request or parse failures also hide the progress bar and show a toast, and
 * onDestroy stops the queue.
 */
package selfie.photo.editor.assetsstore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import selfie.photo.editor.assetsstore.model.AssetCategory;
import selfie.photo.editor.assetsstore.model.AssetItem;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.assetsstore.model.AssetType;
import selfie.photo.editor.assetsstore.list.CategoryAdapter;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.helper.ResourceHelper;

public class BackgroundActivity extends AppCompatActivity {

    /**
     * Resolved once, when the class is initialised, and shared by every instance.
     */
    static final String categoriesUrl = AssetPaths.getBackgroundApiUrl();
    /**
     * Folder for downloaded backgrounds, passed to CategoryAdapter.
     */
    File cacheDir;
    /**
     * Filled by the response callback and shared by reference with CategoryAdapter, which sees new
     * entries after notifyDataSetChanged.
     */
    ArrayList<AssetCategory> categories = new ArrayList<>();
    ProgressBar progressBar;
    RecyclerView categoryList;
    CategoryAdapter categoryAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Kept so onDestroy can stop the queue created by loadCategories.
     */
    RequestQueue queue;


    /**
     * Sends one GET to categoriesUrl and appends an AssetCategory to categories for each element
     * of the returned JSON array. A missing or mistyped field throws JSONException, which the
     * catch turns into a toast. Categories parsed before that point stay in the list, but the
     * adapter is not notified about them.
     */
    void loadCategories() {
        // Request a string response from the provided URL.
        Request<String> stringRequest = new StringRequest(Request.Method.GET, categoriesUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray ctgrs = new JSONArray(response);
                            for (int i = 0; i < ctgrs.length(); i++) {
                                ctgrs.get(i);
                                JSONObject obj = ctgrs.getJSONObject(i);

                                // Each element is expected to look like {"category_name": "...",
                                // "count": 3, "content": [...]}; the count value is stored through
                                // setIndex.
                                String name = obj.getString("category_name");
                                int cnt = obj.getInt("count");
                                AssetCategory ctgr = new AssetCategory();
                                ctgr.setName(name);
                                ctgr.setIndex(cnt);
                                JSONArray content = obj.getJSONArray("content");
                                ArrayList<AssetItem> items = new ArrayList<>();
                                // Each content entry needs name, path, date_modified, file_size
                                // and file_thumb. path becomes the download URL, file_thumb the
                                // preview URL, the date goes to onTitleChanged and the size to
                                // onSubtitleChanged.
                                for (int j = 0; j < content.length(); j++) {
                                    JSONObject citem = content.getJSONObject(j);
                                    String iname = citem.getString("name");
                                    String downloadUrl = citem.getString("path");
                                    String dateModified = citem.getString("date_modified");
                                    String fileSize = citem.getString("file_size");
                                    String img = citem.getString("file_thumb");
                                    AssetItem item = new AssetItem();
                                    item.setFileName(iname);
                                    item.setDownloadUrl(downloadUrl);
                                    item.onTitleChanged(dateModified);
                                    item.onSubtitleChanged(fileSize);
                                    item.setPreviewUrl(img);
                                    items.add(item);
                                } // items

                                ctgr.setItems(items);
                                categories.add(ctgr);
                            } // ctgrs

                            // A single full refresh once the whole array is parsed.
                            categoryAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            // Hiding the spinner here as well keeps a parse failure from leaving
                            // it running; ErrorReporter.describe supplies the toast text from the
                            // exception.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(BackgroundActivity.this, ErrorReporter.describe(e), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as no connection, a timeout or an error status, ends
                // with the generic network error string.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(BackgroundActivity.this, ResourceHelper.getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
        // Add the request to the RequestQueue.
        queue = Volley.newRequestQueue(this);
        // A new queue is built on each call, and the field keeps only the latest one. Caching is
        // off, so every load asks the server for the current list.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { // savedInstanceState is a reference to a Bundle object that is passed into the onCreate method of every Android Activity. Activities have the ability, under special circumstances, to restore themselves to a previous state using the data stored in this bundle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_activity);
        progressBar = (ProgressBar) findViewById(R.id.api_progress);
        final ImageView connectionImage = (ImageView) findViewById(R.id.connection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.background_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Backgrounds");
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        // The navigation icon closes this activity instead of navigating to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cacheDir = new File(AssetPaths.getBackgroundsPath(this));
        // The request starts before categoryAdapter exists. This works because Volley posts its
        // response to the main thread, which runs it only after onCreate has returned and the
        // adapter is set.
        loadCategories();
        ConnectivityChecker checker = new ConnectivityChecker();
        // When the checker reports no network, the spinner is hidden at once and the connection
        // image shows the error drawable; the queued request is not cancelled.
        if (!checker.isNetworkAvailable(BackgroundActivity.this)) {
            progressBar.setVisibility(View.GONE);
            connectionImage.setImageResource(R.drawable.connectionerror);
        }

        categoryList = (RecyclerView) findViewById(R.id.recycler_category);

        // The adapter gets the same categories list object, the cache folder and the BACKGROUND
        // type.
        categoryAdapter = new CategoryAdapter(this, categories, cacheDir, AssetType.BACKGROUND);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        categoryList.setLayoutManager(layoutManager);
        categoryList.setItemAnimator(new DefaultItemAnimator());

        categoryList.setAdapter(categoryAdapter);
   }

    @Override
    protected void onDestroy() {
        // stop() halts the queue's dispatchers, so pending requests are no longer processed for
        // this finished activity.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
