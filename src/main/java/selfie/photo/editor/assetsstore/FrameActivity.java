/*
 * Lists frame assets in a vertical RecyclerView. onCreate builds the toolbar, resolves the local
 * frames folder, starts a Volley GET for the remote frame list, and then attaches a
 * FilterListAdapter that wraps the shared frameItems list. The network callbacks fill that same
 * list in place and notify the adapter, so the adapter must keep holding this exact list object.
 * When the request fails, or succeeds with an empty array, scanLocalFrames fills the list from the
 * folder instead. onDestroy stops the request queue.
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

public class FrameActivity extends AppCompatActivity {
    /**
     * Root folder in which each subfolder holds one frame's files; it is set in onCreate before
     * any callback can scan it.
     */
    File framesDir;

    FilterListAdapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Backing list shared with the adapter. The code shown only appends to it and never clears it,
     * so each source adds to whatever is already there.
     */
    ArrayList<AssetInfo> frameItems = new ArrayList<>();
    RequestQueue requestQueue;
    static final String frameListUrl = AssetPaths.getFrameApiUrl();

    /**
     * Walks each subfolder of framesDir and adds one item for every file ending in .jpg, using the
     * file's path as its name and the subfolder name as its id. For example, frames/f1/a.jpg and
     * frames/f1/a.json yield a single item with id f1; the .json and any other files add nothing.
     */
    void scanLocalFrames(){
        File[] dirs = framesDir.listFiles();
        for(int i = 0; i < dirs.length; i++){
            File[] frames = dirs[i].listFiles();
            for(int fri = 0; fri < frames.length; fri++){
                String name = dirs[i].getName();
                String entityName = frames[fri].getName();
                File jpgFile = new File(frames[fri].getPath());
                File pngFile = new File(frames[fri].getPath());
                File jsonFile = new File(frames[fri].getPath());
                boolean isSvgFrame = true;
                if(entityName.endsWith(".jpg")) {
                    if(!jpgFile.exists()) {
                        isSvgFrame = false;
                    }
                }
                if(entityName.endsWith(".png")) {
                    if(!pngFile.exists()) {
                        isSvgFrame = false;
                    }
                }
                if(entityName.endsWith(".json")) {
                    if(!jsonFile.exists()) {
                        isSvgFrame = false;
                    }
                }
                if(isSvgFrame == true && entityName.endsWith(".jpg")) {
                    String jpgPath = jpgFile.getPath();
                    AssetInfo frameItem = new AssetInfo();
                    frameItem.setName(jpgPath);
                    frameItem.setId(name);
                    frameItems.add(frameItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    void fetchFrameList(){
        Response.Listener successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray frameList = new JSONArray(response);
                    for(int i = 0; i < frameList.length(); i++){
                        JSONObject frameDataJson = frameList.getJSONObject(i);
                        // getString throws when a key is missing, so one incomplete object stops
                        // the loop: items added before it stay in the list, but the adapter is not
                        // notified and the error toast shows instead.
                        String frameItemName = frameDataJson.getString("name");
                        String frameItemTN = frameDataJson.getString("thumbnail_path");
                        String frameItemURI = frameDataJson.getString("image_path");
                        String frameItemJSON = frameDataJson.getString("json_path");

                        // Stored as id from name, name from thumbnail_path, download URL from
                        // image_path, and preview URL from json_path.
                        AssetInfo frameItem = new AssetInfo();
                        frameItem.setId(frameItemName);
                        frameItem.setName(frameItemTN);
                        frameItem.setDownloadUrl(frameItemURI);
                        frameItem.setPreviewUrl(frameItemJSON);

                        frameItems.add(frameItem);
                    }
                    // An empty array such as [] is handled like a failure and falls back to the
                    // local folder.
                    if(frameItems.size() == 0) {
                        scanLocalFrames();
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(FrameActivity.this, ErrorReporter.describe(e), Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout or an error status, shows the local frames
                // together with a network-error toast.
                scanLocalFrames();
                Toast.makeText(FrameActivity.this, ResourceHelper.getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        };
        // 0 is an HTTP GET request
        Request<String> stringRequest = new StringRequest(0, frameListUrl, successListener, errorListener);
        // A new queue is created on each call; onDestroy stops the one stored here.
        requestQueue = Volley.newRequestQueue(this);
        // With caching off, every fetch reaches the server instead of reusing an earlier response.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fonts_activity);
        Toolbar toolbar = findViewById(R.id.Font_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Frames");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameActivity.this.finish();
            }
        });
        framesDir = new File(AssetPaths.getFramesPath(this));

        recyclerView = (RecyclerView) findViewById(R.id.fontslist);
        // The adapter is created after this call. Volley posts its callbacks to the main thread,
        // so they run after onCreate returns and find the adapter already set.
        fetchFrameList();
        adapter = new FilterListAdapter(FrameActivity.this, AssetType.FRAMES, frameItems, framesDir);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its dispatcher threads, so no queued request is processed after
        // the activity is gone.
        if(requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
