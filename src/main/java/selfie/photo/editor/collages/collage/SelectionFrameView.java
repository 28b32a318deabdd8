/*
 * Holds the selected cell's rectangle in bounds and a padding-grown copy in paddedBounds, and
 * copies paddedBounds into this view's RelativeLayout margins and size so the frame sits over the
 * cell. setLocationRect must run before the move, padding, selection and copy methods, which read
 * bounds with no null check. As a LayoutListener it receives edge drags through the four move
 * methods: each shifts one edge, resizes the params and re-anchors the handles. setShowButton
 * picks which handles show from the collage's blocks and overlays.
 */
package selfie.photo.editor.collages.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import selfie.photo.editor.R;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout.CollageBlock;
import selfie.photo.editor.collages.collage.layout.CollageOverlay;
import selfie.photo.editor.collages.collage.layout.LayoutListener;
import selfie.photo.editor.collages.collage.layout.LayoutView;
import selfie.photo.editor.collages.collage.layout2.CollageData;

/**
 * View that draws a stroked rectangle around the selected layout view. Also it holds handles placed on
 * the edges of the area.
 */
public class SelectionFrameView extends View implements LayoutListener {

    private int strokeWidth; // stroke width in pixels
    private Paint paint;

    private RectF bounds; // rect to draw to
    private RectF paddedBounds; // bounds adjusted by the padding

    /**
     * Handles are re-anchored from bounds after every change; updateHandlePositions skips any that
     * are null.
     */
    private HandleView leftHandle;
    private HandleView topHandle;
    private HandleView rightHandle;
    private HandleView bottomHandle;

    // padding around the layout to draw the frame, in pixels
    private float padding;
    /**
     * The selected cell: a LayoutView gets its outline path stroked, any other type the padded
     * rectangle. setShowButton looks this value up.
     */
    private BaseLayoutView selectedLayout;
    private ViewGroup buttonParent;

    public SelectionFrameView(Context context) {
        super(context);

        paint = new Paint();

        // set stroke width depending on device density
        strokeWidth = ScreenUtils.dpToPx(context, 2.25f);


        paint.setColor(context.getResources().getColor(R.color.colorAccent)); // get color
        paint.setStyle(Paint.Style.STROKE); // only draw the outline of the rectangle
        paint.setStrokeWidth(strokeWidth); // set outline width


    }

