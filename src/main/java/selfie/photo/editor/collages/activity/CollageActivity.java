/*
 * Runs the collage editor screen. It takes image URIs and a count from the launching intent, sizes
 * a drawing area from the screen, builds template previews and renders the chosen template into an
 * OperationCollageView. Taps in the bottom tool list go to onCategorySelected, which opens the
 * template strip, the padding bar, the corner bar or the background menus, or toggles the shadow.
 * Tapping a cell with no image starts a gallery pick, and the result returns through
 * onActivityResult. The saved, shadowSelected and blurApplied flags are shared between handlers
 * and decide the exit prompt and what refreshCollage restores. Setup is split three ways: onCreate
 * initialises views and sizes, onStart builds previews and starts preview loading, and the first
 * onResume does the first render.
 */
package selfie.photo.editor.collages.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bellafen.imagepicker.GalleryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.collages.collage.CollageOptions;
import selfie.photo.editor.collages.collage.CollageView;
import selfie.photo.editor.collages.collage.DisplayScaler;
import selfie.photo.editor.collages.collage.layout2.CollageData;
import selfie.photo.editor.collages.collage.layout2.CollageLayoutBuilder;
import selfie.photo.editor.collages.collage.layout2.CollageTemplateBuilder;
import selfie.photo.editor.collages.collage.layout2.LayoutJsonParser;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.libs.ProgressActivity;
import selfie.photo.editor.collages.libs.bitmap.BitmapCallback;
import selfie.photo.editor.collages.libs.bitmap.BitmapLoader;
import selfie.photo.editor.collages.libs.bitmap.BitmapUtils;
import selfie.photo.editor.collages.libs.bitmap.CollageLoader;
import selfie.photo.editor.collages.view.OperationCollageView;
import selfie.photo.editor.blur.StackBlur;
import selfie.photo.editor.collage.controls.CornerAdjustBar;
import selfie.photo.editor.collage.controls.DualAdjustBar;
import selfie.photo.editor.collage.controls.EffectCategory;
import selfie.photo.editor.background.adapter.BgHeaderItem;
import selfie.photo.editor.background.adapter.BgImageItem;
import selfie.photo.editor.background.adapter.BlurBgImageItem;
import selfie.photo.editor.background.adapter.PuzzleListAdapter;
import selfie.photo.editor.backgrounds.BackgroundLibrary;
import selfie.photo.editor.backgrounds.CollageLauncher;
import selfie.photo.editor.backgrounds.ImageLoader;
import selfie.photo.editor.collage.BottomMode;
import selfie.photo.editor.collage.CollageBottomItem;
import selfie.photo.editor.collage.CollageDataSource;
import selfie.photo.editor.collage.CollageHeaderItem;
import selfie.photo.editor.collage.ToolAction;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collage2.CollageTemplates;
import selfie.photo.editor.collage2.ImageItem;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.other.EditRequestEvent;
import selfie.photo.editor.other.FileHolder;

/**
 * The back stack callback does nothing here; PuzzleListAdapter.OnSelectListener is how taps on a
 * template preview reach onSelect.
 */
public class CollageActivity extends ProgressActivity implements FragmentManager.OnBackStackChangedListener, PuzzleListAdapter.OnSelectListener {
    /**
     * Created while the activity is constructed, so it is bound to the main looper;
     * CollageOperationListener posts progress show and hide through it.
     */
    private Handler handler = new Handler();

    /**
     * Becomes true once a blur background is picked, and never goes back to false in this class;
     * from then on refreshCollage only sets the shadow and leaves the background alone.
     */
    private boolean blurApplied = false;
    /**
     * Stays true until the first onResume that has imageUris renders the collage; while it is
     * true, onStart also rebuilds previews on every start.
     */
    private boolean needsSetup = true;
    private boolean blurSelected;
    /**
     * Becomes true after the user toggles the shadow once, so that refreshCollage uses
     * shadowEnabled instead of the template's own shadow flag.
     */
    private boolean shadowSelected = false;
    /**
     * Position in CollageTemplates.getItems(imageSize); it is also the preview adapter position,
     * because puzzleLayouts is built in the same order.
     */
    private int templateIndex = 0;
    /**
     * Set when the index comes from saved state, so that onStart does not replace it with the
     * default for the image count.
     */
    private boolean templateRestored = false;
    /**
     * Rebuilt by collectUniqueUris; blur items are made in the same order, so a blur item's click
     * position indexes this list directly.
     */
    public List<Uri> uniqueUris;
    /**
     * The last shadow state chosen through the SHADOW tool; it is reset in onDestroy.
     */
    public boolean shadowEnabled = false;

