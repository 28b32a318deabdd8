/*
 * Hosts one collage of image cells, draggable separator bands and overlay images, with a selection
 * frame and a touch-hint overlay stacked above them. Touches take one of three paths: a floating
 * layout being dragged for a swap, a grabbed horizontal or vertical band that is resized against
 * its neighbours, or normal delivery to the child views. setCollageViewer must run before the
 * other methods, since most of them dereference the collage without a null check. Dragging,
 * swapping and resizing share lastTouch and the scratch rectangles, and drawCollage renders the
 * whole collage onto an export canvas and reports its settings through analytics.
 */
package selfie.photo.editor.collages.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout.CollageBlock;
import selfie.photo.editor.collages.collage.layout.CollageOverlay;
import selfie.photo.editor.collages.collage.layout.CollageShapeView;
import selfie.photo.editor.collages.collage.layout.CollageSpecialShapeView;
import selfie.photo.editor.collages.collage.layout.CollageTextView;
import selfie.photo.editor.collages.collage.layout.LayoutImageView;
import selfie.photo.editor.collages.collage.layout.LayoutListener;
import selfie.photo.editor.collages.collage.layout.LayoutScaleLine;
import selfie.photo.editor.collages.collage.layout.LayoutView;
import selfie.photo.editor.collages.collage.layout2.CollageData;
import selfie.photo.editor.collages.libs.bitmap.BitmapCallback;
import selfie.photo.editor.collages.libs.bitmap.BitmapLoader;

public class CollageView extends RelativeLayout implements BaseLayoutView.SelectedLayoutListener {

    /**
     * Band grabbed on ACTION_DOWN and moved vertically by later moves; cleared on every new down.
     */
    private CollageBlock horizontalLine;
    /**
     * Overlay grabbed on ACTION_DOWN and moved horizontally by later moves; it is searched after
     * the blocks, so one touch can grab both.
     */
    private CollageOverlay verticalLine;
    /**
     * Element moved in both axes by moveDivider; reset to null on each ACTION_DOWN.
     */
    private CollageTextView dividerLine;

    private CollageData collage;
    private SelectionFrameView selectedLayout;
    private TouchHintView hintView;
    private RelativeLayout layoutContainer;
    private boolean touchEnabled;
    /**
     * Set once a band has been grabbed, which stops HideHintTask from hiding the hint overlay.
     */
    private boolean hasSelection = false;

    private Handler handler = new Handler();
    /**
     * Corner ratio handed to every RoundRectRenderer; 0 means square corners and no round
     * renderer.
     */
    private float layoutRound = 0f;
    private float padding;

    /**
     * View size captured lazily by the first scaleWidth or scaleHeight call after a collage is
     * set, then scaled in place so repeated calls compound.
     */
    private PointF size;

    /**
     * Scratch rectangle used to trial-move a neighbour's bounds before a band is allowed to move;
     * reused with tempRect so each move event allocates nothing.
     */
    private RectLocation boundsHelper;
    private RectF tempRect = new RectF();

    private Paint borderPaint = new Paint();

    /**
     * Non-null while a floating copy of an image is being dragged; every touch is then routed to
     * handleSwapTouch instead of normal handling.
     */
    private FloatingImageLayout dragLayout;
    /**
     * Last pointer position, shared by band dragging and swap dragging so each move event yields a
     * delta from the previous one.
     */
    private PointF lastTouch = new PointF();

    private OnEditListener editListener;
    private OnMoveListener moveListener;

    public CollageView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.touchEnabled = true;

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStrokeWidth(5.0f);

