/*
 * Hosts a photo collage editor built from a background image, a shadow layer, the collage cells, a
 * mask overlay and a frame overlay, and keeps these layers sized and drawn together. setPuzzle
 * must run before setImages, because setImages reads the template's cells. setImages gives each
 * cell a bitmap budget, then loads the photos one at a time through BitmapLoader callbacks. When
 * the last photo arrives it applies padding, shows the shadow, sets the mask and notifies the
 * listeners. The shared background bitmap is owned here, and each path that replaces it recycles
 * the previous one. getResultBitmap renders the layers onto a new bitmap for export in a fixed
 * order: white, background, shadow, collage, mask, frames.
 */
package selfie.photo.editor.collages.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.backgrounds.BackgroundLibrary;
import selfie.photo.editor.blur.StackBlur;
import selfie.photo.editor.collage.controls.EffectCategory;
import selfie.photo.editor.collage.controls.LayoutDelegate;
import selfie.photo.editor.collage.controls.Ratio3x4LayoutStrategy;
import selfie.photo.editor.collage.controls.Ratio4x3LayoutStrategy;
import selfie.photo.editor.collage.controls.Ratio4x5LayoutStrategy;
import selfie.photo.editor.collage.controls.Ratio5x4LayoutStrategy;
import selfie.photo.editor.collage.controls.SquareLayoutStrategy;
import selfie.photo.editor.background.adapter.BgImageItem;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.collage.CollageOptions;
import selfie.photo.editor.collages.collage.CollageView;
import selfie.photo.editor.collages.collage.DisplayScaler;
import selfie.photo.editor.collages.collage.ItemProperties;
import selfie.photo.editor.collages.collage.SelectionFrameView;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout.CollageSpecialShapeView;
import selfie.photo.editor.collages.collage.layout2.CollageData;
import selfie.photo.editor.collages.libs.bitmap.BitmapCallback;
import selfie.photo.editor.collages.libs.bitmap.BitmapDecoder;
import selfie.photo.editor.collages.libs.bitmap.BitmapLoader;
import selfie.photo.editor.collages.libs.bitmap.BitmapUtils;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;

public class OperationCollageView extends FrameLayout {
    /**
     * Background item reported by getBackgroundRes. It starts as the first blur background from
     * BackgroundLibrary, and only setBackground(BgImageItem) replaces it.
     */
    BgImageItem backgroundRes;
    private Handler handler = new Handler();
    private ImageView bgImage;
    private CollageView collageView;
    private ImageView maskImage;
    /**
     * True until the first onSizeChanged. While it is true, setPuzzle skips resizing, because
     * onSizeChanged applies the display size instead.
     */
    private boolean firstLayout = true;
    private ShadowBackgroundView shadowView;
    /**
     * Bitmap shown in bgImage and drawn into the exported result. This view owns it, so replacing
     * it recycles the old one.
     */
    private Bitmap background;
    private CollageOptions puzzleInfo;
    /**
     * One-shot flag. The first completed image load applies the default padding, clears
     * curBackgroundRes, then turns this off.
     */
    private boolean createPadding = true;
    /**
     * One of the five ratio flags. At most one is true after updateLayoutMode or setPuzzle,
     * because both clear all five before setting any.
     */
    private boolean squareMode = false;
    private boolean ratio34Mode = false;
    private boolean ratio43Mode = false;
    private boolean ratio54Mode = false;
    private boolean ratio45Mode = false;
    private boolean shadowEnabled = false;
    private int contentHeight;
    private ViewCallback imageLoadingListener;
    private CollageData puzzle;
    /**
     * Picks which size table setImages uses for the bitmap budget; true selects the larger one.
     */
    private boolean highLayout = true;
    private FrameImageView frameImage;
    /**
     * Background chosen through setBackground(BgImageItem). It is cleared by releaseResources, and
     * by the first finished image load while createPadding is on.
     */
    private BgImageItem curBackgroundRes;
    /**
     * Collage inset. setpadding converts it with DisplayScaler.scale for on-screen use, while
     * getResultBitmap uses it as given.
     */
    private float padding = 3;

    public OperationCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OperationCollageView(Context context) {
        super(context);
        initView();
    }