    private OperationCollageView collageView;
    /**
     * One preview CollageData per template, built with CollageLayoutBuilder in onStart.
     */
    private ArrayList<CollageData> puzzleLayouts;
    private PuzzleListAdapter previewAdapter;
    /**
     * Non-null only while the corner bar is attached to secondaryMenu; hideMainTools removes it
     * and nulls it, which lets showCornerBar build it again.
     */
    private CornerAdjustBar roundBar;
    /**
     * Non-null only while the padding bar is attached; it follows the same show and remove cycle
     * as roundBar.
     */
    private DualAdjustBar adjustBar;
    private RelativeLayout secondaryMenu;
    /**
     * Adapter of the main bottom tool list; refreshCollage touches background and shadow only
     * after setupBottomTools has assigned it.
     */
    private FastAdapter bottomAdapter;
    /**
     * Filled from the intent, replaced by saved state when present, and extended by each gallery
     * pick.
     */
    private ArrayList<Uri> imageUris;
    /**
     * Image count used to filter the template list; it comes from the COLLAGE_IMAGE_SIZE extra,
     * which defaults to 1.
     */
    private int imageSize;
    /**
     * Value last set through the size seek bar (progress * 0.4); the default of 3 opens that bar
     * at int(3 / 0.4f) = 7.
     */
    private float padding = 3;
    private RecyclerView iconListView;
    private SPEHRecycler editModeList;
    private SPEHRecycler bottomToolList;
    private SPEHRecycler backgroundOptionList;
    private SPEHRecycler backgroundItemList;
    /**
     * Size budget from AppUtils.getDefaultLimit(), which computeImageSize divides among the
     * images.
     */
    private int availableSize;
    /**
     * Width and height limits passed to DisplayScaler, computed once in onCreate and passed again
     * on every onStart.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * True only after a successful save; back and cancel then finish without asking, and editing
     * steps set it back to false.
     */
    public boolean saved = false;

    /**
     * Builds the padding bar only when none is shown; hideSubMenus first removes the corner bar,
     * so secondaryMenu holds one bar at a time.
     */
    private void showAdjustBar() {
        if (adjustBar == null) {
            hideSubMenus();

            adjustBar = new DualAdjustBar(this);
            adjustBar.setAdjustBarProgressListener(new PaddingListener());
            // Seek positions are the current values divided by 0.4, the inverse of
            // PaddingListener's progress * 0.4; an inner padding of 2.0 opens at progress 5.
            adjustBar.setSeekBarInProgress((int) (collageView.getPaddingLayout() / 0.4f));
            adjustBar.setSeekBarSizeProgress((int) (padding / 0.4f));
            Animation slideLeft = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            adjustBar.clearAnimation();
            adjustBar.setAnimation(slideLeft);

            secondaryMenu.addView(adjustBar);
        }
    }

    /**
     * Leaves image edit mode: brings back the template strip and bottom tools, hides the per-image
     * action list, then clears the collage view's selection.
     */
    private void showMainTools() {
        // These lists exist only after initViews, which runs only when the intent carried images,
        // so each one is checked before use.
        if (iconListView != null) {
            Animation slideLeft = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            iconListView.clearAnimation();
            iconListView.setAnimation(slideLeft);
            iconListView.setVisibility(View.VISIBLE);
        }
        if (bottomToolList != null) {
            bottomToolList.setVisibility(View.VISIBLE);
        }
        if (editModeList != null) {
            editModeList.setVisibility(View.GONE);
        }

        collageView.hideSelectedLayout();
        collageView.onEmptyUpdate();
    }

    /**
     * Looks up the views and wires the collage view's edit and loading listeners; the recycler
     * fields must be assigned before setupBottomTools uses bottomToolList.
     */
    private void initViews() {

        final RelativeLayout root = (RelativeLayout) findViewById(R.id.root_layout);
        collageView = (OperationCollageView) findViewById(R.id.collage_operation);
        collageView.setSelectedEditListener(new CollageView.OnEditListener() {
            @Override
            public void onEditStateChanged(boolean isInEditMode) {
                // A cell with no original URI is still empty, so selecting it clears the selection
                // and opens the gallery instead of the edit actions.
                if (isInEditMode) {
                    if (collageView.getSelectedLayout().getSelectedImageLayout().getOriImageUri() == null) {
                        collageView.hideSelectedLayout();
                        showMainTools();
                        // 105: gallery pick request, handled in onActivityResult
                        IntentHelper.pickImage(CollageActivity.this, 1, 1, 105);
                    } else {
                        showEditModeList();
                    }
                } else {
                    showMainTools();
                }
            }
        });

        // Loading callbacks are posted through handler, so showProgress and dismissProgress always
        // run on the main thread.
        collageView.setCollageLoadingListener(new CollageOperationListener());

        final RelativeLayout toolLayout = (RelativeLayout) findViewById(R.id.toor_layout);

        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);

        iconListView = (RecyclerView) findViewById(R.id.icon_list_view);
        editModeList = (SPEHRecycler) findViewById(R.id.edit_mode);
        bottomToolList = (SPEHRecycler) findViewById(R.id.bottom_tool_mode);
        backgroundOptionList = (SPEHRecycler) findViewById(R.id.gb_option);
        backgroundItemList = (SPEHRecycler) findViewById(R.id.bg_items);

