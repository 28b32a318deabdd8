/*
 * Builds a magazine-style collage from picked image URIs. onCreate sizes the collage area from the
 * screen, and initViews wires the collage view and the template list. The chosen template is
 * applied once in onResume, and again whenever a template is tapped. Tapping a cell either opens
 * the image picker (for an empty cell) or switches to an edit-action list whose actions
 * onOperation dispatches. Replacement images arrive through onActivityResult with request code
 * 104, or as a sticky FileHolder event; both go through replaceImage, while the saved flag decides
 * whether leaving needs confirmation.
 */
package selfie.photo.editor.collages.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.io.File;
import java.util.ArrayList;

import bellafen.imagepicker.GalleryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.collage2.ImageItem;
import selfie.photo.editor.collage2.MagazineCatalog;
import selfie.photo.editor.collage.CollageDataSource;
import selfie.photo.editor.collage.CollageHeaderItem;
import selfie.photo.editor.collage.MagazineItem;
import selfie.photo.editor.collage.ToolAction;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.collage.CollageOptions;
import selfie.photo.editor.collages.collage.CollageView;
import selfie.photo.editor.collages.collage.DisplayScaler;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout2.CollageData;
import selfie.photo.editor.collages.collage.layout2.CollageTemplateBuilder;
import selfie.photo.editor.collages.collage.layout2.LayoutJsonParser;
import selfie.photo.editor.collages.libs.ProgressActivity;
import selfie.photo.editor.collages.libs.bitmap.BitmapCallback;
import selfie.photo.editor.collages.libs.bitmap.BitmapDecoder;
import selfie.photo.editor.collages.libs.bitmap.BitmapLoader;
import selfie.photo.editor.collages.view.OperationCollageView;
import selfie.photo.editor.collages.view.ViewCallback;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.other.FileHolder;
import selfie.photo.editor.other.EditRequestEvent;

@SuppressWarnings("deprecation")
public class MagzineActivity extends ProgressActivity implements ViewCallback {