    /**
     * Binds the child views from the inflated layout; findViewById only finds them because the
     * inflate attaches them to this view first. CollageMoveListener keeps the shadow redrawn while
     * cells move.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_collage_operation, this, true);
        collageView = (CollageView) findViewById(R.id.collage_view);
        bgImage = (ImageView) findViewById(R.id.bg_image);
        maskImage = (ImageView) findViewById(R.id.mask_image);
        shadowView = (ShadowBackgroundView) findViewById(R.id.shadow_view);
        frameImage = (FrameImageView) findViewById(R.id.frame_view);

        selectLayout = (RelativeLayout) findViewById(R.id.select_layout_can);
        backgroundRes = BackgroundLibrary.getBlurBackground().get(0);
        collageView.setOnMoveListener(new CollageMoveListener());
    }

    /**
     * Replaces the overlay mask, decoding the asset at full size, half or quarter sampling
     * according to the app's memory tier. The old drawable is recycled first, so two masks are
     * never held at once. If no tier flag is set, the bitmap stays null and the mask is cleared.
     */
    private void setMaskImage(String assetPath) {
        if (maskImage.getVisibility() != View.VISIBLE) {
            maskImage.setVisibility(View.VISIBLE);
        }
        BitmapDecoder.recycleDrawable(maskImage);
        Bitmap bitmap = null;
        if (PESApp.isHighMemory) {
            bitmap = BitmapDecoder.decodeAsset(getResources(), assetPath);
        } else if (PESApp.isMidMemory) {
            bitmap = BitmapDecoder.decodeAssetSampled(getResources(), assetPath, 2);
        } else if (PESApp.isLowMemory) {
            bitmap = BitmapDecoder.decodeAssetSampled(getResources(), assetPath, 4);
        }

        maskImage.setImageBitmap(bitmap);
    }