        setupBottomTools();
        setupActionButtons();
    }

    /**
     * Re-renders the current template: parses its layout data into a CollageData, installs it,
     * loads imageUris into its cells, then settles background and shadow.
     */
    private void refreshCollage() {

        saved = false;

        LayoutJsonParser layoutJsonParser = new LayoutJsonParser();
        // templateIndex must fall inside the list for imageSize, or List.get throws
        // IndexOutOfBoundsException.
        ImageItem collageItem = CollageTemplates.getInstance(getApplication()).getItems(imageSize).get(templateIndex);
        CollageTemplateBuilder collageTemplateBuilder = new CollageTemplateBuilder(getApplication());


        layoutJsonParser.parseLayout(collageItem.getLayoutData(), collageTemplateBuilder);
        CollageData collageData = collageTemplateBuilder.getCollageData();
        collageView.setPuzzle(collageData);
        collageData.setName(collageItem.getName());

        final CollageOptions layout = collageData.getTemplate();

        collageView.setImages(imageUris);

        // With a blur already applied, only the shadow is decided: shadowEnabled if the user
        // toggled it, otherwise the template's hasShadow.
        if (blurApplied) {
            if (collageView != null && bottomAdapter != null && collageView.getcurBackgroundRes() == null) {
                if (layout != null && layout.useAbstractBackground()) {
                    if (shadowSelected) {
                        collageView.setShadow(shadowEnabled);
                    } else {
                        collageView.setShadow(collageData.getTemplate().hasShadow());
                    }
                } else {
                    if (shadowSelected) {
                        collageView.setShadow(shadowEnabled);
                        return;
                    } else {
                        collageView.setShadow(collageData.getTemplate().hasShadow());
                    }
                }
            } else if (collageView != null && bottomAdapter != null) {
                if (shadowSelected) {
                    collageView.setShadow(shadowEnabled);
                    return;
                } else {
                    collageView.setShadow(collageData.getTemplate().hasShadow());
                }
            }
        } else {
            // Without a blur and with no current background, a default is applied: abstract
            // background 3 for templates that use abstract backgrounds, else blur background 0.
            if (collageView != null && bottomAdapter != null && collageView.getcurBackgroundRes() == null) {
                if (layout != null && layout.useAbstractBackground()) {
                    collageView.applyBackgroundRes(BackgroundLibrary.getAbstractBackgrounds().get(3));
                    if (shadowSelected) {
                        collageView.setShadow(shadowEnabled);
                        return;
                    } else {
                        collageView.setShadow(collageData.getTemplate().hasShadow());
                    }
                } else {
                    collageView.applyBackgroundRes(BackgroundLibrary.getBlurBackground().get(0));
                    if (shadowSelected) {
                        collageView.setShadow(shadowEnabled);
                        return;
                    } else {
                        collageView.setShadow(collageData.getTemplate().hasShadow());
                    }
                }
            } else if (collageView != null && bottomAdapter != null) {
                // A background already chosen is applied again to the newly built layout, and the
                // shadow is then chosen by the same rule.
                collageView.setBackground(collageView.getcurBackgroundRes());
                if (shadowSelected) {
                    collageView.setShadow(shadowEnabled);
                    return;
                } else {
                    collageView.setShadow(collageData.getTemplate().hasShadow());
                }
            }
        }
    }

    /**
     * Collects each distinct original URI across the cells, in cell order, comparing their string
     * forms; cells a, b, a and one empty cell give [a, b]. It then starts blur generation for that
     * list.
     */
    public void collectUniqueUris() {
        uniqueUris = new ArrayList<>();
        List<BaseLayoutView> views = collageView.getPuzzle().getImages();
        if (views != null) {
            for (BaseLayoutView view : views) {
                Uri uri = view.getOriImageUri();
                if (uri != null) {
                    boolean canAdd = true;
                    for (Uri u : uniqueUris) {
                        String text = u.toString();
                        if (text != null && text.equals(uri.toString())) {
                            canAdd = false;
                            break;
                        }
                    }
                    if (canAdd) {
                        uniqueUris.add(uri);
                    }
                }
            }
        }
        // The blur files come out in uniqueUris order, which showBlurItems relies on when it maps
        // a click position back to a URI.
        prepareBlurBackgrounds();
    }

    /**
     * Builds the main tool list and keeps its adapter in the bottomAdapter field. select(0)
     * preselects TEMPLATE, the first entry of getBottomToolItems.
     */
    public void setupBottomTools() {
        ItemAdapter bottomToolItemAdapter = new ItemAdapter<>();
        bottomAdapter = FastAdapter.with(bottomToolItemAdapter);
        bottomToolList.setAdapter(bottomAdapter);

        bottomToolItemAdapter.add(getBottomToolItems());
        bottomAdapter.withSelectable(true);
        bottomAdapter.select(0);
        bottomAdapter.withOnClickListener(new OnClickListener<CollageBottomItem>() {
            @Override
            public boolean onClick(View v, IAdapter<CollageBottomItem> adapter, CollageBottomItem item, int position) {
                // Shadow is forwarded whatever item.isSelected() returns, so every tap on it toggles the
                // shadow; other items just close the sub menus in that case.
                if (item.isSelected()) {
                    onCategorySelected(item.mode);
                } else {
                    if (item.mode == BottomMode.SHADOW) {
                        onCategorySelected(item.mode);
                    } else {
                        hideSubMenus();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds the corner bar only when none is shown. Progress maps to layout rounding as progress
     * / 200, so progress 50 gives 0.25, and a rounding of 0.1 reopens the bar at 20.
     */
    public void showCornerBar() {
        if (roundBar == null) {
            hideSubMenus();

            roundBar = new CornerAdjustBar(this);
            roundBar.setAdjustBarProgressListener(new CornerAdjustBar.OnRoundProgressListener() {
                @Override
                public void onProgress(int progress) {
                    collageView.setLayoutRound(progress / 200.0f);
                }
            });
            roundBar.setSeekRoundBarProgress((int) (collageView.getLayoutRound() * 200));
            Animation slideLeft = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            roundBar.clearAnimation();
            roundBar.setAnimation(slideLeft);

            secondaryMenu.addView(roundBar);
        }
    }

    /**
     * Order sets the list positions; TEMPLATE must stay first because setupBottomTools preselects
     * position 0.
     */
    protected ArrayList<CollageBottomItem> getBottomToolItems() {
        ArrayList<CollageBottomItem> result = new ArrayList<>();
        result.add(new CollageBottomItem(BottomMode.TEMPLATE));
        result.add(new CollageBottomItem(BottomMode.ADJUST));
        result.add(new CollageBottomItem(BottomMode.CORNER));
        result.add(new CollageBottomItem(BottomMode.BACKGROUND));
        result.add(new CollageBottomItem(BottomMode.SHADOW));

        return result;
    }

    /**
     * Reports a cancelled result to the caller before closing.
     */
    protected void cancelAndExit() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Swaps the bottom tools for the per-image action list and builds a fresh adapter on every
     * call; taps go to applyEditAction. Entering edit mode counts as an edit, so saved is cleared.
     */
    public void showEditModeList() {

        saved = false;

        if (editModeList != null) {
            editModeList.setVisibility(View.VISIBLE);
        }
        if (bottomToolList != null) {
            bottomToolList.setVisibility(View.GONE);
        }
        hideSubMenus();

        ItemAdapter bottomToolItemAdapter = new ItemAdapter<>();
        FastAdapter editModesAdapter = FastAdapter.with(bottomToolItemAdapter);
        editModeList.setAdapter(editModesAdapter);
        bottomToolItemAdapter.add(CollageDataSource.createActions());
        editModesAdapter.withSelectable(true);
        editModesAdapter.withOnClickListener(new OnClickListener<CollageHeaderItem>() {
            @Override
            public boolean onClick(View v, IAdapter<CollageHeaderItem> adapter, CollageHeaderItem item, int position) {
                applyEditAction(item.action);
                return true;
            }
        });
    }

    /**
     * Background categories in menu order; onEffectSelected maps each one to its source.
     */
    public ArrayList<BgHeaderItem> getBackgroundEffects() {
        ArrayList<BgHeaderItem> result = new ArrayList<>();
        result.add(new BgHeaderItem(EffectCategory.BLUR));
        result.add(new BgHeaderItem(EffectCategory.LOVE));
        result.add(new BgHeaderItem(EffectCategory.COLOR));
        result.add(new BgHeaderItem(EffectCategory.ART));
        result.add(new BgHeaderItem(EffectCategory.CLOUD));
        result.add(new BgHeaderItem(EffectCategory.NATURE));
        result.add(new BgHeaderItem(EffectCategory.WALLPAPER));
        result.add(new BgHeaderItem(EffectCategory.ABSTRACT));

        return result;
    }

    /**
     * Hides the template strip, both background lists and any adjust bar, the category list
     * included.
     */
    public void hideSubMenus() {
        hideMainTools(false);
    }

    /**
     * Only successful results for request 105 are handled. The first picked URI is appended to
     * imageUris, previews are reloaded at a size based on the new count, the image is loaded into
     * the selected cell, and the action list is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 105:
                    if (GalleryActivity.getSelectedImages(data) != null) {

                        Uri selectedUri = (Uri) GalleryActivity.getSelectedImages(data).get(0);
                        imageUris.add(selectedUri);

                        refreshPreviews();
                        setImageFromUri(selectedUri);

                        showEditModeList();
                    }
                    break;
            }
        }
    }

    /**
     * Leaves at once after a save; otherwise asks first.
     */
    @Override
    public void onBackPressed() {
        if (saved) {
            finish();
        } else {
            confirmExit();
        }
    }

    @Override
    public void onBackStackChanged() {

    }

    /**
     * Without URIs in the intent, no views are initialised and no sizes are computed, so later
     * steps that need them are skipped by their null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_collage);

        Intent intent = getIntent();

        imageUris = intent.getParcelableArrayListExtra("COLLAGE_URIS");

        if (imageUris != null && imageUris.size() > 0) {
            imageSize = intent.getIntExtra("COLLAGE_IMAGE_SIZE", 1);

            //prepare available size
            availableSize = AppUtils.getDefaultLimit();

            int toolbarToUse;
            // The toolbar allowance is 90dp on screens wider than 500dp and 50dp otherwise. The
            // canvas height then also subtracts 153dp on small screens or 190dp otherwise; a
            // narrow screen that is not small loses 190 + 50 = 240dp.
            if (ScreenUtils.getScreenWidthDp(this) > 500) {
                toolbarToUse = ScreenUtils.dpToPx(this, 90);
            } else {
                toolbarToUse = ScreenUtils.dpToPx(PESApp.getInstance(), 50);
            }

            canvasWidth = ScreenUtils.getScreenWidth(this);
            if (AppUtils.isSmallScreen()) {
                canvasHeight = ScreenUtils.getScreenHeight(PESApp.getInstance()) - ScreenUtils.dpToPx(PESApp.getInstance(), 153) - toolbarToUse;
            } else {
                canvasHeight = ScreenUtils.getScreenHeight(PESApp.getInstance()) - ScreenUtils.dpToPx(PESApp.getInstance(), 190) - toolbarToUse;
            }

            DisplayScaler.setMaxShowSize(canvasWidth, canvasHeight);
            initViews();
        }


        // Saved state is read after the intent and replaces imageUris; templateRestored stops
        // onStart from resetting the restored template index.
        if (savedInstanceState != null) {
            imageUris = savedInstanceState.getParcelableArrayList("FILE_URI_KEY");
            templateIndex = savedInstanceState.getInt("TEMPLATE_NO");
            templateRestored = true;
        }
    }

    /**
     * Releases the collage view's and the previews' resources before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (collageView != null) {
            collageView.releaseResources();
        }
        if (previewAdapter != null) {
            previewAdapter.release();
        }
        shadowEnabled = false;
        super.onDestroy();
    }

    /**
     * Delivered on the main thread once onStart registers. The sticky event is removed so it is
     * not delivered again at the next registration, and its file is loaded into the selected cell.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final FileHolder event) {
        EventBus.getDefault().removeStickyEvent(event);
        setImageFromUri(Uri.fromFile(event.file));
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * The first render happens here, after onStart has built the previews. Clearing needsSetup
     * keeps later resumes from rebuilding the collage over the user's edits.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsSetup) {
            if (imageUris != null) {
                refreshCollage();
                needsSetup = false;
            }
        }
    }

    /**
     * Keeps the image list and template index so that onCreate can restore them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("FILE_URI_KEY", imageUris);
        outState.putInt("TEMPLATE_NO", templateIndex);
    }

    /**
     * A failed registration, such as registering twice, is ignored.
     */
    @Override
    protected void onStart() {
        try{
            EventBus.getDefault().register(this);
        }catch (Exception ex){

        }
        //Prepare display scaler
        DisplayScaler.setMaxShowSize(canvasWidth, canvasHeight);

        if (needsSetup && imageUris != null) {

            // Unless an index was restored, the default template is looked up from the number of
            // images.
            List<ImageItem> collageTemplates = CollageTemplates.getInstance(getApplication()).getItems(imageSize);
            if (!templateRestored) {
                templateIndex = CollageTemplates.getInstance(getApplication()).indexOfId(imageUris.size());
            }

            //Generate item viewer
            puzzleLayouts = new ArrayList<>();
            LayoutJsonParser layoutJsonParser = new LayoutJsonParser();
            // Each template is parsed into its own preview layout, with a smaller builder value on
            // small screens, in the same order as the template list.
            for (ImageItem item : collageTemplates) {
                CollageLayoutBuilder collageLayoutBuilder = new CollageLayoutBuilder(getApplication(),
                        AppUtils.isSmallScreen() ? 55 : 90);

                layoutJsonParser.parseLayout(item.getLayoutData(), collageLayoutBuilder);
                puzzleLayouts.add(collageLayoutBuilder.getCollageViewer());
            }

            previewAdapter = new PuzzleListAdapter(this, puzzleLayouts);
            previewAdapter.setSelectedIndex(templateIndex);

            // If initViews never ran, setup stops here; super.onStart must still be called, or
            // Android raises an error.
            if (iconListView == null) {
                super.onStart();
                return;
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            iconListView.setLayoutManager(linearLayoutManager);
            previewAdapter.setListener(this);
            iconListView.setAdapter(previewAdapter);
            iconListView.scrollToPosition(templateIndex);

            // Preview bitmaps are loaded at a size taken from the image count, and
            // CollageLoadListener hands them to previewAdapter.
            int size = computeImageSize(availableSize, imageUris.size());

            CollageLauncher.startCollage(this, imageUris, size, new CollageLoadListener());
        }

        super.onStart();
    }

    /**
     * Unregistration mirrors onStart and ignores failures in the same way.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception ex){

        }

    }

    /**
     * Sets up the cancel and save buttons. Cancel behaves like back. Save writes the collage
     * bitmap to the gallery with the "cv_" prefix and the current time, then opens the written
     * file.
     */
    public void setupActionButtons() {

        LinearLayout saveButton = (LinearLayout) findViewById(R.id.save_item_button);
        LinearLayout cancelButton = (LinearLayout) findViewById(R.id.cancel_item_button);

        final ImageView saveItem = (ImageView) findViewById(R.id.save_item);
        ImageView cancelItem = (ImageView) findViewById(R.id.cancel_item);

        cancelItem.setImageDrawable(IconFactory.createColoredIcon(CommunityMaterial.Icon.cmd_close,
                R.color.instagram, 24));
        saveItem.setImageDrawable(IconFactory.createColoredIcon(CommunityMaterial.Icon.cmd_arrow_right,
                R.color.twitter, 24));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saved) {
                    finish();
                } else {
                    confirmExit();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // saved is set once the bitmap is written, so back and cancel leave without
                    // asking from then on. Any failure while saving is reported and not rethrown.

                    File fileOut = AppUtils.saveBitmapToGallery("cv_", collageView.getResultBitmap(), AppUtils.getCurrentTimeMillis(), false);
                    saved = true;
                    IntentHelper.openImageFile(CollageActivity.this, fileOut.getPath());

                } catch (Throwable e1) {
                    ErrorReporter.describe(e1);
                }
            }
        });
    }

    /**
     * Restarts preview bitmap loading at a size based on the current image count, then redraws the
     * preview list.
     */
    public void refreshPreviews() {
        int size = computeImageSize(availableSize, imageUris.size());
        CollageLauncher.startCollage(this, imageUris, size, new CollageLoadListener());
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Called when a template preview is tapped; it stores and highlights the new index, then
     * re-renders, which also clears saved.
     */
    @Override
    public void onSelect(int position) {
        templateIndex = position;
        previewAdapter.setSelectedIndex(position);
        refreshCollage();
    }

    /**
     * Shows progress, then on a background thread makes one blurred square thumbnail per unique
     * URI, 100 on small screens and 160 otherwise, and writes each one to a temp file. On the UI
     * thread it dismisses progress and lists the files; a faulted task or an empty result shows
     * nothing.
     */
    public void prepareBlurBackgrounds() {
        showProgress();
        Task.callInBackground(new Callable<List<File>>() {
            @Override
            public List<File> call() {
                List<File> blurs = new ArrayList<>();

                int size;
                if (AppUtils.isSmallScreen()) {
                    size = 100;
                } else {
                    size = 160;
                }

                for (int i = 0; i < uniqueUris.size(); i++) {
                    Bitmap scaled = ImageLoader.loadBitmap(CollageActivity.this, uniqueUris.get(i), size);
                    Bitmap cropped = BitmapUtils.cropToAspect(scaled, size, size);
                    if (scaled != null && !scaled.isRecycled()) {
                        scaled.recycle();
                    }

                    Bitmap blur = null;
                    try {
                        // A failed blur leaves blur null, and it is still passed to
                        // saveBitmapToTemp, so there is one entry per URI and positions stay
                        // aligned with uniqueUris.
                        blur = StackBlur.blur(cropped, 11, true);
                    } catch (Exception e) {

                    }

                    if (blur != null && !blur.isRecycled()) {
                        Canvas canvas = new Canvas(blur);
                        // Draws white at alpha 51 of 255 (about 20%) over the blur to lighten it.
                        canvas.drawColor(Color.argb(51, 255, 255, 255));
                    }

                    File img = AppUtils.saveBitmapToTemp(blur);
                    blurs.add(img);

                    if (blur != null && !blur.isRecycled()) {
                        blur.recycle();
                    }
                }

                return blurs;
            }
        }).continueWith(new Continuation<List<File>, Object>() {
            @Override
            public Object then(Task<List<File>> task) {
                dismissProgress();
                if (!task.isFaulted()) {
                    List<File> blurs = task.getResult();
                    if (blurs != null && blurs.size() > 0) {
                        showBlurItems(blurs);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }


    /**
     * Passes loaded preview bitmaps to previewAdapter; errors and start notices are ignored.
     */
    class CollageLoadListener implements CollageLoader.Callback {

        @Override
        public void onLoaded(List<Bitmap> bitmaps) {
            if (previewAdapter != null) {
                previewAdapter.applyBitmaps(bitmaps);
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onStart2() {

        }
    }

    /**
     * Asks before leaving unsaved work. Confirming empties the temp directory, which holds the
     * blur files, then closes with a cancelled result.
     */
    public void confirmExit() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.exit_warning);
        builder.positiveText(R.string.exit);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                AppUtils.clearTempDirectory();
                cancelAndExit();
            }
        });

        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Shows the background category list with a new adapter. The local bottomAdapter hides the
     * field of the same name, so the main tool adapter is untouched.
     */
    public void showBackgroundOptions() {
        hideSubMenus();

        backgroundOptionList.setVisibility(View.VISIBLE);

        ItemAdapter bottomToolItemAdapter = new ItemAdapter<>();
        FastAdapter bottomAdapter = FastAdapter.with(bottomToolItemAdapter);
        backgroundOptionList.setAdapter(bottomAdapter);

        bottomToolItemAdapter.add(getBackgroundEffects());
        bottomAdapter.withSelectable(true);
        bottomAdapter.withOnClickListener(new OnClickListener<BgHeaderItem>() {
            @Override
            public boolean onClick(View v, IAdapter<BgHeaderItem> adapter, BgHeaderItem item, int position) {
                if (item.isSelected()) {
                    onEffectSelected(item.source);
                } else {
                    // hideMainTools(true) hides the item list but keeps this category list
                    // visible.
                    hideMainTools(true);
                }
                return true;
            }
        });
    }

    /**
     * Labels the blur items by position starting at 1, so three files give B1, B2 and B3.
     */
    public ArrayList<BlurBgImageItem> buildBlurItems(List<File> blurs) {
        ArrayList<BlurBgImageItem> items = new ArrayList<>();
        int idx = 1;
        for (File blur : blurs) {
            String name = "B" + Integer.toString(idx);
            items.add(new BlurBgImageItem(blur.getPath(), name));
            idx++;
        }
        return items;
    }

    /**
     * Splits the budget among n images: a third of each share when n is 4 or more, a fifth
     * otherwise. With 2000, n = 2 gives 2000/2/5 = 200, and n = 6 gives 2000/6 = 333, then 333/3 =
     * 111 by integer division; n must be above 0.
     */
    public int computeImageSize(int availableSize, int n) {
        if (n >= 4) {
            return availableSize / n / 3; //Just use 1/3
        } else {
            return availableSize / n / 5;  //Just use 1/5
        }
    }

    /**
     * Loads the image asynchronously at the selected cell's size, and only when a cell is
     * selected; in the callback it sets the bitmap and URI on whatever cell is selected then.
     */
    public void setImageFromUri(final Uri uri) {
        final BitmapLoader bitmapLoader = new BitmapLoader();
        if (collageView != null && collageView.getSelectedLayout() != null && collageView.getSelectedLayout().getSelectedImageLayout() != null) {
            BaseLayoutView view = collageView.getSelectedLayout().getSelectedImageLayout();
            if (uri != null && view != null) {
                bitmapLoader.setSource(this, uri, view.getImageSize());
                bitmapLoader.setCallback(new BitmapCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            collageView.setSelectedImage(bitmap, uri);
                        }
                    }
                });
                bitmapLoader.loadAsync();
            }
        }
    }

    /**
     * Hides the template strip and the background item list, and the category list too unless
     * except is true. The bars get a hide animation, are removed, and are set to null so the show
     * methods can build them again.
     */
    private void hideMainTools(boolean except) {
        if (iconListView.getVisibility() == View.VISIBLE) {
            iconListView.setVisibility(View.GONE);
        }
        if (backgroundItemList.getVisibility() == View.VISIBLE) {
            backgroundItemList.setVisibility(View.GONE);
        }
        if (!except) {
            if (backgroundOptionList.getVisibility() == View.VISIBLE) {
                backgroundOptionList.setVisibility(View.GONE);
            }
        }
        if (adjustBar != null) {
            Animation slideRight = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            adjustBar.clearAnimation();
            adjustBar.setAnimation(slideRight);

            secondaryMenu.removeView(adjustBar);
            adjustBar = null;
        }
        if (roundBar != null) {
            Animation slideRight = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            roundBar.clearAnimation();
            roundBar.setAnimation(slideRight);

            secondaryMenu.removeView(roundBar);
            roundBar = null;
        }
    }

    /**
     * Runs one per-image action on the selected cell. BREAK returns to the main tools. EDIT opens
     * the cell's original file and posts a sticky EditRequestEvent. REPLACE starts the same
     * gallery pick, request 105, that onActivityResult handles. The other actions call the collage
     * view method wired to them.
     */
    public void applyEditAction(ToolAction toolAction) {
        if (toolAction == ToolAction.BREAK) {
            collageView.hideSelectedLayout();
            showMainTools();
        } else if (toolAction == ToolAction.EDIT) {
            IntentHelper.openImageFile(this, this.collageView.getSelectedLayout().getSelectedImageLayout().getOriImageUri().getPath());
            EventBus.getDefault().postSticky(new EditRequestEvent());
        } else if (toolAction == ToolAction.FLIP) {
            collageView.resetSelectedImage();
        } else if (toolAction == ToolAction.MIRROR) {
            collageView.flipSelected();
        } else if (toolAction == ToolAction.ROTATE) {
            collageView.rotateSelectedImage();
        } else if (toolAction == ToolAction.CIRCULAR) {
            collageView.refreshLayout();
        } else if (toolAction == ToolAction.ZOOM_IN) {
            collageView.zoomIn();
        } else if (toolAction == ToolAction.ZOOM_OUT) {
            collageView.zoomOut();
        } else if (toolAction == ToolAction.REPLACE) {
            IntentHelper.pickImage(CollageActivity.this, 1, 1, 105);
        }
    }

    /**
     * TEMPLATE reopens the strip only when it is hidden. SHADOW inverts the view's current shadow
     * state and sets shadowSelected, so refreshCollage keeps that choice across template changes.
     */
    public void onCategorySelected(BottomMode source) {

        if (source == BottomMode.TEMPLATE) {
            if (iconListView.getVisibility() == View.GONE) {
                hideSubMenus();
                Animation slideLeft = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
                iconListView.clearAnimation();
                iconListView.setAnimation(slideLeft);
                iconListView.setVisibility(View.VISIBLE);
            }
        } else if (source == BottomMode.ADJUST) {
            showAdjustBar();
        } else if (source == BottomMode.BACKGROUND) {
            showBackgroundOptions();
        } else if (source == BottomMode.CORNER) {
            showCornerBar();
        } else if (source == BottomMode.SHADOW) {
            hideSubMenus();
            shadowEnabled = !collageView.isShadowEnabled();
            collageView.setShadow(shadowEnabled);
            shadowSelected = true;
        }
    }

    /**
     * BLUR builds its items from the collage's own photos; the other categories show fixed lists
     * from BackgroundLibrary.
     */
    public void onEffectSelected(EffectCategory source) {

        if (source == EffectCategory.BLUR) {
            collectUniqueUris();
        } else if (source == EffectCategory.LOVE) {
            showBackgroundItems(BackgroundLibrary.getLoveBackgrounds());
        } else if (source == EffectCategory.COLOR) {
            showBackgroundItems(BackgroundLibrary.getColorBackgrounds());
        } else if (source == EffectCategory.ART) {
            showBackgroundItems(BackgroundLibrary.getArtBackgrounds());
        } else if (source == EffectCategory.CLOUD) {
            showBackgroundItems(BackgroundLibrary.getCloudBackgrounds());
        } else if (source == EffectCategory.NATURE) {
            showBackgroundItems(BackgroundLibrary.getNatureBackgrounds());
        } else if (source == EffectCategory.WALLPAPER) {
            showBackgroundItems(BackgroundLibrary.getWallpaperBackgrounds());
        } else if (source == EffectCategory.ABSTRACT) {
            showBackgroundItems(BackgroundLibrary.getAbstractBackgrounds());
        }
    }

    /**
     * Keeps the category list and replaces the item list's adapter; a tap applies that background
     * and clears blurSelected.
     */
    public void showBackgroundItems(ArrayList<BgImageItem> images) {

        hideMainTools(true);
        backgroundItemList.setVisibility(View.VISIBLE);

        ItemAdapter bottomToolItemAdapter = new ItemAdapter<>();
        FastAdapter bottomAdapter = FastAdapter.with(bottomToolItemAdapter);
        backgroundItemList.setAdapter(bottomAdapter);

        bottomToolItemAdapter.add(images);
        bottomAdapter.withSelectable(true);
        bottomAdapter.withOnClickListener(new OnClickListener<BgImageItem>() {
            @Override
            public boolean onClick(View v, IAdapter<BgImageItem> adapter, BgImageItem item, int position) {
                collageView.setBackground(item);
                blurSelected = false;
                return true;
            }
        });
    }

    /**
     * Lists the blur files. A tap uses its position to index uniqueUris, and sets blurApplied so
     * refreshCollage no longer applies a default background.
     */
    public void showBlurItems(List<File> blurs) {

        hideMainTools(true);
        backgroundItemList.setVisibility(View.VISIBLE);

        ItemAdapter bottomToolItemAdapter = new ItemAdapter<>();
        FastAdapter bottomAdapter = FastAdapter.with(bottomToolItemAdapter);
        backgroundItemList.setAdapter(bottomAdapter);

        bottomToolItemAdapter.add(buildBlurItems(blurs));
        bottomAdapter.withSelectable(true);
        bottomAdapter.withOnClickListener(new OnClickListener<BlurBgImageItem>() {
            @Override
            public boolean onClick(View v, IAdapter<BlurBgImageItem> adapter, BlurBgImageItem item, int position) {
                collageView.setBlurBackground(uniqueUris.get(position));
                blurApplied = true;
                blurSelected = true;
                return true;
            }
        });
    }


    /**
     * Size progress is kept in padding, so showAdjustBar can restore the bar's position, and
     * applied with setAllpadding; in progress goes to setpadding. Progress 10 gives 4.0.
     */
    class PaddingListener implements DualAdjustBar.OnDualProgressListener {
        @Override
        public void onSizeProgress(int progress) {
            CollageActivity.this.padding = progress * 0.4f;
            collageView.setAllpadding(CollageActivity.this.padding);
        }

        @Override
        public void onInProgress(int progress) {
            collageView.setpadding(progress * 0.4f);
        }
    }

    /**
     * Both callbacks post to handler instead of touching the progress UI directly.
     */
    class CollageOperationListener implements OperationCollageView.CollageLoadingListener {

        @Override
        public void onLoadingFinished() {
            handler.post(new HideLoadingTask());
        }

        @Override
        public void onLoadingStarted() {
            handler.post(new ShowLoadingTask());
        }

        class ShowLoadingTask implements Runnable {

            @Override
            public void run() {
                showProgress();
            }
        }

        class HideLoadingTask implements Runnable {

            @Override
            public void run() {
                dismissProgress();
            }
        }
    }
}
