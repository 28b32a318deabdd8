/*
 * Shows a list of downloadable filters from the store's JSON endpoint and fetches a filter's files
 * when its row is tapped. onBeforeShow builds the toolbar and the RecyclerView with its
 * FastAdapter, attaches a click hook to each row's download button, and then calls
 * downloadFontList. A failed request or a parse error falls back to loadLocalFonts, which lists
 * the filter folders already on disk. A tap either runs downloadFontFiles on a background thread
 * and then updates the row and shows a toast on the UI thread, or, for a filter already on disk,
 * posts its LUT path and name on the state handler's event bus. isInFilterDirectory keeps every
 * folder derived from a filter name inside the filters directory.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.iconics.IconicsDrawable;

import com.downloader.PRDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.assetsstore.list.FilterItem;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.model.TextFontOptionPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.other.StringPair;

/**
 * Lists the filters of the asset store and downloads a filter's files when
 * it is tapped. Falls back to the filters already on disk when the list
 * can't be loaded.
 */
public class DownloadableFontsScreen extends ToolView<TextFontOptionPanel> {

    /**
     * Set in onBeforeShow; the toasts, the download continuation and the state handler lookup all
     * read it.
     */
    Context appContext;
    /**
     * Raw ItemAdapter shared by the list, the download continuation and both loaders. It is
     * created in onBeforeShow before downloadFontList runs, because the request callbacks add to
     * it.
     */
    ItemAdapter adapter;
    private RecyclerView fontList;

    /**
     * Read once when the screen object is created, so the endpoint stays fixed for this instance.
     */
    private final String fontsPath = AssetPaths.getFilterApiUrl();
    /**
     * Height of the content view when onBeforeShow ran, and the distance both animators slide. It
     * is 0 if the view had not been laid out yet, and then the slide covers no distance.
     */
    private int viewHeight;