    /**
     * Detaches the bitmap from bgImage before recycling it, so the view is never left drawing a
     * recycled bitmap.
     */
    private void clearBackground() {
        bgImage.setImageBitmap(null);
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

    public void refreshLayout() {
        collageView.updateLayoutDraw();
        shadowView.invalidate();
    }

    public BgImageItem getBackgroundRes() {
        return backgroundRes;
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public float getPaddingLayout() {
        return padding;
    }

    public CollageData getPuzzle() {
        return puzzle;
    }

    private RelativeLayout selectLayout;

    /**
     * Builds the export bitmap AppUtils.defaultLimit pixels wide, keeping the on-screen
     * background's aspect. For example, a 1000x1250 view and a limit of 2048 give 2048x2560. The
     * first OutOfMemoryError halves the width; the second halves it again and drops to ARGB_4444.
     * A 10-pixel-wide bitmap is the last fallback.
     */
    public Bitmap getResultBitmap() {
        int requestedSize = AppUtils.defaultLimit;
        Bitmap bmp = null;
        float ratio = bgImage.getHeight() / (float) bgImage.getWidth();
        int h = (int) (requestedSize * ratio);
        try {
            bmp = Bitmap.createBitmap(requestedSize, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                requestedSize = requestedSize / 2;
                bmp = Bitmap.createBitmap(requestedSize, (int) (requestedSize * ratio), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                try {
                    requestedSize = requestedSize / 2;
                    bmp = Bitmap.createBitmap(requestedSize, (int) (requestedSize * ratio), Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    bmp = Bitmap.createBitmap(10, (int) (10 * ratio), Bitmap.Config.ARGB_4444);
                }
            }
        }

        if (bmp == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(bmp);
        // Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw on this
        // canvas, so scaled layers are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawColor(Color.WHITE);

        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                    null);
        }

        collageView.getPaddingLayout();
        // Shrinks the collage by padding on each side relative to the view size. For example,
        // width 1000 and padding 3 give 994/1000 = 0.994, and the same factor is then applied on
        // the larger export canvas.
        float verticalScale = (bgImage.getWidth() - padding * 2) / bgImage.getWidth();
        float horizontalScale = (bgImage.getHeight() - padding * 2) / bgImage.getHeight();

        if (shadowView.getVisibility() == View.VISIBLE) {
            // The shadow is drawn into a separate offscreen layer, which is merged back over the
            // background at restoreToCount.
            int paddingBackground = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            shadowView.enableHardwareLayer(shadowView);
            shadowView.drawPuzzle(canvas, verticalScale, horizontalScale, padding, requestedSize, (int) (requestedSize * ratio), collageView.getWidth(), collageView.getHeight());
            canvas.restoreToCount(paddingBackground);

        }

        canvas.save();
        // Scaling about the center splits the inset evenly between opposite edges.
        canvas.scale(verticalScale, horizontalScale, bmp.getWidth() / 2f, (bmp.getHeight() / 2f));

        // The collage draws at the full export size, and the scale above shrinks it into the
        // padded area.
        collageView.drawCollage(canvas, requestedSize, (int) (requestedSize * ratio));

        canvas.restore();

        // A bitmap mask is stretched over the whole output regardless of its own aspect.
        Drawable drawable = maskImage.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap mask = ((BitmapDrawable) drawable).getBitmap();
            if (mask != null && !mask.isRecycled()) {
                canvas.drawBitmap(mask, new Rect(0, 0, mask.getWidth(), mask.getHeight()),
                        new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
        }

        // Frames form the top layer; they are skipped when the frame view has no bitmap list.
        if (frameImage.getBitmapList() == null) {
            return bmp;
        }
        frameImage.drawFrames(canvas);
        return bmp;
    }

    public SelectionFrameView getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    public BgImageItem getcurBackgroundRes() {
        return curBackgroundRes;
    }

    public void flipSelected() {
        collageView.flipSelected();
    }

    public void resetSelectedImage() {
        collageView.resetSelectedImage();
    }

    public void zoomIn() {
        collageView.zoomIn();
    }

    public void rotateSelectedImage() {
        collageView.rotateSelectedImage();
    }

    public void zoomOut() {
        collageView.zoomOut();
    }

    /**
     * Reads the background's layout size and sets the one ratio flag it matches by
     * cross-multiplying. For example, 800x1000 gives 4000 == 4000 for width*5 == height*4 and sets
     * ratio54Mode; 600x800 matches width*4 == height*3 and sets ratio43Mode. Square is tested
     * first. A size matching no ratio leaves the flags as they were.
     */
    public void updateLayoutMode() {
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        if (bgParams.width == bgParams.height) {
            resetSizeFlags();
            squareMode = true;
        } else if (bgParams.width * 5 == bgParams.height * 4) {
            resetSizeFlags();
            ratio54Mode = true;
        } else if (bgParams.width * 4 == bgParams.height * 5) {
            resetSizeFlags();
            ratio45Mode = true;
        } else if (bgParams.width * 4 == bgParams.height * 3) {
            resetSizeFlags();
            ratio43Mode = true;
        } else if (bgParams.width * 3 == bgParams.height * 4) {
            resetSizeFlags();
            ratio34Mode = true;
        }
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void resetSizeFlags() {
        squareMode = false;
        ratio54Mode = false;
        ratio45Mode = false;
        ratio43Mode = false;
        ratio34Mode = false;
    }

    /**
     * Frees the bitmaps this view holds. Each cell's bitmap is detached from its view before it is
     * recycled, then the background, mask and frames are released.
     */
    public void releaseResources() {

        if (puzzle != null) {
            for (BaseLayoutView v : puzzle.getImages()) {
                Bitmap bmp = v.getmBitmap();
                v.setImageBitmap(null);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        bgImage.setImageBitmap(null);
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }

        BitmapDecoder.recycleDrawable(maskImage);
        curBackgroundRes = null;
        if (frameImage != null) {
            frameImage.release();
        }
    }

    /**
     * Computes contentHeight as the screen height minus a toolbar allowance of 153 or 190 dp,
     * minus the ad_height dimension, minus a further 50 dp when a navigation bar exists. Only the
     * first size change resizes this view to the DisplayScaler display size and records
     * collageWidth. The firstLayout guard stops setLayoutParams, which requests another layout,
     * from repeating on later passes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int statusBarHeight = (int) getResources().getDimension(R.dimen.ad_height);
        int bottomOffset = ScreenUtils.hasNavigationBar(getContext()) ? ScreenUtils.dpToPx(getContext(), 50) : 0;

        if (AppUtils.isSmallToolbar()) {
            contentHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dpToPx(getContext(), 153) - statusBarHeight;
        } else {
            contentHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dpToPx(getContext(), 190) - statusBarHeight;
        }
        contentHeight -= bottomOffset;


        if (firstLayout) {
            DisplayScaler displayScaler = DisplayScaler.getInstance();
            collageWidth = (int) displayScaler.getDisplayWidth();

            LayoutParams lpC = (LayoutParams) this.getLayoutParams();
            lpC.width = (int) displayScaler.getDisplayWidth();
            lpC.height = (int) displayScaler.getDisplayHeight();
            this.setLayoutParams(lpC);
            firstLayout = false;
        }

    }

    /**
     * Display width captured on the first size change, and passed to every LayoutDelegate as the
     * target width.
     */
    private int collageWidth;

    public void resetLayoutView() {
        collageView.refreshLayouts();
    }

    /**
     * Makes the selection container visible and hands it to collageView as the container for the
     * selected layout.
     */
    public void showSelectLayout() {
        if (selectLayout.getVisibility() != View.VISIBLE) {
            selectLayout.setVisibility(View.VISIBLE);
        }
        collageView.setSelectedLayoutCan(selectLayout);
    }

    /**
     * Passes the new padding to collageView, then runs setpadding with this view's stored padding,
     * so the scales and shadow inset are recomputed from the stored value.
     */
    public void setAllpadding(float padding) {
        collageView.setAllpadding(padding);
        setpadding(this.padding);
    }

    /**
     * Records the item as both the current and the reported background, then builds the bitmap.
     * The blur item loads the first photo asynchronously, a color item makes a small color bitmap,
     * and any other item returns its bitmap directly from loadBitmap.
     */
    public void setBackground(BgImageItem backgroundRes) {
        clearBackground();
        this.backgroundRes = backgroundRes;
        curBackgroundRes = this.backgroundRes;

        if (backgroundRes.getTitle() == "bg_blur") {
            setBlurBackground(0);
        } else {
            if (backgroundRes.getSource() == EffectCategory.COLOR) {
                background = backgroundRes.createSmallColorBitmap();
            } else {
                background = backgroundRes.loadBitmap();
            }
            bgImage.setImageBitmap(background);
        }
    }

    /**
     * Loads the photo at index with a 400-pixel target and blurs it in BlurBackgroundCallback;
     * nothing happens when no photos are set. loadingListener must already be set, because it is
     * called here without a null check.
     */
    public void setBlurBackground(int index) {
        if (images != null && images.size() > 0) {
            loadingListener.onLoadingStarted();
            BitmapLoader loader = new BitmapLoader();
            loader.setSource(getContext(), images.get(index), 400);
            loader.setCallback(new BlurBackgroundCallback());
            loader.loadAsync();
        }
    }

    public void setCollageImageLoadingListener(ViewCallback listener) {
        this.imageLoadingListener = listener;
    }

    public void setCollageLoadingListener(CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    private ArrayList<Uri> images;

    /**
     * Entry point after setPuzzle. It stores the photo list, notifies both listeners, may load a
     * blurred template background, sizes each cell's bitmap budget, then starts the sequential
     * load.
     */
    public void setImages(ArrayList<Uri> imageUris) {
        images = imageUris;
        if (imageLoadingListener != null) {
            imageLoadingListener.finish2();
        }
        if (loadingListener != null) {
            loadingListener.onLoadingStarted();
        }

        // A template can name a 1-based photo index as its blurred background, and out-of-range
        // indexes are skipped. This path blurs with radius 16, adds no white wash and reports
        // nothing to loadingListener.
        if (puzzleInfo != null && puzzleInfo.isSelected()) {
            int imgId = puzzleInfo.getBackgroundImageIndex() - 1;
            if (imgId >= 0 && imgId < imageUris.size()) {
                BitmapLoader loader = new BitmapLoader();
                loader.setSource(getContext(), imageUris.get(imgId), 400);
                loader.setCallback(new BitmapCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (background != null && !background.isRecycled()) {
                                background.recycle();
                                background = null;
                            }

                            Bitmap croppedBitmap = BitmapUtils.cropToAspect(bitmap, 400, 400);

                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                            background = StackBlur.blur(croppedBitmap, 16, true);

                            bgImage.setImageBitmap(background);
                        }
                    }
                });
                loader.loadAsync();
            }
        }

        // Sum of each cell's longer side, used to share the total pixel budget among the cells.
        float sumPerimeter = 0;

        RectF areaRect = new RectF();

        for (BaseLayoutView v : puzzle.getImages()) {
            v.copyLocationRect(areaRect);
            sumPerimeter += Math.max(areaRect.width(), areaRect.height());
        }

        int maxBitmapSize;

        // The budget grows with cell count and memory tier. The int compound assignments truncate
        // the scaled float; for example, a budget of 1000 on a high-memory device becomes 1600.
        if (highLayout) {
            if (puzzle.getImages().size() <= 3) {
                maxBitmapSize = Math.round(AppUtils.getDefaultLimit() * 0.7f);
            } else if (puzzle.getImages().size() == 4) {
                maxBitmapSize = Math.round(AppUtils.getDefaultLimit() * 0.85f);
            } else {
                maxBitmapSize = AppUtils.getDefaultLimit();
            }
            if (PESApp.isMidMemory) {
                maxBitmapSize *= 1.2f;
            } else if (PESApp.isHighMemory) {
                maxBitmapSize *= 1.6f;
            }
        } else {
            if (puzzle.getImages().size() <= 3) {
                maxBitmapSize = Math.round(AppUtils.getDefaultLimit() * 0.55f);
            } else if (puzzle.getImages().size() == 4) {
                maxBitmapSize = Math.round(AppUtils.getDefaultLimit() * 0.65f);
            } else {
                maxBitmapSize = Math.round(AppUtils.getDefaultLimit() * 0.75f);
            }
            if (PESApp.isMidMemory) {
                maxBitmapSize *= 1;
            } else if (PESApp.isHighMemory) {
                maxBitmapSize *= 1.4f;
            }
        }
        // Pixels per unit of longer side. For example, sides of 300, 200 and 100 sum to 600, and a
        // budget of 1200 gives 2, so the cells get 600, 400 and 200 pixel sizes.
        float ratio = maxBitmapSize / sumPerimeter;
        int imageIndex = 0;
        List<Uri> selectedImages = new ArrayList<Uri>();
        for (BaseLayoutView v : puzzle.getImages()) {
            // Template image ids are 1-based. A cell whose index points past the photo list adds
            // no URI, so selectedImages can be shorter than the cell list.
            int oriImageID = v.getImageInfo().getImageId() - 1;
            // items without a fixed image take the next one in order
            int uriIndex;
            if (oriImageID < 0) {
                uriIndex = imageIndex++;
            } else {
                uriIndex = oriImageID;
            }
            if (uriIndex < imageUris.size()) {
                selectedImages.add(imageUris.get(uriIndex));
            }
            v.copyLocationRect(areaRect);
            v.setImageSize((int) (ratio * Math.max(areaRect.width(), areaRect.height())));
        }

        // Starts at cell 0 and photo 0; each later load is started only from the previous load's
        // callback.
        loadImagesSequentially(0, 0, puzzle.getImages(), selectedImages);

    }

    public void setIsCreatePadding(boolean padding) {
        this.createPadding = padding;
    }

    public void setIsHighLayoutSize(boolean highLayout) {
        this.highLayout = highLayout;
    }

    private float layoutRound;

    /**
     * Pushes the corner rounding to both the shadow and the collage so their outlines match, and
     * keeps it for getLayoutRound.
     */
    public void setLayoutRound(float layoutRound) {
        shadowView.enableHardwareLayer(shadowView);
        shadowView.setLayoutRound(layoutRound);
        collageView.setLayoutRound(layoutRound);
        this.layoutRound = layoutRound;
    }

    /**
     * Binds the template to the collage and shadow views and hides the shadow;
     * loadImagesSequentially shows it again at the end when shadowEnabled is set. After the first
     * layout, it resizes this view, the background and the collage to the display size, then
     * reapplies padding 200 ms later, after the requested layout has had time to run.
     */
    public void setPuzzle(CollageData puzzle) {
        this.puzzle = puzzle;
        shadowView.setVisibility(View.GONE);

        collageView.setCollageViewer(puzzle);
        this.puzzleInfo = puzzle.getTemplate();

        if (!firstLayout) {
            DisplayScaler displayScaler = DisplayScaler.getInstance();
            // The views take the template's display size, as on the first layout; only a square
            // size posts a re-layout (SquareLayoutTask).
            resetSizeFlags();
            squareMode = displayScaler.getDisplayWidth() == displayScaler.getDisplayHeight();

            LayoutParams lpC = (LayoutParams) this.getLayoutParams();
            lpC.width = (int) displayScaler.getDisplayWidth();
            lpC.height = (int) displayScaler.getDisplayHeight();

            // The background and collage views are reset to the display size too.
            RelativeLayout.LayoutParams lpTop = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
            lpTop.width = (int) displayScaler.getDisplayWidth();
            lpTop.height = (int) displayScaler.getDisplayHeight();

            RelativeLayout.LayoutParams lpM = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
            lpM.width = (int) displayScaler.getDisplayWidth();
            lpM.height = (int) displayScaler.getDisplayHeight();


            requestLayout();

            if (squareMode) {
                handler.post(new SquareLayoutTask());
            }

            if (ratio54Mode) {
                handler.post(new Ratio4x5LayoutTask());
            }

            if (ratio45Mode) {
                handler.post(new Ratio5x4LayoutTask());
            }

            if (ratio43Mode) {
                handler.post(new Ratio3x4LayoutTask());
            }

            if (ratio34Mode) {
                handler.post(new Ratio4x3LayoutTask());
            }

            handler.postDelayed(new ResetPaddingTask(), 200);
        }
        shadowView.enableHardwareLayer(shadowView);
        shadowView.setPuzzle(puzzle);

        // A rounding already set on the collage is reapplied, so the new shadow template gets the
        // same corners.
        if (collageView.getLayoutRoundScale() != 0) {
            setLayoutRound(collageView.getLayoutRoundScale());
        }
    }

    public void setSelectedEditListener(CollageView.OnEditListener l) {
        collageView.setSelectedEditListener(l);
    }

    public void setSeletLayoutColor(int color) {
        collageView.setSeletLayoutColor(color);
    }

    /**
     * Shows or hides the shadow layer and records the choice; loadImagesSequentially also reads
     * this flag when loading ends.
     */
    public void setShadow(boolean enabled) {
        if (enabled) {
            shadowView.enableHardwareLayer(shadowView);
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }
        shadowEnabled = enabled;
    }

    /**
     * Stores the padding and rescales the collage to fit inside the background minus the scaled
     * padding on each side. For example, width 1000 and a scaled padding of 6 give 988 divided by
     * the collage width. The shadow gets the same inset, and its stroke width is updated only once
     * a template is set.
     */
    public void setpadding(float width) {
        this.padding = width;
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        float verticalScale = verticalScale(width);
        float horizontalScale = horizontalScale(width);
        collageView.scaleWidth(horizontalScale);
        collageView.scaleHeight(verticalScale);
        int roundWith = (int) displayScaler.scale(width);
        shadowView.enableHardwareLayer(shadowView);
        shadowView.setPadding(roundWith, roundWith, roundWith, roundWith);

        if (puzzle != null) {
            shadowView.setPathStrokeWidth(width);
        }
        requestLayout();
    }

    private LayoutDelegate effectApplier;

    /**
     * Each apply method builds a LayoutDelegate with one aspect strategy and lets it size bgImage
     * and collageView from collageWidth; the posted layout tasks call these methods.
     */
    public void applySquareLayout() {
        effectApplier = new LayoutDelegate(new SquareLayoutStrategy());
        effectApplier.apply(bgImage, collageWidth, collageView, this);
    }

    public void applyRatio3x4Layout() {
        effectApplier = new LayoutDelegate(new Ratio3x4LayoutStrategy());
        effectApplier.apply(bgImage, collageWidth, collageView, this);
    }

    public void applyRatio4x3Layout() {
        effectApplier = new LayoutDelegate(new Ratio4x3LayoutStrategy());
        effectApplier.apply(bgImage, collageWidth, collageView, this);
    }

    public void applyRatio4x5Layout() {
        effectApplier = new LayoutDelegate(new Ratio4x5LayoutStrategy());
        effectApplier.apply(bgImage, collageWidth, collageView, this);
    }

    public void applyRatio5x4Layout() {
        effectApplier = new LayoutDelegate(new Ratio5x4LayoutStrategy());
        effectApplier.apply(bgImage, collageWidth, collageView, this);
    }

    /**
     * Ratio of the background width, less the display-scaled padding on both sides, to the
     * collage's current width; it is used as the collage's width scale. This and verticalScale
     * divide by current view sizes, so the collage must already be laid out.
     */
    public float horizontalScale(float padding) {
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        return (bgImage.getWidth() - displayScaler.scale(padding) * 2) / collageView.getWidth();
    }

    public float verticalScale(float padding) {
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        return (bgImage.getHeight() - displayScaler.scale(padding) * 2) / collageView.getHeight();
    }

    /**
     * Makes the same bitmap choice as setBackground(BgImageItem), but does not record the item in
     * backgroundRes or curBackgroundRes.
     */
    public void applyBackgroundRes(BgImageItem bgImageItem) {
        clearBackground();
        if (bgImageItem.getTitle() == "bg_blur") {
            setBlurBackground(0);
        } else {
            if (bgImageItem.getSource() == EffectCategory.COLOR) {
                background = bgImageItem.createSmallColorBitmap();
            } else {
                background = bgImageItem.loadBitmap();
            }
            bgImage.setImageBitmap(background);
        }
    }

    private CollageLoadingListener loadingListener;

    /**
     * Turns the given photo into the background. It decodes at a 400 target, crops to a square
     * aspect, recycles the decoded source, blurs at radius 18, then washes the result with white
     * at alpha 51, about 20%. loadingListener hears "finished" only when a bitmap was decoded, and
     * a failed blur leaves the background empty.
     */
    public void setBlurBackground(Uri boxUri) {
        if (boxUri != null) {
            loadingListener.onLoadingStarted();
            BitmapLoader loader = new BitmapLoader();
            loader.setSource(getContext(), boxUri, 400);
            loader.setCallback(new BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (background != null && !background.isRecycled()) {
                            background.recycle();
                            background = null;
                        }

                        Bitmap croppedBitmap = BitmapUtils.cropToAspect(bitmap, 400, 400);

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        try {
                            background = StackBlur.blur(croppedBitmap, 18, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            background = null;
                        }

                        if (background != null && !background.isRecycled()) {
                            Canvas canvas = new Canvas(background);
                            canvas.drawColor(Color.argb(51, 255, 255, 255));
                        }
                        bgImage.setImageBitmap(background);

                        loadingListener.onLoadingFinished();
                    }
                }
            });
            loader.loadAsync();
        }
    }

    /**
     * The identity check keeps clearBackground from recycling the very bitmap that is being set
     * again.
     */
    public void setBackground(Bitmap background) {
        if (this.background != background) {
            clearBackground();
            this.background = background;
        }
        bgImage.setImageBitmap(this.background);
    }

    /**
     * Loads one cell per call and recurses from the load callback, so photos decode one after
     * another rather than all at once. Cell startIndex takes the entry of selectedImages at
     * imageID, which advances with startIndex and wraps to 0; cells past the photo list load with
     * a null source. Once startIndex reaches the list size, the final block shows the shadow,
     * applies the default padding once, sets the mask and reports completion.
     */
    public void loadImagesSequentially(final int startIndex, final int imageID, final List<BaseLayoutView> list, final List<Uri> selectedImages) {
        if (startIndex < list.size()) {
            BitmapLoader loader = new BitmapLoader();
            final BaseLayoutView item = list.get(startIndex);
            // The cell stays hidden until its bitmap arrives; a cell whose load yields no bitmap
            // stays invisible.
            item.setVisibility(View.INVISIBLE);
            if (startIndex + 1 <= selectedImages.size()) {
                loader.setSource(getContext(), selectedImages.get(imageID), item.getImageSize());
            } else {
                loader.setSource(getContext(), null, item.getImageSize());
            }
            loader.setCallback(new BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {

                    ItemProperties detailInfo = item.getImageInfo();

                    // Template flips are applied to the decoded bitmap before it is shown.
                    if (bitmap != null && detailInfo != null && !bitmap.isRecycled()) {
                        if (detailInfo.isFlipUpsideDown()) {
                            bitmap = BitmapDecoder.flipUpsideDown(bitmap, true);
                        }

                        if (detailInfo.isFlipVertical()) {
                            bitmap = BitmapDecoder.flipVertical(bitmap, true);
                        }

                        if (startIndex + 1 <= selectedImages.size()) {
                            item.setOriImageUri(selectedImages.get(imageID));
                        } else {
                            item.setOriImageUri(null);
                        }

                        item.setImageBitmap(bitmap);
                        System.gc();
                        // Special-shape cells fade in 100 ms later; other cells fade in on the
                        // handler's next turn.
                        handler.postDelayed(new ShowItemTask(), (item instanceof CollageSpecialShapeView) ? 100 : 0);
                    }

                    // The chain continues even when this cell got no bitmap, so one failed load
                    // does not stall the remaining cells.
                    int nextImageID = (imageID < selectedImages.size() - 1) ? imageID + 1 : 0;
                    loadImagesSequentially(startIndex + 1, nextImageID, list, selectedImages);
                }

                class ShowItemTask implements Runnable {
                    @Override
                    public void run() {
                        item.setVisibility(View.VISIBLE);
                        item.clearAnimation();
                        // Fades from 10% to full opacity over 300 ms.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                        alphaAnimation.setDuration(300);
                        item.startAnimation(alphaAnimation);
                    }
                }
            });
            loader.loadAsync();

        } else {
            if (shadowEnabled) {
                shadowView.enableHardwareLayer(shadowView);
                shadowView.setVisibility(View.VISIBLE);
            }

            // The default padding of 3 is applied only after the first complete load, and
            // curBackgroundRes is cleared at the same time.
            if (createPadding) {
                setAllpadding(3);
                createPadding = false;

                curBackgroundRes = null;

            }

            // The template mask is decoded only after all the cells have loaded.
            if (puzzleInfo != null && puzzleInfo.hasMask()) {
                setMaskImage(puzzleInfo.getMaskPath());
            }
            if (imageLoadingListener != null) {
                imageLoadingListener.prepare();
            }
            if (loadingListener != null) {
                loadingListener.onLoadingFinished();
            }
        }
    }

    public void onEmptyUpdate() {
    }

    public void hideSelectedLayout() {
        collageView.hideSelectedLayout();
    }

    /**
     * Swaps the bitmap and source URI of the currently selected cell, and does nothing when no
     * cell is selected.
     */
    public void setSelectedImage(Bitmap newImage, Uri oriImageUri) {
        SelectionFrameView currentSelectedLayout = collageView.getSelectedLayout();
        if (currentSelectedLayout != null) {
            BaseLayoutView imageLayout = currentSelectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.setImageBitmap(newImage);
                imageLayout.setOriImageUri(oriImageUri);
            }
        }
    }

