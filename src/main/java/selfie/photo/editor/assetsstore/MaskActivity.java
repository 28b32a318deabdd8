/*
 * Lists mask assets in a vertical RecyclerView. onCreate resolves the masks folder, sets up the
 * toolbar, requests the remote mask list through Volley, and then attaches a FilterListAdapter
 * over the shared maskItems list. Server results are appended to maskItems. A failed request or an
 * empty array makes scanLocalMasks fill the list from the folder instead, and each path notifies
 * the adapter. onDestroy stops and releases the request queue so that a later fetch would build a
 * new one.
 */
package selfie.photo.editor.assetsstore;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class MaskActivity extends AppCompatActivity {
    /**
     * Folder whose subfolders each hold one mask's files; it is assigned in onCreate before
     * fetchMaskList is called.
     */
    File masksDir;

    FilterListAdapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The same list object is handed to the adapter, so it is filled in place rather than
     * replaced.
     */
    ArrayList<AssetInfo> maskItems = new ArrayList<>();
    /**
     * Created lazily by fetchMaskList and reset to null in onDestroy.
     */
    private RequestQueue requestQueue;
    static final String maskListUrl = AssetPaths.getMaskApiUrl();

    /**
     * Adds one item for each .jpg file inside each subfolder of masksDir, with the file path as
     * the name and the folder name as the id. A folder m2 holding b.jpg and b.png gives a single
     * item with id m2 and name ending in m2/b.jpg.
     */
    void scanLocalMasks(){
        File[] dirs = masksDir.listFiles();
        for(int i = 0; i < dirs.length; i++){
            File[] masks = dirs[i].listFiles();
            for(int mi = 0; mi < masks.length; mi++){
                String name = dirs[i].getName();
                String entityName = masks[mi].getName();
                File jpgFile = new File(masks[mi].getPath());
                File pngFile = new File(masks[mi].getPath());
                File jsonFile = new File(masks[mi].getPath());
                boolean isSvgMask = true;
                if(entityName.endsWith(".jpg")) {
                    if(!jpgFile.exists()) {
                        isSvgMask = false;
                    }
                }

                if(entityName.endsWith(".png")) {
                    if(!pngFile.exists()) {
                        isSvgMask = false;
                    }
                }

                if(entityName.endsWith(".json")) {
                    if(!jsonFile.exists()) {
                        isSvgMask = false;
                    }
                }
                if(isSvgMask == true && entityName.endsWith(".jpg")) {
                    String jpgPath = jpgFile.getPath();
                    AssetInfo maskItem = new AssetInfo();
                    maskItem.setName(jpgPath);
                    maskItem.setId(name);
                    maskItems.add(maskItem);
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    void fetchMaskList(){
        Response.Listener successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // Expects a top-level JSON array. A body that is an object or not JSON throws
                    // here and leads to the error toast, not the local scan.
                    JSONArray maskList = new JSONArray(response);
                    for(int i = 0; i < maskList.length(); i++){
                        JSONObject maskDataJson = maskList.getJSONObject(i);
                        // All four keys are required; a missing one throws and skips the notify
                        // call below for items already added.
                        String maskItemName = maskDataJson.getString("name");
                        String maskItemTN = maskDataJson.getString("thumbnail_path");
                        String maskItemURI = maskDataJson.getString("image_path");
                        String maskItemJSON = maskDataJson.getString("json_path");

                        // id takes the name, name takes the thumbnail path, the download URL takes
                        // image_path, and the preview URL takes json_path.
                        AssetInfo maskItem = new AssetInfo();
                        maskItem.setId(maskItemName);
                        maskItem.setName(maskItemTN);
                        maskItem.setDownloadUrl(maskItemURI);
                        maskItem.setPreviewUrl(maskItemJSON);

                        maskItems.add(maskItem);
                    }
                    // With zero server entries the list shows local masks instead.
                    if(maskItems.size() == 0) {
                        scanLocalMasks();
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(MaskActivity.this, ErrorReporter.describe(e), Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to whatever masks are already on disk, then shows a network-error
                // toast.
                scanLocalMasks();
                Toast.makeText(MaskActivity.this, ResourceHelper.getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        };
        // 0 is an HTTP GET request
        Request<String> stringRequest = new StringRequest(0, maskListUrl, successListener, errorListener);
        // Reuses an existing queue so repeated fetches share one set of dispatcher threads.
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Disables Volley's response cache so the list always comes from the server.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fonts_activity);

        // The masks path is read through an AssetPaths instance.
        AssetPaths p = new AssetPaths();
        String masksDirPath = p.getMasksPath(this);
        masksDir = new File(masksDirPath);

        recyclerView = (RecyclerView) findViewById(R.id.fontslist);
        Toolbar toolbar = findViewById(R.id.Font_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Masks");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaskActivity.this.finish();
            }
        });
        // The callbacks run on the main thread only after onCreate returns, by which time the
        // adapter below exists.
        fetchMaskList();
        adapter = new FilterListAdapter(MaskActivity.this, AssetType.MASK, maskItems, masksDir);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        if(requestQueue != null) {
            requestQueue.stop();
            // Clearing the field lets the null check in fetchMaskList create a fresh queue.
            requestQueue = null;
        }
        super.onDestroy();
    }
}
