/*
 * Lists collage templates from a remote JSON catalogue, falling back to collages already saved on
 * disk. onCreate sets up the toolbar and list, starts the request, then creates a
 * FilterListAdapter over the shared collages list. The response callback runs later on the main
 * thread and appends one AssetInfo per remote entry, or scans the cache folder when the catalogue
 * is empty, then refreshes the adapter. A request failure also falls back to the local scan and
 * shows a network error toast.
 */
package selfie.photo.editor.assetsstore;

import android.os.Bundle;
import android.view.View;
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
import selfie.photo.editor.assetsstore.model.AssetInfo;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.assetsstore.model.AssetType;
import selfie.photo.editor.assetsstore.list.FilterListAdapter;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.helper.ResourceHelper;

public class CollageActivity extends AppCompatActivity {

    /**
     * Resolved once, when the class is initialised.
     */
    static final String collagesUrl = AssetPaths.getCollageApiUrl();
    /**
     * Root of downloaded collages, with one subfolder per category holding that category's files.
     */
    File cacheDir;
    RequestQueue queue;
    /**
     * Shared by reference with the adapter; the remote parse and the local scan both append to it.
     */
    ArrayList<AssetInfo> collages = new ArrayList<>();
    RecyclerView collageList;
    FilterListAdapter collageAdapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Walks each subfolder of cacheDir and adds an AssetInfo for each .jpg file, with the full
     * file path as name and the subfolder name as id. Local entries therefore carry a path in
     * name, while remote entries carry thumbnail_path there.
     */
    void loadLocalCollages() {
        File[] directories = cacheDir.listFiles();
        for (int i = 0; i < directories.length; i++) {
            File[] files = directories[i].listFiles();
            for (int j = 0; j < files.length; j++) {
                String categoryName = directories[i].getName();
                String fileName = files[j].getName();

                // check if image exists
                File file = new File(files[j].getPath());
                // A .jpg is added only if it still exists when checked; .png and .json names are
                // tested the same way but never become entries.
                boolean checkCollage = true;
                if (fileName.endsWith(".jpg") && file.exists() == false)
                    checkCollage = false;
                if (fileName.endsWith(".png") && new File(files[j].getPath()).exists() == false)
                    checkCollage = false;
                if (fileName.endsWith(".json") && new File(files[j].getPath()).exists() == false)
                    checkCollage = false;
                // Example: cacheDir/Summer/frame1.jpg yields an item with id "Summer" and name
                // cacheDir/Summer/frame1.jpg, while a frame1.json beside it adds nothing.
                if (checkCollage == true && fileName.endsWith(".jpg")) {
                    String path = file.getPath();
                    AssetInfo item = new AssetInfo();
                    item.setName(path);
                    item.setId(categoryName);
                    collages.add(item);
                }
            }
        }
        // One refresh once the whole folder tree is scanned.
        collageAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one GET to collagesUrl. Each array element needs name, thumbnail_path, image_path and
     * json_path, which become id, name, download URL and preview URL.
     */
    void loadCollages() {
        // Request a string response from the provided URL.
        Request<String> stringRequest = new StringRequest(Request.Method.GET, collagesUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray coll = new JSONArray(response);
                            for (int i = 0; i < coll.length(); i++) {
                                JSONObject obj = coll.getJSONObject(i);

                                String id = obj.getString("name");
                                String imgName = obj.getString("thumbnail_path");
                                String imgPath = obj.getString("image_path");
                                String jsonPath = obj.getString("json_path");

                                AssetInfo item = new AssetInfo();
                                item.setId(id);
                                item.setName(imgName);
                                item.setDownloadUrl(imgPath); // download url
                                item.setPreviewUrl(jsonPath);
                                collages.add(item);
                            }
                            // Example: a response of [] leaves collages empty, so the folder scan
                            // fills it; one or more remote entries skip the scan entirely.
                            if (collages.size() == 0) {
                                // no collages in remote
                                loadLocalCollages();
                            }
                            collageAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // A parse failure only shows the exception text; unlike a network
                            // error, it does not fall back to local collages.
                            Toast.makeText(CollageActivity.this, ErrorReporter.describe(e), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error shows the collages already on disk before the toast appears.
                loadLocalCollages();
                Toast.makeText(CollageActivity.this, ResourceHelper.getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
        // Add the request to the RequestQueue.
        queue = Volley.newRequestQueue(this);
        // A new queue is built per call and the field keeps the latest; caching is off, so each
        // load fetches the current catalogue.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { // savedInstanceState is a reference to a Bundle object that is passed into the onCreate method of every Android Activity. Activities have the ability, under special circumstances, to restore themselves to a previous state using the data stored in this bundle.
        super.onCreate(savedInstanceState);
        // Reuses the fonts screen layout; its toolbar and fontslist view serve as this screen's
        // toolbar and list.
        setContentView(R.layout.fonts_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Font_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Collages");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cacheDir = new File(AssetPaths.getCollagesPath(this));
        collageList = (RecyclerView) findViewById(R.id.fontslist);
        // The request goes out before collageAdapter is created. Volley posts the response to the
        // main thread, which runs it only after onCreate returns, so the adapter exists by then.
        loadCollages();
        collageAdapter = new FilterListAdapter(this, AssetType.COLLAGE, collages, cacheDir);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        collageList.setLayoutManager(layoutManager);
        collageList.setItemAnimator(new DefaultItemAnimator());
        collageList.setAdapter(collageAdapter);
    }

    @Override
    protected void onDestroy() {
        // stop() halts the dispatchers, so pending requests are no longer processed after the
        // activity is gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