    /**
     * Notified when image loading or blurred-background loading begins and ends.
     */
    public interface CollageLoadingListener {
        void onLoadingStarted();

        void onLoadingFinished();
    }

    /**
     * Redraws the shadow on each collage move so the shadow follows the cells.
     */
    class CollageMoveListener implements CollageView.OnMoveListener {
        @Override
        public void onMove() {
            shadowView.invalidate();
        }
    }

    /**
     * Callback for setBlurBackground(int), with the same crop, blur and white-wash steps as
     * setBlurBackground(Uri).
     */
    class BlurBackgroundCallback implements BitmapCallback {
        @Override
        public void onLoaded(Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (background != null && !background.isRecycled()) {
                    background.recycle();
                    background = null;
                }

                Bitmap croppedBitmap = BitmapUtils.cropToAspect(bitmap, 400, 400);

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                try {
                    background = StackBlur.blur(croppedBitmap, 18, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    background = null;
                }

                // lighten the blurred background
                if (background != null && !background.isRecycled()) {
                    Canvas canvas = new Canvas(background);
                    canvas.drawColor(Color.argb(51, 255, 255, 255));
                }
                bgImage.setImageBitmap(background);
                loadingListener.onLoadingFinished();
            }
        }
    }


    /**
     * Posted from setPuzzle to recompute the padding scales from the stored padding once the new
     * layout has run.
     */
    class ResetPaddingTask implements Runnable {
        @Override
        public void run() {
            setAllpadding(padding);
        }
    }


    /**
     * The posted layout tasks defer an aspect change until the handler's queue reaches them.
     * setPuzzle posts the 4x5 task for ratio54Mode, 5x4 for ratio45Mode, 3x4 for ratio43Mode and
     * 4x3 for ratio34Mode.
     */
    class Ratio4x3LayoutTask implements Runnable {
        @Override
        public void run() {
            applyRatio4x3Layout();
        }
    }

    class Ratio3x4LayoutTask implements Runnable {
        @Override
        public void run() {
            applyRatio3x4Layout();
        }
    }

    class Ratio5x4LayoutTask implements Runnable {
        @Override
        public void run() {
            applyRatio5x4Layout();
        }
    }

    class Ratio4x5LayoutTask implements Runnable {
        @Override
        public void run() {
            applyRatio4x5Layout();
        }
    }

    class SquareLayoutTask implements Runnable {
        @Override
        public void run() {
            applySquareLayout();
        }
    }
}