    /**
     * Created together with the activity on the main thread, so runnables posted to it run on that
     * thread.
     */
    private Handler handler = new Handler();
    private OperationCollageView collageView;
    /**
     * True until the first template is applied. onResume checks it so that a later resume does not
     * rebuild the collage.
     */
    private boolean pendingLoad = true;
    /**
     * Serves both as the catalog item index and as the adapter position in the template list. A
     * tap sets it straight from the clicked position.
     */
    private int magazineId = 0;
    /**
     * Set true after a successful save. Any change resets it: applying a template, entering edit
     * mode, or a failed save. While it is true, cancel and back finish without asking.
     */
    public boolean saved = false;
    private SPEHRecycler editModeList;
    private SPEHRecycler optionModeList;
    /**
     * Holds one URI per collage image. A replacement overwrites the entry of the cell it replaces,
     * so recreation restores the replaced image too.
     */
    private ArrayList<Uri> imageUris;
    /**
     * Height in pixels left for the collage. applyTemplate compares it with the scaler's display
     * height to decide on the bottom margin.
     */
    private float collageHeight;
    private boolean useBottomMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magzine);

        Intent i = getIntent();
        FrameLayout layout = (FrameLayout) findViewById(R.id.content_layout);

        imageUris = i.getParcelableArrayListExtra("COLLAGE_URIS");
        // When the intent carries no URIs, no view is looked up and initViews never runs. The
        // later null checks on the lists and the collage view cover that case.
        if (imageUris != null && imageUris.size() > 0) {
            magazineId = i.getIntExtra("MAGZINE_ID", 0);

            int toolBarHeight = 0;

            // The toolbar allowance is 90dp on screens wider than 500dp, and 50dp otherwise.
            if (ScreenUtils.getScreenWidthDp(this) > 500) {
                toolBarHeight = ScreenUtils.dpToPx(this, 90);
            } else {
                toolBarHeight = ScreenUtils.dpToPx(PESApp.getInstance(), 50);
            }

            // The maximum display height is the screen height minus the toolbar, minus a further
            // 80dp on small screens or 90dp elsewhere. The full screen width is the maximum width.
            int displayHeight;
            if (AppUtils.isSmallScreen()) {
                displayHeight = ScreenUtils.getScreenHeight(PESApp.getInstance())
                        - ScreenUtils.dpToPx(PESApp.getInstance(), 80) - toolBarHeight;
            } else {
                displayHeight = ScreenUtils.getScreenHeight(PESApp.getInstance())
                        - ScreenUtils.dpToPx(PESApp.getInstance(), 90)
                        - toolBarHeight;
            }

            DisplayScaler.setMaxShowSize(ScreenUtils.getScreenWidth(this), displayHeight);

            // The collage height reserves more room than the display bound: 153dp on small screens
            // or 190dp otherwise, plus the toolbar, plus 50dp more when a navigation bar is shown.
            // For example, a non-small screen with a 50dp toolbar and a navigation bar gives
            // screen height minus 190 + 50 + 50 = 290dp.
            if (AppUtils.isSmallScreen()) {
                collageHeight = ScreenUtils.getScreenHeight(PESApp.getInstance())
                        - ScreenUtils.dpToPx(PESApp.getInstance(), 153) - toolBarHeight;
            } else {
                collageHeight = ScreenUtils.getScreenHeight(PESApp.getInstance())
                        - ScreenUtils.dpToPx(PESApp.getInstance(), 190) - toolBarHeight;
            }
            float m = 0;
            if (ScreenUtils.hasNavigationBar(PESApp.getInstance()))
                m = ScreenUtils.dpToPx(PESApp.getInstance(), 50);
            collageHeight = collageHeight - m;
            initViews();
        }
        // Restored values replace the intent's. They are read after initViews, so they reach the
        // template through onResume, and the template list is rebuilt to select them.
        if (savedInstanceState != null) {
            this.imageUris = savedInstanceState.getParcelableArrayList("FILE_URI_KEY");
            this.magazineId = savedInstanceState.getInt("TEMPLATE_NO");
            if (optionModeList != null)
                showOptionMode();
        }
    }

    private void initViews() {
        collageView = (OperationCollageView) findViewById(R.id.collage_operation);
        collageView.setIsCreatePadding(false);
        collageView.setIsHighLayoutSize(false);
        collageView.showSelectLayout();

        // The activity itself is passed as the image-loading listener. Selection and
        // collage-loading events go to the two inner callback classes.
        collageView.setCollageImageLoadingListener(this);
        collageView.setSelectedEditListener(new SelectedEditCallback());
        collageView.setCollageLoadingListener(new CollageLoadingCallback());
        editModeList = (SPEHRecycler) findViewById(R.id.edit_mode);
        optionModeList = (SPEHRecycler) findViewById(R.id.option_mode);
        // The activity starts in template mode. The edit-action list only appears after a cell
        // enters edit state or an image is picked.
        showOptionMode();
        initButtons();
    }


    public void showEditMode() {
        saved = false;
        if (optionModeList != null)
            optionModeList.setVisibility(View.GONE);
        if (editModeList != null)
            editModeList.setVisibility(View.VISIBLE);
        // A fresh adapter is built on every call, holding the actions from CollageDataSource. Each
        // tap passes the tapped item's action to onOperation.
        final ItemAdapter itemAdapter = new ItemAdapter<>();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        editModeList.setAdapter(fastAdapter);
        itemAdapter.add(CollageDataSource.createActions());
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<CollageHeaderItem>() {
            @Override
            public boolean onClick(View view, IAdapter<CollageHeaderItem> adapter, CollageHeaderItem item, int position) {
                onOperation(item.action);
                return true;
            }
        });
    }


    private void resetCollage() {
        collageView.hideSelectedLayout();
        collageView.onEmptyUpdate();
        collageView.onEmptyUpdate();
    }

    @SuppressWarnings("deprecation")
    public void initButtons() {
        LinearLayout save_item_button = (LinearLayout) findViewById(R.id.save_item_button);
        LinearLayout cancel_item_button = (LinearLayout) findViewById(R.id.cancel_item_button);

        ImageView save_item = (ImageView) findViewById(R.id.save_item);
        ImageView cancel_item = (ImageView) findViewById(R.id.cancel_item);

        Drawable cancel = IconFactory.createColoredIcon(CommunityMaterial.Icon.cmd_close, R.color.instagram, 24);
        cancel_item.setImageDrawable(cancel);

        Drawable done = IconFactory.createColoredIcon(CommunityMaterial.Icon.cmd_arrow_right, R.color.twitter, 24);
        save_item.setImageDrawable(done);

        cancel_item_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saved) {
                    finish();
                } else {
                    confirmExit();
                }
            }
        });

        save_item_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result bitmap is written to the gallery with the prefix cv_ and the current
                // time, then opened with IntentHelper. Any Throwable from rendering, writing or
                // opening sets saved back to false, so leaving still asks for confirmation.
                try {
                    saved = true;
                    long millis = AppUtils.getCurrentTimeMillis();
                    File file = AppUtils.saveBitmapToGallery("cv_", collageView.getResultBitmap(), millis, false);
                    IntentHelper.openImageFile(MagzineActivity.this, file.getPath());
                } catch (Throwable t) {
                    saved = false;
                    ErrorReporter.describe(t);
                }
            }
        });
    }


    public void showOptionMode() {
        if (optionModeList != null)
            optionModeList.setVisibility(View.VISIBLE);
        // Selection and scrolling use magazineId as a list position. The order from
        // createMagazines must therefore match the catalog indices that applyTemplate reads.
        final ItemAdapter itemAdapter = new ItemAdapter<>();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        optionModeList.setAdapter(fastAdapter);
        itemAdapter.add(CollageDataSource.createMagazines());
        fastAdapter.withSelectable(true);
        fastAdapter.select(magazineId);
        optionModeList.scrollToPosition(magazineId);
        fastAdapter.withOnClickListener(new OnClickListener<MagazineItem>() {
            @Override
            public boolean onClick(View view, IAdapter<MagazineItem> adapter, MagazineItem item, int position) {
                // The template is applied at once only when URIs exist. Clearing pendingLoad keeps
                // onResume from applying it a second time.
                magazineId = position;
                if (imageUris != null) {
                    applyTemplate();
                    pendingLoad = false;
                }
                return true;
            }
        });
    }

    @Override
    public void prepare() {

    }

    @Override
    public void finish2() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request code used by both picker launches in this activity: the empty-cell
        // case and REPLACE. Only the first selected image is used.
        if (resultCode == RESULT_OK && requestCode == 104) {
            if (GalleryActivity.getSelectedImages(data) != null) {
                Uri uri = (Uri) GalleryActivity.getSelectedImages(data).get(0);
                // Stored so onSaveInstanceState includes the new image.
                BaseLayoutView cell = collageView.getSelectedLayout() != null ? collageView.getSelectedLayout().getSelectedImageLayout() : null;
                // The list index is found from the selected cell's original URI. If no cell is
                // selected, or its URI is not in the list, the new URI is appended instead.
                int index = cell != null ? imageUris.indexOf(cell.getOriImageUri()) : -1;
                if (index >= 0) {
                    imageUris.set(index, uri);
                } else {
                    imageUris.add(uri);
                }
                replaceImage(Uri.parse(uri.toString()));
                // Entering edit mode also clears saved, so the replaced image counts as unsaved.
                showEditMode();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (saved) {
            finish();
        } else {
            confirmExit();
        }
    }

    /**
     * Only the positive button finishes the activity. The negative button just dismisses the
     * dialog.
     */
    public void confirmExit() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(MagzineActivity.this);
        dialog.content(R.string.exit_warning);

        dialog.positiveText(R.string.exit);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                finish();
            }
        });

        dialog.negativeText(R.string.cancel);
        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLoad && imageUris != null) {
            applyTemplate();
            pendingLoad = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The URI list is saved together with the template index. Recreation then rebuilds the
        // same template with the same images, including any replacements.
        outState.putParcelableArrayList("FILE_URI_KEY", imageUris);
        outState.putInt("TEMPLATE_NO", this.magazineId);
    }


    private void applyTemplate() {
        saved = false;
        LayoutJsonParser jsonParser = new LayoutJsonParser();
        ImageItem imageItem = MagazineCatalog.getInstance(getApplication()).getItem(magazineId);
        CollageTemplateBuilder templateBuilder = new CollageTemplateBuilder(this.getApplication());
        // A magazineId that the catalog has no item for falls back to item 0.
        if (imageItem == null) {
            imageItem = MagazineCatalog.getInstance(getApplication()).getItem(0);
        }
        // The template's layout data is parsed into the builder, which then supplies the
        // CollageData given to the collage view.
        jsonParser.parseLayout(imageItem.getLayoutData(), templateBuilder);
        CollageData collageData = templateBuilder.getCollageData();

        // The 45dp bottom margin on collage_layout is added only when collageHeight does not
        // exceed the scaler's display height. When it does exceed it, the margin is left as it
        // already is and is not cleared.
        if (collageHeight > DisplayScaler.getInstance().getDisplayHeight()) {
            useBottomMargin = false;
        } else {
            useBottomMargin = true;
        }

        collageView.setPuzzle(collageData);
        collageData.setName(imageItem.getName());
        CollageOptions templateOptions = collageData.getTemplate();

        // For an asset background, the decoded image comes from the asset named by the template's
        // title.
        if (templateOptions != null && templateOptions.isAssetBackground()) {
            String assetImage = templateOptions.getTitle();
            collageView.setBackground(BitmapDecoder.decodeAsset(getResources(), assetImage));
        }
        // Every cell of the new layout is made freely movable before the images are assigned.
        for (BaseLayoutView layoutView : collageData.getImages()) {
            layoutView.setFreeMove(true);
        }
        if (useBottomMargin) {
            View collage_layout = findViewById(R.id.collage_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) collage_layout.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dpToPx(this, 45);
            collage_layout.setLayoutParams(layoutParams);
        }
        // Images are assigned last, once the layout, background and margin are in place.
        collageView.setImages(imageUris);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(FileHolder model) {
        // Removing the sticky event stops EventBus from delivering it again at the next
        // registration in onStart.
        EventBus.getDefault().removeStickyEvent(model);
        replaceImage(Uri.fromFile(model.file));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is registered only between onStart and onStop. A FileHolder posted while it
        // is stopped therefore waits as a sticky event until the next start.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy. The null check covers the case where the
        // intent had no URIs and initViews never ran.
        if (collageView != null) {
            collageView.releaseResources();
        }
        super.onDestroy();
    }

    public void refreshOptionMode() {
        showOptionMode();
    }

    /**
     * Posting to handler runs showProgress and dismissProgress on the main thread, whichever
     * thread reports the loading events.
     */
    class CollageLoadingCallback implements OperationCollageView.CollageLoadingListener {
        @Override
        public void onLoadingStarted() {
            handler.post(new ShowLoadingTask());
        }

        @Override
        public void onLoadingFinished() {
            handler.post(new HideLoadingTask());
        }

        class HideLoadingTask implements Runnable {
            @Override
            public void run() {
                dismissProgress();
            }
        }

        class ShowLoadingTask implements Runnable {
            @Override
            public void run() {
                showProgress();
            }
        }
    }

    class SelectedEditCallback implements CollageView.OnEditListener {
        @Override
        public void onEditStateChanged(boolean toEdit) {
            // Entering edit state on a cell with no image opens the picker with request code 104
            // instead of showing the action list. Leaving edit state clears the selection.
            if (toEdit) {
                if (collageView.getSelectedLayout().getSelectedImageLayout().getOriImageUri() == null) {
                    IntentHelper.pickImage(MagzineActivity.this, 1, 1, 104);
                } else {
                    showEditMode();
                }
            } else {
                resetCollage();
            }
        }
    }

    /**
     * Six of the nine named actions delegate to the collage view's selected cell. BREAK returns to
     * the template list, and REPLACE reuses picker request code 104.
     */
    public void onOperation(ToolAction toolAction) {
        switch (toolAction) {
            case BREAK:
                collageView.hideSelectedLayout();
                if (editModeList != null)
                    editModeList.setVisibility(View.GONE);
                refreshOptionMode();
                break;
            case REPLACE:
                IntentHelper.pickImage(MagzineActivity.this, 1, 1, 104);
                break;
            case EDIT:
                // Opens the selected cell's source file and posts the sticky EditRequestEvent the
                // editor reads, so its save comes back here as a FileHolder.
                IntentHelper.openImageFile(this, collageView.getSelectedLayout().getSelectedImageLayout().getOriImageUri().getPath());
                EventBus.getDefault().postSticky(new EditRequestEvent());
                break;
            case FLIP:
                collageView.resetSelectedImage();
                break;
            case MIRROR:
                collageView.flipSelected();
                break;
            case ROTATE:
                collageView.rotateSelectedImage();
                break;
            case CIRCULAR:
                collageView.refreshLayout();
                break;
            case ZOOM_IN:
                collageView.zoomIn();
                break;
            case ZOOM_OUT:
                collageView.zoomOut();
                break;
            default:
                break;
        }

    }


    public void replaceImage(final Uri uri) {
        BitmapLoader decodeTask = new BitmapLoader();
        // Nothing happens unless a cell is selected. The new bitmap is decoded asynchronously at
        // that cell's image size.
        if (collageView != null && collageView.getSelectedLayout() != null && collageView.getSelectedLayout().getSelectedImageLayout() != null) {
            BaseLayoutView selectedImageLayout = collageView.getSelectedLayout().getSelectedImageLayout();

            if (uri != null && selectedImageLayout != null) {
                decodeTask.setSource(this, uri, selectedImageLayout.getImageSize());
                decodeTask.setCallback(new BitmapCallback() {
                    @Override
                    public void onLoaded(Bitmap loadedBitmap) {
                        // A null or recycled result is ignored, so the cell keeps its previous
                        // image.
                        if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                            collageView.setSelectedImage(loadedBitmap, uri);
                        }
                    }
                });
                decodeTask.loadAsync();
            }
        }
    }
}
