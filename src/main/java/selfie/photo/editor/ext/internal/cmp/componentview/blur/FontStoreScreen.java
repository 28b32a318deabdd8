/*
 * Fetches the font store's JSON listing and shows every font in it as a row of a vertical list.
 * The response is an array of folders, each with a content array. loadStore flattens all folders
 * into the fonts list as AssetItems and pushes that list into the adapter. onBeforeShow finds the
 * views, sets the error image when no network is reported, starts loadStore and then builds the
 * adapter with whatever fonts already holds. The screen closes through the host's FragmentRouter,
 * both from the toolbar button and when an AssetSelectedEvent is delivered.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.ConnectivityChecker;
import selfie.photo.editor.assetsstore.model.AssetItem;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.model.TextFontPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.other.AssetSelectedEvent;

/**
 * Loads the list of fonts offered by the asset store and shows them in a list.
 */
public class FontStoreScreen extends ToolView<TextFontPanel> {
    /**
     * Set in onBeforeShow; used for the toasts and to build the request queue.
     */
    Context context;
    ItemAdapter adapter;
    Toolbar toolbar;
    RecyclerView fontList;
    ProgressBar progressBar;
    ImageView errorImage;
    /**
     * Cleared and refilled by each loadStore response. The same list is handed to the adapter
     * in onBeforeShow.
     */
    ArrayList<AssetItem> fonts = new ArrayList<>();
    /**
     * Content height when onBeforeShow ran, and the distance both animators slide. It is 0 if the
     * view had not been laid out yet.
     */
    int viewHeight;

    /**
     * Kept so onMessageEvent, which gets no panel argument, can reach the host.
     */
    TextFontPanel parent2;
    final String storeUrl = AssetPaths.getFontsApiUrl();
    /**
     * Created by the first loadStore call and reused by later calls on this instance.
     */
    RequestQueue queue;

    /**
     * Fades the view from opaque to clear while sliding it down by viewHeight, both over 500 ms.
     */
    @Override
    protected Animator createShowAnimator(View contentOnScreen) {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator alpha = ObjectAnimator.ofFloat(contentOnScreen, "alpha", 1f, 0f);
        Animator trans = ObjectAnimator.ofFloat(contentOnScreen, "translationY", 0, viewHeight);
        animatorSet.playTogether(alpha, trans);
        animatorSet.addListener(new LayerTypeListener(contentOnScreen));
        animatorSet.setDuration(500L);
        return animatorSet;
    }

    /**
     * Fades the view in while it slides up from viewHeight to 0, both over 500 ms.
     */
    @Override
    protected Animator createHideAnimator(View newContentOnScreen) {
        AnimatorSet set = new AnimatorSet();
        Animator alpha = ObjectAnimator.ofFloat(newContentOnScreen, "alpha", 0f, 1f);
        Animator trans = ObjectAnimator.ofFloat(newContentOnScreen, "translationY", viewHeight, 0);
        set.playTogether(alpha, trans);
        set.addListener(new LayerTypeListener(newContentOnScreen));
        set.setDuration(500L);
        return set;
    }

    /**
     * Requests the listing without Volley's cache. It needs context, progressBar, errorImage and
     * adapter from onBeforeShow. Volley calls the listeners on the main thread, where they update
     * the views.
     */
    void loadStore() {
        progressBar.setVisibility(View.VISIBLE);
        Request<String> stringRequest = new StringRequest(Request.Method.GET, storeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray fontsJsonArray = new JSONArray(response);
                            // Cleared only after the body has parsed as a JSON array, so a body
                            // that is not an array leaves the previous fonts in place.
                            fonts.clear();
                            for (int i = 0; i < fontsJsonArray.length(); i++) {
                                JSONObject folder = fontsJsonArray.getJSONObject(i);

                                // Folders are not shown themselves. Only their content entries
                                // become rows, in folder order and then in entry order.
                                JSONArray contentJsonArray = folder.getJSONArray("content");

                                for (int j = 0; j < contentJsonArray.length(); j++) {
                                    JSONObject item = contentJsonArray.getJSONObject(j);
                                    // Every one of these keys is required. A missing key throws
                                    // JSONException, which leaves fonts partly filled and skips
                                    // the adapter update below.
                                    String filename = item.getString("name");
                                    String downloadUrl = item.getString("path");
                                    String modifiedData = item.getString("date_modified");
                                    String size = item.getString("file_size");
                                    String previewUrl = item.getString("file_thumb");
                                    final AssetItem asset = new AssetItem();
                                    asset.setFileName(filename);
                                    asset.setDownloadUrl(downloadUrl);
                                    asset.onTitleChanged(modifiedData);
                                    asset.onSubtitleChanged(size);
                                    asset.setPreviewUrl(previewUrl);
                                    fonts.add(asset);
                                }


                            }
                            // Replaces the adapter's items with the whole parsed list; the
                            // progress bar is hidden only after that.
                            adapter.clear();
                            adapter.add(fonts);
                            adapter.getFastAdapter().notifyDataSetChanged();

                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // A parse error is shown to the user as a toast with its description
                            // and is not reported.
                            Toast.makeText(context, ErrorReporter.describe(e), Toast.LENGTH_LONG).show();


                            progressBar.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Also set in onBeforeShow when no network is available. The request is still
                // made in that case.
                errorImage.setImageResource(R.drawable.connectionerror);
                Toast.makeText(context, ResourceHelper.getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });

        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }

        // Caching is off, so every call asks the server again.
        queue.add(stringRequest.setShouldCache(false));
    }

    @Override
    protected void onViewDetached() {
        // nothing to do
    }

    /**
     * Runs on the main thread when an AssetSelectedEvent is delivered, and leaves the screen the
     * same way the toolbar button does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AssetSelectedEvent event) {
        parent2.getHost().getState(FragmentRouter.class).sendPreviewEvent();
    }

    @Override
    protected void onBeforeShow(Context context, View contentView, final TextFontPanel parent) {

        super.onBeforeShow(context, contentView, parent);
        // Stored for onMessageEvent.
        parent2 = parent;

        viewHeight = contentView.getHeight();
        this.context = context;

        fontList = (RecyclerView) contentView.findViewById(R.id.fontslist);
        progressBar = (ProgressBar) contentView.findViewById(R.id.api_progress_fonts);
        errorImage = (ImageView) contentView.findViewById(R.id.connection_error);
        toolbar = (Toolbar) contentView.findViewById(R.id.Font_tool_bar);
        TextView title_text = (TextView) toolbar.findViewById(R.id.toolbar_title);
        final IconicsDrawable iicon = IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_chevron_down);

        iicon.colorRes(R.color.white);
        toolbar.setNavigationIcon(iicon);
        title_text.setText("Fonts");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.getHost().getState(FragmentRouter.class).sendPreviewEvent();
            }
        });
        ConnectivityChecker connectivityChecker = new ConnectivityChecker();
        if (!connectivityChecker.isNetworkAvailable(context)) {
            errorImage.setImageResource(R.drawable.connectionerror);
        }
        // loadStore only queues the request, so the adapter built below exists before any response
        // reaches the listeners.
        loadStore();

        adapter = new ItemAdapter<>();
        FastAdapter fastAdapter = FastAdapter.with(adapter);
        fontList.setAdapter(fastAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.VERTICAL, false);
        fontList.setLayoutManager(mLayoutManager);
        fontList.setItemAnimator(new DefaultItemAnimator());
        // Shows whatever fonts holds from an earlier response, or nothing on the first show. A
        // later response clears and refills the adapter.
        adapter.add(fonts);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fonts_activity;
    }
}