        this.boundsHelper = new RectLocation();
    }

    /**
     * Receives the export parameters from drawCollage; when null, nothing is reported.
     */
    ParamCallback analytics;

    /**
     * Runs in three passes: clearing the crossovers on every line first, then re-applying and
     * updating each LayoutView's params, and only then recomputing the lines' extreme points, so
     * the extremes come from the updated cell positions.
     */
    public void refreshLayouts() {
        for (LayoutScaleLine line : collage.getLines()) {
            line.clearCrossovers();
        }

        for (BaseLayoutView image : collage.getImages()) {
            if (image instanceof LayoutView) {
                LayoutView layout = (LayoutView) image;
                layout.applyLayoutParams();
                layout.updateLayoutParams();
            }
        }

        for (LayoutScaleLine line : collage.getLines()) {
            line.computeExtremePoints();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() >= 2) {
            for (BaseLayoutView view : collage.getImages()) {
                view.setPoint(ev.getPointerCount());
            }
        }

        if (dragLayout != null) {
            return handleSwapTouch(ev);
        }

        if (this.collage != null) {
            // Touch handling follows the collage's visibility on every event, so hiding the
            // collage disables band dragging.
            this.touchEnabled = this.collage.isVisible();
        }

        if (!touchEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            horizontalLine = null;
            verticalLine = null;
            dividerLine = null;
            lastTouch.set(ev.getX(), ev.getY());

            // A down inside a block or an overlay grabs it; only the first hit of each kind is
            // kept.
            boolean selectedLine = false;
            for (CollageBlock line : collage.getBlocks()) {
                if (line.containsPoint(ev.getX(), ev.getY())) {
                    this.horizontalLine = line;
                    selectedLine |= true;
                    break;
                }
            }

            for (CollageOverlay line : collage.getOverlays()) {
                if (line.containsPoint(ev.getX(), ev.getY())) {
                    this.verticalLine = line;
                    selectedLine |= true;
                    break;
                }
            }

            if (collage.getTexts() != null) {
                refreshLayouts();
            }

            if (selectedLine) {
                this.hasSelection = true;

                // Turning interaction off makes the tail of this method consume the rest of the
                // gesture, so the child views do not scroll or zoom while a band is dragged.
                this.collage.setInteractive(false);

                if (hintView != null) {
                    hintView.setVisibility(View.VISIBLE);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The delta is measured from lastTouch before lastTouch is updated; reversing the two
            // lines would make every delta zero.
            handleDrag(ev);

            lastTouch.x = ev.getX();
            lastTouch.y = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {

            // Up or cancel always restores interaction, ending any band drag; the hint overlay is
            // hidden only when no image is currently selected.
            collage.setInteractive(true);

            if (selectedLayout != null) {
                if (hintView != null) {
                    if (selectedLayout.getVisibility() == View.INVISIBLE) {
                        hintView.setVisibility(INVISIBLE);
                    }
                }
            }
        }

        if (hintView != null) {
            hintView.invalidate();
        }

        // While a band is dragged the event is consumed and a layout pass is requested, so the
        // moved band and its neighbours are laid out again on each move.
        if (collage.isInteractive()) {
            return super.dispatchTouchEvent(ev);
        } else {
            requestLayout();
            return true;
        }
    }

    /**
     * Builds a copy of the selected image's bitmap turned 90 degrees around its centre and
     * installs it with the current display matrix; does nothing without a selection or with a
     * missing or recycled bitmap.
     */
    public void rotateSelectedImage() {
        if (selectedLayout != null) {
            BaseLayoutView imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                Bitmap sourceBitmap = imageLayout.getmBitmap();

                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
                    Bitmap rotBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                            sourceBitmap.getHeight(), matrix, true);
                    // The source is recycled only when a distinct bitmap came back, and the view
                    // is cleared first so it never holds a recycled bitmap.
                    if (sourceBitmap != rotBitmap) {
                        Bitmap oldBitmap = sourceBitmap;
                        if (oldBitmap != null && !oldBitmap.isRecycled()) {
                            imageLayout.setImageBitmap(null);
                            oldBitmap.recycle();
                        }
                    }

                    imageLayout.setImageBitmap(rotBitmap, imageLayout.getDisplayMatrix(), 1, 4);
                }
            }
        }
    }

    public float getLayoutRoundScale() {
        return this.layoutRound;
    }

    public float getPaddingLayout() {
        return padding;
    }

    public SelectionFrameView getSelectedLayout() {
        return selectedLayout;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * Pushes the padding to every image layout and, when the collage has text layouts, to each of
     * those too.
     */
    public void setAllpadding(float padding) {
        this.padding = DisplayScaler.getInstance().scale(padding);

        this.padding = padding;

        for (BaseLayoutView image : collage.getImages()) {
            image.setPaddingLayout(padding);
        }

        if (collage.getTexts() != null) {
            for (CollageTextView textLayout : collage.getTexts()) {
                textLayout.setPaddingLayout(padding);
            }
        }
    }

    /**
     * Tears down any previous collage first: each image is hidden, detached from its bitmap and
     * has that bitmap recycled, and the area images recycle theirs, before all child views and
     * container views are removed. A non-null collage then has its views added, gets a fresh
     * selection frame and hint view, and schedules a layout refresh and a hint hide.
     */
    public void setCollageViewer(CollageData collage) {
        if (this.collage != null) {
            for (BaseLayoutView imageLayout : this.collage.getImages()) {
                if (imageLayout != null) {
                    imageLayout.setVisibility(INVISIBLE);
                    Bitmap itemBitmap = imageLayout.getmBitmap();
                    // The view is detached before the recycle so it never draws a recycled bitmap.
                    imageLayout.setImageBitmap(null);
                    if (itemBitmap != null && !itemBitmap.isRecycled()) {
                        itemBitmap.recycle();
                    }
                }
            }

            for (LayoutImageView image : this.collage.getAreas()) {
                image.recycleBitmap();
            }

            removeAllViews();
            selectedLayout = null;

            // The frame and hint view may have been placed in an external container, so that
            // container is cleared as well.
            if (layoutContainer != null) {
                layoutContainer.removeAllViews();
            }

            hintView = null;
        }

        this.collage = collage;
        if (this.collage != null) {
            hasSelection = false;

            collage.setView(this);

            for (BaseLayoutView image : collage.getImages()) {
                addView(image);
                image.setSelectedLayoutListener(this);
            }

            // Area images load their bitmaps here and are added after the cells, so they draw
            // above them.
            for (LayoutImageView image : collage.getAreas()) {
                image.loadBitmap();
                addView(image);
            }

            selectedLayout = new SelectionFrameView(getContext());
            selectedLayout.setCollageViewer(collage);
            selectedLayout.setVisibility(INVISIBLE);

            hintView = new TouchHintView(getContext(), this.collage);

            // Clearing size makes the next scaleWidth or scaleHeight re-read the new view size
            // instead of compounding the old collage's.
            size = null;

            // With a container set through setSelectedLayoutCan, the frame and hint go there;
            // otherwise they are stacked on top of this view's children.
            if (layoutContainer != null) {
                layoutContainer.addView(selectedLayout);
                layoutContainer.addView(hintView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            } else {
                addView(selectedLayout);
                addView(hintView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            // The refresh runs after 500 ms, presumably once the children have been measured, and
            // the hint hide after 3000 ms; both are checked against the current state when they
            // run.
            handler.postDelayed(new RefreshTask(), 500);

            handler.postDelayed(new HideHintTask(), 3000);

            invalidate();
        }
    }

    /**
     * A ratio of 0 removes only RoundRectRenderer drawers, leaving circle and path masks alone.
     * Any other value first gives a round renderer to images that have no drawer, then sets the
     * ratio on every round renderer. The value is also forwarded to the three shape types, and the
     * lines are refreshed when present.
     */
    public void setLayoutRound(float roundScale) {
        this.layoutRound = roundScale;

        if (this.layoutRound == 0f) {
            for (BaseLayoutView image : collage.getImages()) {
                if (image.getLayoutDraw() instanceof RoundRectRenderer) {
                    image.setLayoutDraw(null);
                    image.invalidate();
                }
            }
        } else {
            for (BaseLayoutView image : collage.getImages()) {
                if (image.getLayoutDraw() == null) {
                    RoundRectRenderer draw = new RoundRectRenderer(image);
                    draw.setRadiusScale(collage.getRatio());
                    image.setLayoutDraw(draw);
                }
            }
            for (BaseLayoutView image : collage.getImages()) {
                LayoutDraw draw = image.getLayoutDraw();
                if (draw instanceof RoundRectRenderer) {
                    ((RoundRectRenderer) draw).setCornerRatio(this.layoutRound);
                    image.invalidate();
                }
            }
        }

        for (BaseLayoutView image : collage.getImages()) {
            if (image instanceof LayoutView) {
                LayoutView layout = (LayoutView) image;
                layout.setLayoutRound(roundScale);
            }

            if (image instanceof CollageShapeView) {
                CollageShapeView shapeLayout = (CollageShapeView) image;
                shapeLayout.setLayoutRound(roundScale);
            }

            if (image instanceof CollageSpecialShapeView) {
                CollageSpecialShapeView shapeLayout = (CollageSpecialShapeView) image;
                shapeLayout.setLayoutRound(roundScale);
            }
        }

        if (collage.getLines() != null) {
            refreshLayouts();
        }
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    public void setSelectedEditListener(OnEditListener listener) {
        this.editListener = listener;
    }

    public void setSelectedLayoutCan(RelativeLayout selectedLayout) {
        this.layoutContainer = selectedLayout;
    }

    /**
     * Works only while the selection frame is visible; -1 switches the mask off, and any other
     * value is drawn as a mask colour over the image.
     */
    public void setSeletLayoutColor(int color) {
        if (selectedLayout != null && selectedLayout.getVisibility() == VISIBLE) {
            BaseLayoutView imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                if (color == -1) {
                    imageLayout.setIsMaskColor(false);
                } else {
                    imageLayout.setIsMaskColor(true);
                    imageLayout.setMaskColor(color);
                }

                imageLayout.invalidate();
            }
        }
    }

    /**
     * Vertical movement drives the grabbed block and horizontal movement the grabbed overlay, so a
     * diagonal drag can move both at once.
     */
    private void handleDrag(MotionEvent ev) {
        float deltaY = ev.getY() - lastTouch.y;
        moveHorizontalLine(deltaY);

        float deltaX = ev.getX() - lastTouch.x;
        moveVerticalLine(deltaX);

        moveDivider(deltaX, deltaY);

        if (moveListener != null) {
            moveListener.onMove();
        }
    }

    /**
     * Stretches the collage vertically: image rects and overlays are scaled along y, while blocks
     * keep their thickness and only have their centre moved. The running size is scaled and
     * written to the layout params' height, rounded to the nearest pixel (e.g. 799.6 becomes 800).
     */
    public void scaleHeight(float scale) {
        DisplayScaler scaler = DisplayScaler.getInstance();

        RectF rect = new RectF();
        for (BaseLayoutView image : collage.getImages()) {
            image.copyLocationRect(rect);
            scaler.scaleRect(rect, 1, scale);
            image.setLocationRect(rect);

            if (image instanceof LayoutView) {
                LayoutView cell = (LayoutView) image;
                cell.scaleVertically(scale);
            }
        }

        for (CollageBlock line : collage.getBlocks()) {
            line.copyLocationRect(rect);
            // Block centre is recomputed and the band is rebuilt around it at its original
            // thickness: top 100, bottom 110 gives centre 105 and half 5, so a scaled centre of
            // 210 yields 205 to 215.
            float offset = rect.top + rect.height() / 2.0f;
            offset = scaler.scaleValue(offset, scale);

            float half = rect.height() / 2.0f;
            rect.top = offset - half;
            rect.bottom = offset + half;

            line.setLocationRect(rect);
        }

        for (CollageOverlay line : collage.getOverlays()) {
            line.copyLocationRect(rect);
            scaler.scaleRect(rect, 1, scale);

            line.setLocationRect(rect);
        }

        if (size == null) {
            size = new PointF(getWidth(), getHeight());
        }

        LayoutParams lp = (LayoutParams) getLayoutParams();

        size.y = scaler.scaleValue(size.y, scale);

        lp.height = (int) (size.y + 0.5f);

        if (hintView != null) {
            hintView.scaleHeight(scale);
        }
    }

    /**
     * Trial-moves a copy of the first neighbour on each side: a neighbouring block shifts whole,
     * while a first-side cell moves only its bottom edge and a second-side cell only its top edge.
     * A side passes when the copy is taller than scaler.getMaxWidth(), its top is at least 0 and
     * its bottom, truncated to an int, does not pass the display height. With no neighbours on
     * either side, allow ends up true and the line moves freely.
     */
    public void moveHorizontalLine(float deltaY) {
        DisplayScaler scaler = DisplayScaler.getInstance();

        if (horizontalLine != null) {
            boolean firstEmpty = true;
            boolean allow = false;

            // only the first layout on each side is checked; the line moves when every checked layout stays in bounds (never with only a first side)
            Iterator<LayoutListener> firstLayouts = horizontalLine.getFirstLayouts().iterator();
            if (firstLayouts.hasNext()) {
                LayoutListener layout = firstLayouts.next();
                layout.copyLocationRect(tempRect);
                boundsHelper.setLocationRect(tempRect);

                if (layout instanceof CollageBlock) {
                    boundsHelper.moveBottom(deltaY);
                    boundsHelper.moveTop(deltaY);
                } else {
                    boundsHelper.moveBottom(deltaY);
                }

                boundsHelper.copyLocationRect(tempRect);

                if (boundsHelper.getHeight() > scaler.getMaxWidth() && tempRect.top >= 0) {
                    float bottom = (int) tempRect.bottom;
                    float displayHeight = scaler.getDisplayHeight();
                    // Three-way comparison of the truncated bottom: e.g. a bottom of 1920.7
                    // truncates to 1920, which equals a display height of 1920, gives 0 and still
                    // passes.
                    int bottomOrder = bottom > displayHeight ? 1 : bottom == displayHeight ? 0 : -1;
                    allow = bottomOrder <= 0;
                }

                firstEmpty = false;
            }

            Iterator<LayoutListener> secondLayouts = horizontalLine.getSecondLayouts().iterator();
            if (secondLayouts.hasNext()) {
                LayoutListener layout = secondLayouts.next();
                layout.copyLocationRect(tempRect);
                boundsHelper.setLocationRect(tempRect);

                if (layout instanceof CollageBlock) {
                    boundsHelper.moveBottom(deltaY);
                    boundsHelper.moveTop(deltaY);
                } else {
                    boundsHelper.moveTop(deltaY);
                }

                boundsHelper.copyLocationRect(tempRect);
                // The second side's result is combined with the first; an empty first side counts
                // as passing.
                boolean firstAllow = firstEmpty || allow;
                allow = false;

                if (boundsHelper.getHeight() > scaler.getMaxWidth() && tempRect.top >= 0) {
                    float bottom = (int) tempRect.bottom;
                    float displayHeight = scaler.getDisplayHeight();
                    int bottomOrder = bottom > displayHeight ? 1 : bottom == displayHeight ? 0 : -1;
                    allow = firstAllow && bottomOrder <= 0;
                }
            } else {
                allow = firstEmpty;
            }

            // A positive delta moves the line through its bottom edge and any other delta through
            // its top edge.
            if (allow) {
                if (deltaY > 0) {
                    horizontalLine.moveBottom(deltaY);
                } else {
                    horizontalLine.moveTop(deltaY);
                }
            }
        }
    }

    /**
     * Mirror of scaleHeight along x: image rects and blocks are scaled horizontally, while
     * overlays keep their width and only have their centre moved. The running size feeds the
     * layout params' width.
     */
    public void scaleWidth(float scale) {
        DisplayScaler scaler = DisplayScaler.getInstance();

        RectF rect = new RectF();
        for (BaseLayoutView image : collage.getImages()) {
            image.copyLocationRect(rect);
            scaler.scaleRect(rect, scale, 1.0f);

            RectF temp = new RectF();

            temp.left = rect.left * scale;
            image.setLocationRect(rect);

            if (image instanceof LayoutView) {
                LayoutView cell = (LayoutView) image;
                cell.scaleHorizontally(scale);
            }
        }

        for (CollageBlock line : collage.getBlocks()) {
            line.copyLocationRect(rect);
            scaler.scaleRect(rect, scale, 1.0f);

            line.setLocationRect(rect);
        }

        for (CollageOverlay line : collage.getOverlays()) {
            line.copyLocationRect(rect);

            float offset = rect.left + rect.width() / 2.0f;
            offset = scaler.scaleValue(offset, scale);

            float half = rect.width() / 2.0f;
            rect.left = offset - half;
            rect.right = offset + half;

            line.setLocationRect(rect);
        }

        if (size == null) {
            size = new PointF(getWidth(), getHeight());
        }

        LayoutParams lp = (LayoutParams) getLayoutParams();

        size.x = scaler.scaleValue(size.x, scale);

        lp.width = (int) (size.x + 0.5f);

        if (hintView != null) {
            hintView.scaleWidth(scale);
        }
    }

    /**
     * Zooms the selected image 0.15 scale units closer over a 100 ms animation; zoomOut below does
     * the reverse.
     */
    public void zoomIn() {
        if (selectedLayout != null) {
            ImageViewTouch imageLayout = this.selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.zoomTo(imageLayout.getScale() + 0.15f, 100);
            }
        }
    }

    public void zoomOut() {
        if (selectedLayout != null) {
            ImageViewTouch imageLayout = this.selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.zoomTo(imageLayout.getScale() - 0.15f, 100);
            }
        }
    }

    /**
     * Same check as moveHorizontalLine along x: a neighbouring overlay shifts whole, a first-side
     * cell moves its right edge and a second-side cell its left edge. Each side passes when the
     * copy is wider than scaler.getMaxWidth(), starts at or right of 0 and its truncated right
     * edge is within the display width.
     */
    public void moveVerticalLine(float deltaX) {
        DisplayScaler scaler = DisplayScaler.getInstance();

        if (verticalLine != null) {
            boolean firstEmpty = true;
            boolean allow = false;

            // only the first layout on each side is checked; the line moves when every checked layout stays in bounds (never with only a first side)
            Iterator<LayoutListener> firstLayouts = verticalLine.getFirstLayouts().iterator();
            if (firstLayouts.hasNext()) {
                LayoutListener layout = firstLayouts.next();
                layout.copyLocationRect(tempRect);
                boundsHelper.setLocationRect(tempRect);

                if (layout instanceof CollageOverlay) {
                    boundsHelper.moveLeft(deltaX);
                    boundsHelper.moveRight(deltaX);
                } else {
                    boundsHelper.moveRight(deltaX);
                }

                boundsHelper.copyLocationRect(tempRect);

                if (boundsHelper.getWidth() > scaler.getMaxWidth() && tempRect.left >= 0) {
                    float right = (int) tempRect.right;
                    float displayWidth = scaler.getDisplayWidth();
                    int rightOrder = right > displayWidth ? 1 : right == displayWidth ? 0 : -1;
                    allow = rightOrder <= 0;
                }

                firstEmpty = false;
            }

            Iterator<LayoutListener> secondLayouts = verticalLine.getSecondLayouts().iterator();
            if (secondLayouts.hasNext()) {
                LayoutListener layout = secondLayouts.next();
                layout.copyLocationRect(tempRect);
                boundsHelper.setLocationRect(tempRect);

                if (layout instanceof CollageOverlay) {
                    boundsHelper.moveLeft(deltaX);
                    boundsHelper.moveRight(deltaX);
                } else {
                    boundsHelper.moveLeft(deltaX);
                }

                boundsHelper.copyLocationRect(tempRect);
                boolean firstAllow = firstEmpty || allow;
                allow = false;

                if (boundsHelper.getWidth() > scaler.getMaxWidth() && tempRect.left >= 0) {
                    float right = (int) tempRect.right;
                    float displayWidth = scaler.getDisplayWidth();
                    int rightOrder = right > displayWidth ? 1 : right == displayWidth ? 0 : -1;
                    allow = firstAllow && rightOrder <= 0;
                }
            } else {
                allow = firstEmpty;
            }

            if (allow) {
                if (deltaX > 0) {
                    verticalLine.moveRight(deltaX);
                } else {
                    verticalLine.moveLeft(deltaX);
                }
            }
        }
    }

    /**
     * Exchanges mask settings and source URIs between the target and the dragged layout, then
     * exchanges pixels. When the two image sizes are within 20 percent of each other the bitmaps
     * are swapped directly (e.g. 1000 and 900 give 0.9); otherwise (e.g. 1000 and 500 give 0.5)
     * both bitmaps are recycled and reloaded from their URIs. With both sizes zero the ratio is
     * NaN, the test fails and the reload path is taken.
     */
    private void swapLayouts(final BaseLayoutView selectedLayout) {
        dragLayout.getImageViewLayout().setIsMaskColor(selectedLayout.isMaskColor());
        dragLayout.getImageViewLayout().setMaskColor(selectedLayout.getMaskColor());
        dragLayout.getImageViewLayout().setOriImageUri(selectedLayout.getOriImageUri());

        selectedLayout.setIsMaskColor(dragLayout.isMaskColor());
        selectedLayout.setMaskColor(dragLayout.getMaskColor());
        selectedLayout.setOriImageUri(dragLayout.getOriImageUri());

        float imgRatio = Math.min((float) selectedLayout.getImageSize(), (float) dragLayout.getImageSize())
                / Math.max((float) selectedLayout.getImageSize(), (float) dragLayout.getImageSize());

        if (imgRatio > 0.8) {
            dragLayout.getImageViewLayout().setImageWithMatrix(selectedLayout.getmBitmap(), selectedLayout.getDisplayMatrix());
            selectedLayout.setImageWithMatrix(dragLayout.getmBitmap(), dragLayout.getDisplayMatrix());

            selectedLayout.invalidate();
            dragLayout.getImageViewLayout().invalidate();

            // Clearing dragLayout ends the swap, so later touches take the normal path again.
            removeView(dragLayout);

            this.dragLayout = null;
        } else {

            Bitmap sourceBitmap = selectedLayout.getmBitmap();
            selectedLayout.recycleBitmap();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }

            Bitmap layoutBitmap = dragLayout.getmBitmap();
            dragLayout.recycleBitmap();
            if (layoutBitmap != null && !layoutBitmap.isRecycled()) {
                layoutBitmap.recycle();
            }

            // After the attribute swap each layout's URI already names the other image, so each
            // loader fetches the picture that now belongs to it.
            final BitmapLoader dragLoader = new BitmapLoader();
            dragLoader.setSource(getContext(), dragLayout.getImageViewLayout().getOriImageUri(), dragLayout.getImageViewLayout().getImageSize());

            final BitmapLoader selectedLoader = new BitmapLoader();
            selectedLoader.setSource(getContext(), selectedLayout.getOriImageUri(), selectedLayout.getImageSize());

            // The loads are chained: the selected layout's load starts only after the dragged
            // one's finishes, and only while the drag is still attached.
            dragLoader.setCallback(new BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (dragLayout != null && dragLayout.getImageViewLayout() != null) {
                        dragLayout.getImageViewLayout().setImageWithMatrix(bitmap, selectedLayout.getDisplayMatrix());

                        selectedLoader.loadAsync();
                    }
                }
            });

            selectedLoader.setCallback(new BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (dragLayout != null) {
                        selectedLayout.setImageWithMatrix(bitmap, dragLayout.getDisplayMatrix());

                        // The swap ends only here; until then dragLayout stays set and every touch
                        // keeps going to handleSwapTouch.
                        dragLayout = null;
                    }
                }
            });

            dragLoader.loadAsync();

            removeView(dragLayout);
        }
    }

    /**
     * Flips the selected image vertically; without a selection it does nothing.
     */
    public void resetSelectedImage() {
        if (selectedLayout != null) {
            BaseLayoutView imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.flipVertical();
            }
        }
    }

    /**
     * A positive delta moves through the right or bottom edge and any other through the left or
     * top edge; the layouts are refreshed after each move.
     */
    public void moveDivider(float deltaX, float deltaY) {
        if (dividerLine != null) {
            if (deltaX > 0) {
                dividerLine.moveRight(deltaX);
            } else {
                dividerLine.moveLeft(deltaX);
            }

            if (deltaY > 0) {
                dividerLine.moveBottom(deltaY);
            } else {
                dividerLine.moveTop(deltaY);
            }

            refreshLayouts();
        }
    }

    /**
     * Flips the selected image horizontally; without a selection it does nothing.
     */
    public void flipSelected() {
        if (selectedLayout != null) {
            BaseLayoutView imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.flipHorizontal();
            }
        }
    }

    /**
     * Handles touches while a floating layout is being dragged for swapping.
     *
     * @param event the motion event
     */
    public boolean handleSwapTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouch.set(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The floating copy follows the finger; each image under the pointer has its avoid
            // flag cleared while all others are flagged.
            float deltaY = event.getY() - lastTouch.y;
            if (deltaY > 0) {
                dragLayout.moveBottom(deltaY);
            } else {
                dragLayout.moveTop(deltaY);
            }

            float deltaX = event.getX() - lastTouch.x;
            if (deltaX > 0) {
                dragLayout.moveRight(deltaX);
            } else {
                dragLayout.moveLeft(deltaX);
            }

            for (BaseLayoutView layout : collage.getImages()) {
                if (layout.hitTest(event.getX(), event.getY())) {
                    layout.setIsAvoid(false);
                } else {
                    layout.setIsAvoid(true);
                }

                layout.invalidate();
            }

            lastTouch.x = event.getX();
            lastTouch.y = event.getY();

            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release the drag is swapped with the first image under the finger; further hits
            // find dragLayout null only after the direct swap path has cleared it.
            boolean cancel = true;
            for (BaseLayoutView layout : collage.getImages()) {
                layout.setIsAvoid(false);
                layout.invalidate();
                if (dragLayout != null && layout.hitTest(event.getX(), event.getY())) {
                    swapLayouts(layout);
                    cancel = false;
                }
            }

            // A drop over no image swaps the drag with its own source layout, restoring the
            // original picture.
            if (cancel && dragLayout != null) {
                swapLayouts(dragLayout.getImageViewLayout());
            }

            invalidate();
        }

        return true;
    }

    /**
     * Draws every image layout, then every area image, onto an export canvas, mapping view
     * coordinates to the canvas size. Along the way it records whether any drawer is round or
     * path-masked, and it reports padding, rounding, irregular shape, aspect and template name
     * through analytics.
     */
    public void drawCollage(Canvas canvas, int canvasWidth, int canvasHeight) {

        boolean isRound = false;
        boolean isIrregular = false;

        for (BaseLayoutView layoutView : collage.getImages()) {
            if (layoutView.getLayoutDraw() instanceof CircleMaskDrawer || layoutView.getLayoutDraw() instanceof RoundRectRenderer) {
                isRound = true;
            }

            if (layoutView.getLayoutDraw() instanceof PathMaskRenderer) {
                isIrregular = true;
            }

            drawLayout(layoutView, canvas, canvasWidth, canvasHeight);
        }
        for (LayoutImageView image : collage.getAreas()) {
            RectF rect = new RectF();
            image.copyLocationRect(rect);

            // Each area rect is mapped edge by edge from view coordinates into canvas coordinates,
            // with x scaled by the width ratio and y by the height ratio.
            DisplayScaler.getInstance();
            rect = new RectF(
                    DisplayScaler.scale(rect.left, canvasWidth, getWidth()),
                    DisplayScaler.scale(rect.top, canvasHeight, getHeight()),
                    DisplayScaler.scale(rect.right, canvasWidth, getWidth()),
                    DisplayScaler.scale(rect.bottom, canvasHeight, getHeight())
            );

            Bitmap areaBitmap = image.getBitmap();
            if (areaBitmap != null && !areaBitmap.isRecycled()) {
                Rect src = new Rect(0, 0, areaBitmap.getWidth(), areaBitmap.getHeight());
                canvas.drawBitmap(areaBitmap, src, rect, null);
            }
        }

        Map<String, String> parameter = new HashMap<>();

        parameter.put("isFilter", "NO");

        if(padding==0){
            parameter.put("isPadding", "NO");
        }
        else{
            parameter.put("isPadding", "YES");

        }
        if(isRound){
            parameter.put("isRound", "YES");
        }
        else{
            parameter.put("isRound", "NO");

        }
        if(isIrregular){
            parameter.put("isIrregular", "YES");
        }
        else{
            parameter.put("isIrregular", "NO");

        }
        // A square canvas is reported as 1:1, and any other canvas as 5:4.
        if(canvasWidth==canvasHeight){
            parameter.put("isScale", "1:1");
        }
        else{
            parameter.put("isScale", "5:4");

        }

        if (analytics != null)
            analytics.onParamsReady("share4", parameter);

        Map<String, String> parameter1 = new HashMap<>();

        parameter1.put("templateName", collage.getName());
        if(analytics != null)
            analytics.onParamsReady("template4", parameter1);
    }

    /**
     * Cycles the selected image's mask: anything other than a circle becomes a circle, and a
     * circle becomes the shape's own path mask. Images without a path get a rounded rectangle when
     * layoutRound is non-zero, or no drawer at all.
     */
    public void updateLayoutDraw() {
        if (selectedLayout != null) {
            BaseLayoutView imageLayout = selectedLayout.getSelectedImageLayout();

            if (imageLayout != null) {
                if (!(imageLayout.getLayoutDraw() instanceof CircleMaskDrawer)) {
                    imageLayout.setLayoutDraw(new CircleMaskDrawer(imageLayout));
                } else {
                    if (imageLayout instanceof CollageShapeView) {
                        CollageShapeView shapeLayout = (CollageShapeView) imageLayout;
                        imageLayout.setLayoutDraw(new PathMaskRenderer(imageLayout, shapeLayout.getDrawPath()));
                    } else if (imageLayout instanceof CollageSpecialShapeView) {
                        CollageSpecialShapeView shapeLayout = (CollageSpecialShapeView) imageLayout;
                        imageLayout.setLayoutDraw(new PathMaskRenderer(imageLayout, shapeLayout.getDrawPath()));
                    } else if (imageLayout instanceof LayoutView) {
                        LayoutView layout = (LayoutView) imageLayout;
                        imageLayout.setLayoutDraw(new PathMaskRenderer(imageLayout, layout.getPath()));
                    } else {
                        if (this.layoutRound != 0f) {
                            RoundRectRenderer draw = new RoundRectRenderer(imageLayout);
                            draw.setCornerRatio(layoutRound);
                            draw.setRadiusScale(collage.getRatio());
                            imageLayout.setLayoutDraw(draw);
                        } else {
                            imageLayout.setLayoutDraw(null);
                        }
                    }
                }

                imageLayout.invalidate();
            }
        }
    }

    /**
     * Clips to the image's inner rect mapped onto the canvas, then either lets the layout's drawer
     * paint or draws the bitmap with the image matrix. The mask colour fills the clip on top, and
     * save and restore keep the clip from leaking into the next layout.
     */
    public void drawLayout(BaseLayoutView imageLayout, Canvas canvas, int canvasWidth, int canvasHeight) {
        canvas.save();

        RectF rect = new RectF();
        imageLayout.getInnerRect(rect);
        DisplayScaler.getInstance();

        canvas.clipRect(new RectF(
                DisplayScaler.scale(rect.left, canvasWidth, getWidth()),
                DisplayScaler.scale(rect.top, canvasHeight, getHeight()),
                DisplayScaler.scale(rect.right, canvasWidth, getWidth()),
                DisplayScaler.scale(rect.bottom, canvasHeight, getHeight())
        ));

        if (imageLayout.getLayoutDraw() != null) {
            imageLayout.getLayoutDraw().drawImageInPath(canvas, canvasWidth, canvasHeight, getWidth(), getHeight());
        } else {
            IBitmapDrawable curDrawable = (IBitmapDrawable) imageLayout.getDrawable();
            if (curDrawable != null) {
                Bitmap curBitmap = curDrawable.getBitmap();
                if (curBitmap != null && !curBitmap.isRecycled()) {
                    Matrix tempMatrix = imageLayout.getImageViewMatrix();
                    Matrix matrix = new Matrix();
                    matrix.set(tempMatrix);

                    // A single factor taken from the widths scales both axes, so the export
                    // matches the view only when both share an aspect ratio.
                    float scale = (float) canvasWidth / (float) getWidth();

                    // translate in view coordinates, then scale to the canvas
                    matrix.postTranslate(rect.left, rect.top);
                    matrix.postScale(scale, scale);

                    canvas.drawBitmap(curBitmap, matrix, null);
                }
            }
        }

        if (imageLayout.isMaskColor()) {
            canvas.drawColor(imageLayout.getMaskColor());
        }

        canvas.restore();
    }

    /**
     * Posted to the handler so the drag starts after the current event is dispatched; it is
     * ignored while another drag is active, and it marks every image as avoided until the pointer
     * moves over one.
     */
    public void attachDragView(final FloatingImageLayout dragView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dragView != null && dragLayout == null) {
                    dragLayout = dragView;
                    addView(dragLayout);

                    for (BaseLayoutView layout : collage.getImages()) {
                        layout.setIsAvoid(true);
                        layout.invalidate();
                    }
                }
            }
        });
    }

    @Override
    public void onLayoutSelected(BaseLayoutView layoutView) {
        layoutView.invalidate();

        if (selectedLayout != null && hintView != null) {
            if (selectedLayout.getVisibility() == VISIBLE && selectedLayout.getSelectedImageLayout() == layoutView) {
                hintView.setHintControlState(TouchHintView.HintMode.ALL);

                selectedLayout.setVisibility(INVISIBLE);
                hintView.setVisibility(INVISIBLE);

                if(editListener != null) {
                    editListener.onEditStateChanged(selectedLayout.getVisibility() == VISIBLE);
                }

                return;
            }

            RectF rect = new RectF();
            layoutView.getInnerRect(rect);
            selectedLayout.setLocationRect(rect);

            BaseLayoutView oldLayout = selectedLayout.getSelectedImageLayout();
            if (oldLayout != null) {
                oldLayout.setLayoutListener(null);
            }

            layoutView.setLayoutListener(selectedLayout);
            selectedLayout.setSelectedImageLayout(layoutView);
            hintView.setHintControlState(TouchHintView.HintMode.SINGLE);
            hintView.setImageViewLayout(layoutView);
            selectedLayout.setVisibility(VISIBLE);
            hintView.setVisibility(VISIBLE);
            hintView.invalidate();

            if(editListener != null) {
                editListener.onEditStateChanged(selectedLayout.getVisibility() == VISIBLE);
            }
        }
    }

    /**
     * Hides only the frame; the hint overlay and the selected image stay as they are.
     */
    public void hideSelectedLayout(){
        if(selectedLayout != null) {
            this.selectedLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Delayed refresh scheduled by setCollageViewer; it checks the collage again because that may
     * have changed before it runs.
     */
    class RefreshTask implements Runnable {
        @Override
        public void run() {
            if (collage != null && collage.getLines() != null) {
                refreshLayouts();

                requestLayout();
            }
        }
    }

    /**
     * Captures the hint view current at construction, so a task left over from an earlier collage
     * finds a different hint view and does nothing.
     */
    class HideHintTask implements Runnable {
        private TouchHintView hintView;

        public HideHintTask() {
            this.hintView = CollageView.this.hintView;
        }

        @Override
        public void run() {
            if (!hasSelection && CollageView.this.hintView != null) {
                if (CollageView.this.selectedLayout != null) {
                    if (hintView == CollageView.this.hintView) {
                        if (CollageView.this.selectedLayout.getVisibility() != VISIBLE) {
                            CollageView.this.hintView.setVisibility(INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Told whether the selection frame is visible after each selection change.
     */
    public interface OnEditListener {
        void onEditStateChanged(boolean visible);
    }

    /**
     * Called after each move event while a band is being dragged.
     */
    public interface OnMoveListener {
        void onMove();
    }
}