    @SuppressLint("NewApi")
    private void useSoftwareLayer(View view) {
        // layer types are only available from API 11
        if (Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Moves the left edge and the left margin by diff, then edits the existing params in place.
     * Adding 1 before truncating gives a width of 201 for 200.4, one wider than the rounding in
     * updateLayoutParams gives.
     */
    @Override
    public void moveLeft(float diff) {

        bounds.left += diff;
        paddedBounds.left += diff;


        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();

        params.leftMargin = (int) (paddedBounds.left);
        params.width = (int) (paddedBounds.width() + 1);
        updateHandlePositions();
    }

    /**
     * Only the height changes; the top margin stays, so only the bottom edge moves.
     */
    @Override
    public void moveBottom(float diff) {
        bounds.bottom += diff;
        paddedBounds.bottom += diff;

        LayoutParams params = (LayoutParams) getLayoutParams();

        params.height = (int) (paddedBounds.height() + 1);

        updateHandlePositions();
    }


    @Override
    public void moveRight(float diff) {
        bounds.right += diff;
        paddedBounds.right += diff;

        LayoutParams params = (LayoutParams) getLayoutParams();

        params.width = (int) (paddedBounds.width() + 1);
        updateHandlePositions();
    }

    public BaseLayoutView getSelectedImageLayout() {
        return selectedLayout;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (selectedLayout instanceof LayoutView) {
            // The software layer is set again on every draw of a LayoutView outline.
            useSoftwareLayer(this);
            paint.setStyle(Paint.Style.STROKE);

            LayoutView layoutView = (LayoutView) selectedLayout;

            Path path = new Path();
            path.addPath(layoutView.getPath());
            Matrix matrix = new Matrix();
            // Shrinks the path so a stroke centered on it stays inside the view. With width 200
            // and stroke 6, scaleX is 194/200 = 0.97, which maps x from 0..200 to 0..194, and
            // after the 3px shift to 3..197.
            float scaleX = (bounds.width() - strokeWidth)/bounds.width();
            float scaleY = (bounds.height() - strokeWidth)/bounds.height();
            matrix.setScale(scaleX, scaleY);
            // strokeWidth is an int, so strokeWidth/2 truncates; a width of 5 gives 2.
            matrix.postTranslate(strokeWidth/2, strokeWidth/2);
            path.transform(matrix);

            canvas.drawPath(path, paint);
        } else {
            if (bounds != null) {
                // Coordinates are local to this view, whose size is paddedBounds, so insetting by
                // half the stroke keeps the whole stroke inside the view's edges.
                RectF strokeRect = new RectF(
                        strokeWidth / 2,
                        strokeWidth / 2,
                        paddedBounds.width() - (strokeWidth / 2),
                        paddedBounds.height() - (strokeWidth / 2));

                // draw rect that the layout grows in
                canvas.drawRect(strokeRect, paint);
            }
        }
    }

    /**
     * Adds the handles to the given parent; a view can have only one parent, so a second call with
     * the handles already attached throws.
     */
    public void setBtnFather(ViewGroup buttonParent) {
        this.buttonParent = buttonParent;
        buttonParent.addView(topHandle);
        buttonParent.addView(leftHandle);
        buttonParent.addView(bottomHandle);
        buttonParent.addView(rightHandle);
    }

    @Override
    public void setLocationRect(RectF rect) {
        // Stored as a copy, so later edge moves never change the caller's rect.
        bounds = new RectF(rect);

        // Grows bounds by padding on every side; left 100 with padding 10 gives 90.
        paddedBounds = new RectF();
        paddedBounds.left = bounds.left - padding;
        paddedBounds.right = bounds.right + padding;
        paddedBounds.top = bounds.top - padding;
        paddedBounds.bottom = bounds.bottom + padding;

        updateLayoutParams();

        // update position of handles
        updateHandlePositions();
    }

    @Override
    public void copyLocationRect(RectF rect) {
        // Throws if setLocationRect has not run yet, because bounds is still null.
        rect.set(bounds);
    }

    /**
     * Sets the padding and grows the frame bounds outward by it on all sides, then updates the margins and size of
     * the view.
     *
     * @param padding1 padding on all sides in pixels
     */
    public void setPaddingLayout(float padding1) {
        this.padding = padding1;

        paddedBounds.left = bounds.left - padding;
        paddedBounds.right = bounds.right + padding;
        paddedBounds.top = bounds.top - padding;
        paddedBounds.bottom = bounds.bottom + padding;


        // This edits the existing params in place, so params must already be set, for example by
        // setLocationRect.
        applyMargins();
    }

    public void setSelectedImageLayout(BaseLayoutView view) {
        this.selectedLayout = view;

        // Selecting a cell resets paddedBounds to bounds with no padding, but the padding field
        // keeps its value for the next setLocationRect.
        paddedBounds = new RectF();
        paddedBounds.left = bounds.left;
        paddedBounds.right = bounds.right;
        paddedBounds.top = bounds.top;
        paddedBounds.bottom = bounds.bottom;

        // apply margins to position the view in its RelativeLayout parent
        updateLayoutParams();

        requestLayout();
    }

    /**
     * Checks which collage parent contains the current layout in selectedImageLayout and set the visibility for
     * the handle.
     *
     * @param collageData that is checked for
     */
    public void setShowButton(CollageData collageData) {
        boolean showLeftButton = false;
        boolean showTopButton = false;

        boolean showRightButton = false;
        boolean showBottomButton = false;

        // Finding the cell in any block's bottom-edge list turns on the left handle, and in any
        // top-edge list the top handle. indexOf matches with equals.
        for (CollageBlock collageBlock : collageData.getBlocks()) {
            int index = collageBlock.getBottomEdgeLayouts().indexOf(selectedLayout);
            if (index != -1) {
                showLeftButton = true;
            }
            index = collageBlock.getTopEdgeLayouts().indexOf(selectedLayout);
            if (index != -1) {
                showTopButton = true;
            }
        }

        // Overlays decide the other two handles: right-edge membership turns on the right handle,
        // and left-edge membership turns on the bottom handle.
        for (CollageOverlay collageOverlay : collageData.getOverlays()) {
            int index = collageOverlay.getRightEdgeLayouts().indexOf(selectedLayout);
            if (index != -1) {
                showRightButton = true;
            }

            index = collageOverlay.getLeftEdgeLayouts().indexOf(selectedLayout);
            if (index != -1) {
                showBottomButton = true;
            }
        }


        // A handle with no match becomes INVISIBLE, which still keeps its space in the parent.
        topHandle.setVisibility(showTopButton ? View.VISIBLE : INVISIBLE);
        leftHandle.setVisibility(showLeftButton ? View.VISIBLE : INVISIBLE);
        bottomHandle.setVisibility(showBottomButton ? View.VISIBLE : INVISIBLE);
        rightHandle.setVisibility(showRightButton ? View.VISIBLE : INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setCollageViewer(CollageData data) {

    }

    @Override
    public void moveTop(float diff) {
        bounds.top += diff;
        paddedBounds.top += diff;

        LayoutParams params = (LayoutParams) getLayoutParams();

        params.topMargin = (int) (paddedBounds.top);
        params.height = (int) (paddedBounds.height() + 1);
        updateHandlePositions();
    }

    @Override
    public void attachLayout(LayoutListener layout) {

    }

    @Override
    public void detachLayout(LayoutListener layout) {

    }


    @Override
    public void onChildSelected(LayoutListener child) {

    }

    @Override
    public void onChildDeselected(LayoutListener child) {

    }

    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {

    }


    /**
     * Rounds by adding 0.5 and then truncating: left 10.6 gives 11 and width 99.4 gives 99.
     * Truncation goes toward zero, so a left of -0.7 gives 0.
     */
    private void updateLayoutParams() {

        LayoutParams params = new LayoutParams((int) (paddedBounds.width()), (int) (paddedBounds.height()));

        params.leftMargin = (int) (paddedBounds.left + 0.5f);
        params.topMargin = (int) (paddedBounds.top + 0.5f);
        params.width = (int) (paddedBounds.width() + 0.5f);
        params.height = (int) (paddedBounds.height() + 0.5f);

        setLayoutParams(params);
    }

    private void applyMargins() {
        LayoutParams params = (LayoutParams) getLayoutParams();

        params.leftMargin = (int) (paddedBounds.left + 0.5f);
        params.topMargin = (int) (paddedBounds.top + 0.5f);
        params.width = (int) (paddedBounds.width() + 0.5f);
        params.height = (int) (paddedBounds.height() + 0.5f);


    }

    /**
     * Anchors use the unpadded bounds. For bounds (0, 0, 200, 100), the top handle goes to (100,
     * 0), left to (100, 100), bottom to (0, 50) and right to (200, 50).
     */
    private void updateHandlePositions() {
        if (topHandle != null) {
            topHandle.setAnchor(bounds.left + (bounds.width()) / 2, bounds.top);
        }
        if (leftHandle != null) {
            leftHandle.setAnchor(bounds.left + (bounds.width() / 2), bounds.bottom);
        }
        if (bottomHandle != null) {
            bottomHandle.setAnchor(bounds.left, bounds.top + (bounds.height() / 2));
        }
        if (rightHandle != null) {
            rightHandle.setAnchor(bounds.right, bounds.top + (bounds.height() / 2));
        }
    }
}