    @Override
    protected void onBeforeShow(Context context, View contentView, final TextFontOptionPanel parent) {
        super.onBeforeShow(context, contentView, parent);

        viewHeight = contentView.getHeight();
        this.appContext = context;

        fontList = (RecyclerView) contentView.findViewById(R.id.fontslist);
        ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.api_progress_fonts);
        // Kept in the field so the request callbacks in downloadFontList can hide it.
        this.progressBar = progressBar;
        androidx.appcompat.widget.Toolbar header = (Toolbar) contentView.findViewById(R.id.Font_tool_bar);
        TextView title_text = (TextView) header.findViewById(R.id.toolbar_title);
        final IconicsDrawable iicon = IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_chevron_down);

        iicon.colorRes(R.color.white);
        header.setNavigationIcon(iicon);
        title_text.setText(ResourceHelper.getString(R.string.filter));
        // The down-chevron button leaves this screen by asking the host's FragmentRouter to send a
        // preview event.
        header.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.getHost().getState(FragmentRouter.class).sendPreviewEvent();
            }
        });

        adapter = new ItemAdapter<>();
        FastAdapter fastAdapter = FastAdapter.with(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.VERTICAL, false);
        fontList.setLayoutManager(mLayoutManager);
        fontList.setItemAnimator(new DefaultItemAnimator());
        fontList.setAdapter(fastAdapter);

        // set the click listener for the effect list
        fastAdapter.withEventHook(new ClickEventHook<FilterItem>() {
            @Override
            public void onClick(View v, int position, FastAdapter<FilterItem> fastAdapter, FilterItem item) {
                // position is the adapter position at the moment of the tap, and the download
                // continuation later refreshes that same position.
                onFontClicked(item, position);
            }

            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                // Only the download button of a FilterItem row gets the click listener. Returning
                // null for any other holder leaves it without one.
                View resthumb = null;
                if (viewHolder instanceof FilterItem.FilterViewHolder) {
                    FilterItem.FilterViewHolder assetViewHolder = ((FilterItem.FilterViewHolder) viewHolder);
                    resthumb = assetViewHolder.downloadButton;
                }
                return resthumb;
            }
        });

        // Runs last, because its callbacks need the adapter and the progress bar set above.
        downloadFontList();
    }


    /**
     * Decides by whether the filter's lut.png is on disk. If it is missing and no download is
     * running, a download starts. If it is present, no download is running and it lies inside the
     * filters directory, the filter is selected. A tap while a download runs matches neither
     * branch and is ignored, so the same item is not fetched twice at once.
     */
    private void onFontClicked(final FilterItem item, final int position) {


        File file = new File(AssetPaths.getFiltersPath() + "/" + item.name + "/lut.png");
        if (!file.exists() && !item.downloading) {
            // Set before the task starts, so further taps on this item fall through both branches
            // until the continuation clears the flag.
            item.downloading = true;

            Callable<Boolean> fontExtractTask = new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Runs off the main thread, because downloadFontFiles blocks on each network
                    // download.
                    return downloadFontFiles(item);
                }
            };

            // The continuation runs on Task.UI_THREAD_EXECUTOR because it touches the adapter and
            // shows toasts, which must happen on the main thread.
            Task.callInBackground(fontExtractTask).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) {

                    // Cleared before the row is refreshed, whether the download worked or not, so
                    // the rebound row sees the finished state.
                    item.downloading = false;
                    adapter.getFastAdapter().notifyItemChanged(position);

                    if (task.getResult()) {
                        Toast.makeText(appContext, ResourceHelper.getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(appContext, ResourceHelper.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();

                    }


                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            // Refreshes the row at once so it is rebound with downloading set, while the
            // background work is still running.
            adapter.getFastAdapter().notifyItemChanged(position);


        } else if (!item.downloading && file.exists() && isInFilterDirectory(file.getParent())) {
            // For an item named warm, the event carries <filters path>/warm/lut.png and warm, and
            // it is posted on the state handler's event bus.
            StringPair filter = new StringPair(file.getPath(), item.name);

            StateHandler stateHandler = StateHandler.getStateHandler(appContext);

            stateHandler.getEventBus().post(filter);
        }


    }

    /**
     * Downloads one filter into <filters path>/<name>. Returns true only when the result
     * thumbnail, the source thumbnail and the LUT all downloaded and exist. Each PRDownloader call
     * uses executeSync and blocks until its file is done, so this must stay off the main thread.
     */
    private boolean downloadFontFiles(FilterItem item) {


        File filterDir = new File(AssetPaths.getFiltersPath());
        if (!filterDir.exists()) {
            // Makes the filters directory, and any missing parents, before the first download.
            filterDir.mkdirs();
        }
        String dirpath = AssetPaths.getFiltersPath() + "/" + item.name;
        // Rejects a name that resolves outside the filters directory, such as one containing ../,
        // before any file is written.
        if (!isInFilterDirectory(dirpath)) {
            return false;
        }
        File tempResultThumb, tempSourceThumb, tempLut, tempText;

        tempResultThumb = FilterItem.thumbnailFile(dirpath);
        tempSourceThumb = FilterItem.sourceThumbnailFile(dirpath);
        tempLut = FilterItem.lutFile(dirpath);
        tempText = FilterItem.textFile(dirpath);
        // Every required download is tried even after an earlier one fails; success only records
        // whether all of them worked.
        boolean success = true;

        // A download counts only when PRDownloader reports success and the file is actually on
        // disk afterwards.
        if (!PRDownloader.download(item.resultImageUrl, dirpath, tempResultThumb.getName()).build().executeSync().isSuccessful() || !tempResultThumb.exists())
            success = false;


        if (!PRDownloader.download(item.sourceImageUrl, dirpath, tempSourceThumb.getName()).build().executeSync().isSuccessful() || !tempSourceThumb.exists())
            success = false;

        // item.subtitle is the URL saved as the LUT file, which is the file onFontClicked later
        // checks for.
        if (!PRDownloader.download(item.subtitle, dirpath, tempLut.getName()).build().executeSync().isSuccessful() || !tempLut.exists())
            success = false;


        // The text file is optional. It is fetched only when label is non-empty, and its result
        // does not affect success.
        if (!TextUtils.isEmpty(item.label)) {
            PRDownloader.download(item.label, dirpath, tempText.getName()).build().executeSync();
        }


        // On any required failure all four files are deleted, so no partial set is left behind.
        // loadLocalFonts needs all three required files, and onFontClicked treats an existing
        // lut.png as downloaded.
        if (!success) {
            tempResultThumb.delete();
            tempSourceThumb.delete();
            tempLut.delete();
            tempText.delete();
        }

        return success;


    }

    /**
     * True only when dirpath, once canonicalized (resolving .. and symlinks), lies strictly below
     * the filters directory. With a base of /a/filters, /a/filters/warm passes. /a/filters itself
     * fails, and so does /a/filtersX/warm, because the separator is appended to the base before
     * startsWith.
     */
    private static boolean isInFilterDirectory(String dirpath) {
        try {
            String base = new File(AssetPaths.getFiltersPath()).getCanonicalPath();
            String dir = new File(dirpath).getCanonicalPath();
            return dir.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that can't be resolved is treated as outside, so callers skip the download or
            // the selection.
            return false;
        }
    }

    /**
     * Builds items from the subfolders of the filters directory, using local file paths, and adds
     * them to the adapter without clearing it first. A folder is listed only when its result
     * thumbnail, source thumbnail and LUT all exist; the text file is optional.
     */
    private void loadLocalFonts() {


        ArrayList<FilterItem> filterItemsarr = new ArrayList<>();

        File localFontsdir = new File(AssetPaths.getFiltersPath());
        File[] fontDirs = localFontsdir.listFiles();
        // the directory does not exist before the first download
        if (fontDirs == null) {
            return;
        }
        for (File fontDir: fontDirs) {

            File resultThumb = FilterItem.thumbnailFile(fontDir.getPath());
            File sourceThumb = FilterItem.sourceThumbnailFile(fontDir.getPath());
            File lut_path = FilterItem.lutFile(fontDir.getPath());
            File text_path = FilterItem.textFile(fontDir.getPath());

            if (resultThumb.exists() && sourceThumb.exists() && lut_path.exists()) {

                FilterItem item = new FilterItem(fontDir.getName(), lut_path.getPath(), resultThumb.getPath(), sourceThumb.getPath());
                if (text_path.exists()) {
                    // Here label holds a local path, while items from the store carry the text URL
                    // in label.
                    item.label = text_path.getPath();
                }
                filterItemsarr.add(item);
            }
        }
        // When no complete folder is found, nothing is added and the adapter keeps what it had.
        if (filterItemsarr.size() > 0) {
            adapter.add(filterItemsarr);

        }

    }

    ProgressBar progressBar;

    /**
     * Static, so one Volley queue is shared by every instance and kept between shows. It is built
     * from the application context so it does not hold on to a screen's context.
     */
    private static RequestQueue queue;

    /**
     * Fetches the filter list from the server and fills the list from the JSON array. It needs
     * progressBar, adapter and appContext from onBeforeShow. Volley calls both listeners on the
     * main thread, so they can change views directly.
     */
    void downloadFontList() {


        progressBar.setVisibility(View.VISIBLE);
        Request<String> stringRequest = new StringRequest(Request.Method.GET, fontsPath,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        ArrayList<FilterItem> items = new ArrayList<>();

                        // Each entry needs name, thumbnail_path, lut_path, text_path and
                        // src_thumbnail_path. They become the item's name, the URLs passed to the
                        // FilterItem constructor, and its label.
                        try {
                            JSONArray fontsJsonArray = new JSONArray(response);
                            for (int i = 0; i < fontsJsonArray.length(); i++) {
                                JSONObject item = fontsJsonArray.getJSONObject(i);
                                // getString throws when a key is missing, so one incomplete entry,
                                // including one without text_path, ends the whole parse. The error
                                // is reported and the filters on disk are loaded instead.
                                String name = item.getString("name");

                                String resultImageUrl = item.getString("thumbnail_path");

                                String lutpath = item.getString("lut_path");

                                String textpath = item.getString("text_path");

                                String sourcethumbnailpath = item.getString("src_thumbnail_path");
                                FilterItem fontsItem = new FilterItem(name, lutpath, resultImageUrl, sourcethumbnailpath);
                                fontsItem.label = textpath;
                                items.add(fontsItem);
                            }
                            // An empty array shows the filters on disk instead of an empty list. A
                            // non-empty array replaces whatever the adapter held.
                            if (items.size() == 0)
                                loadLocalFonts();
                            else {
                                adapter.clear();
                                adapter.add(items);
                            }
                        } catch (Exception e) {
                            // Any exception, not only a JSON error, is reported and leads to the
                            // local list, added without clearing the adapter.
                            ErrorReporter.describeAndReport(e,"");
                            loadLocalFonts();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Falls back to the filters on disk. If there are none either, the list view is
                // hidden after the toast.
                loadLocalFonts();
                Toast.makeText(appContext, ResourceHelper.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                if (adapter.getAdapterItemCount() == 0) {
                    fontList.setVisibility(View.GONE);
                }
            }
        });

        if (queue == null) {
            queue = Volley.newRequestQueue(appContext.getApplicationContext());
        }

        // Caching is off, so each call asks the server for the current list.
        queue.add(stringRequest.setShouldCache(false));

    }


    @Override
    protected void onViewDetached() {
        // nothing to do
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fonts_activity;
    }

    /**
     * Fades the given view from opaque to clear while sliding it down by viewHeight, both over 300
     * ms.
     */
    @Override
    protected Animator createShowAnimator(View contentOnScreen) {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator alpha = ObjectAnimator.ofFloat(contentOnScreen, "alpha", 1f, 0f);

        Animator trans = ObjectAnimator.ofFloat(contentOnScreen, "translationY", 0, viewHeight);

        animatorSet.playTogether(alpha, trans);
        animatorSet.addListener(new LayerTypeListener(contentOnScreen));
        animatorSet.setDuration(300L);

        return animatorSet;
    }

    /**
     * Fades the given view in while it slides up from viewHeight to its resting place, both over
     * 300 ms.
     */
    @Override
    protected Animator createHideAnimator(View newContentOnScreen) {
        AnimatorSet set = new AnimatorSet();
        Animator alpha = ObjectAnimator.ofFloat(newContentOnScreen, "alpha", 0f, 1f);
        Animator trans = ObjectAnimator.ofFloat(newContentOnScreen, "translationY", viewHeight, 0);
        set.playTogether(alpha, trans);
        set.addListener(new LayerTypeListener(newContentOnScreen));
        set.setDuration(300L);
        return set;


    }

}
