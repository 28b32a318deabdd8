/*
 * A zoomable collage cell built on ImageViewTouch. It keeps an outer locationRect in parent
 * coordinates and an innerRect inset by paddingLayout. It sizes its RelativeLayout margins from
 * innerRect and lets the library pan and zoom the photo inside. Edge moves, selection and attach
 * calls update the rects and pass on to an optional LayoutListener, so cells can be chained.
 * Drawing goes to a LayoutDraw when one is set; otherwise the library draws and the view adds dim
 * and mask-color overlays. setLocationRect must run before any move, padding or touch call, since
 * they all read the rects it creates.
 */
package selfie.photo.editor.collages.collage.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import selfie.photo.editor.collages.collage.FloatingImageLayout;
import selfie.photo.editor.collages.collage.ItemProperties;
import selfie.photo.editor.collages.collage.LayoutDraw;
import selfie.photo.editor.collages.collage.PathMaskLayoutDraw;
import selfie.photo.editor.collages.collage.SvgShapeDrawer;

public class BaseLayoutView extends ImageViewTouch implements LayoutListener, ImageViewTouch.OnImageViewTouchSingleTapListener {
    /**
     * locationRect shrunk by paddingLayout on each side; the view's own bounds follow it.
     */
    protected RectF innerRect;
    /**
     * Outer cell rectangle in the parent's coordinates, copied on each setLocationRect.
     */
    protected RectF locationRect;
    /**
     * When true, the photo may zoom out to 0.1 and pans by raw translation.
     */
    private boolean freeMove = false;
    private LayoutListener layoutListener;
    /**
     * Turns on a translucent dark overlay. onDraw here and PathMaskLayoutDraw both read it.
     */
    private boolean isAvoid = false;
    private Bitmap layoutBitmap;
    /**
     * Read by the long-click handler: any value above 1 is reset to 0 instead of recycling the
     * image.
     */
    private int point = 0;
    private String name = null;
    private selfie.photo.editor.collages.collage.layout2.CollageData collageViewer;
     private SelectedLayoutListener selectedLayoutListener;

    private int imageSize;
    private boolean maskColorEnabled;
    private int maskColor;
    private ItemProperties imageInfo;
    private LayoutDraw layoutDraw;
    /**
     * Inset used for innerRect. It stays unchanged when a PathMaskLayoutDraw takes the padding as
     * its stroke width.
     */
    private float paddingLayout;
    private Uri oriImageUri;
    /**
     * The first rect passed to setLocationRect; later calls leave it untouched.
     */
    private RectF originalRect;

    public BaseLayoutView(Context context) {
        super(context, null);
        initListeners();
    }

    /**
     * Update the LayoutParam in content view.
     */
    private void updateLayoutParams() {
        RectF newRect = innerRect;
        // Skips an inverted rect, which a padding over half the cell would produce. The current
        // LayoutParams object is edited in place.
        if (newRect.left <= newRect.right && newRect.top <= newRect.bottom) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // Adding 0.5 before the int cast rounds non-negative values to the nearest integer:
            // 4.6 becomes 5.
            params.leftMargin = (int) (newRect.left + 0.5f);
            params.topMargin = (int) (newRect.top + 0.5f);
            params.width = (int) (newRect.width() + 0.5f);
            params.height = (int) (innerRect.height() + 0.5f);

        }
    }

    /**
     * Apply the value stored in {@code innerRect} to its LayoutParam.
     */
    private void applyLayoutParams() {
        // Builds fresh params, so the view needs no params before the first setLocationRect,
        // unlike the move methods, which cast the existing ones.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) innerRect.width(),
                (int) innerRect.height());
        params.leftMargin = (int) (innerRect.left + 0.5f);
        params.topMargin = (int) (innerRect.top + 0.5f);
        params.width = (int) (innerRect.width() + 0.5f);
        params.height = (int) (innerRect.height() + 0.5f);
        setLayoutParams(params);
    }

    private void initListeners() {
        setOnLongClickListener(new LongClickListener());
        // Taps go to onSingleTapConfirmed, which reports the selection.
        setSingleTapListener(this);
    }

    @Override
    public void moveBottom(float offset) {
        // Both rects move by the signed offset. moveBottom(10) with inner top 5 and bottom 95
        // gives height 100 and params height 101.
        locationRect.bottom += offset;
        innerRect.bottom += offset;
        if (innerRect.top < innerRect.bottom) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.height = (int) (innerRect.height() + 1);
        }
        // Passes the same offset on so a linked listener's edge moves too.
        if (layoutListener != null)
            layoutListener.moveBottom(offset);
    }

    @Override
    public void moveRight(float offset) {
        locationRect.right += offset;
        innerRect.right += offset;
        if (innerRect.left < innerRect.right) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.width = (int) (innerRect.width() + 1);
        }
        if (layoutListener != null)
            layoutListener.moveRight(offset);
    }

    @Override
    public boolean equals(Object o) {
        // Any listener with the same name counts as equal, including two with null names, since
        // TextUtils.equals treats two nulls as equal.
        if (o instanceof LayoutListener)
            return TextUtils.equals(this.name, ((LayoutListener) o).getName());

        return this == o;
    }

    /**
     * x and y are in the parent's coordinates, the space of locationRect. Rectangular cells test
     * the outer rect. SVG shapes get the point shifted to cell-local coordinates, so (130, 40)
     * with rect origin (100, 0) is tested as (30, 40).
     */
    public boolean hitTest(float x, float y) {
        if (!(getLayoutDraw() instanceof SvgShapeDrawer)) {
            RectF rect = new RectF();
            copyLocationRect(rect);
            return rect.contains(x, y);
        }
        SvgShapeDrawer svgShapeDrawer = (SvgShapeDrawer) getLayoutDraw();
        RectF rectF = locationRect;
        if (svgShapeDrawer.containsPoint(x - rectF.left, y - rectF.top))
            return true;
        else
            return false;
    }

    /**
     * Returns a FloatingImageLayout that shares this view's bitmap and display matrix, has zoom
     * limits 1 to 4, and uses this view as its matrix source. Because the Bitmap instance is
     * shared, the copy stops drawing once this view recycles it. The copy has no padding, so its
     * bounds cover the whole location rect.
     */
    public FloatingImageLayout duplicate() {
        FloatingImageLayout layout = new FloatingImageLayout(getContext());
        RectF rectF = new RectF();
        copyLocationRect(rectF);

        layout.setLocationRect(rectF);
        layout.setName(this.getName());
        layout.setImageBitmap(layoutBitmap, this.getDisplayMatrix(), 1, 4);
        layout.setImageViewLayout(this);
        layout.setIsMaskColor(maskColorEnabled);
        layout.setMaskColor(maskColor);
        layout.setOriImageUri(oriImageUri);
        layout.setImageSize(imageSize);
        return layout;
    }


    public ItemProperties getImageInfo() {
        return imageInfo;
    }

    public int getImageSize() {
        return imageSize;
    }

    public LayoutDraw getLayoutDraw() {
        return layoutDraw;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public int getPoint() {
        return point;
    }

    public Bitmap getmBitmap() {
        return layoutBitmap;
    }

    public void flipHorizontal() {
        // Mirrors the library's user transform around the view's center, then setImageMatrix
        // applies the combined matrix.
        mSuppMatrix.postScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    public void flipVertical() {
        mSuppMatrix.postScale(1, -1, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    public boolean isAvoid() {
        return isAvoid;
    }

    public boolean isMaskColor() {
        return maskColorEnabled;
    }


    @Override
    public void copyLocationRect(RectF outRect) {
        outRect.set(locationRect);
    }

    @Override
    public void onChildSelected(LayoutListener layout) {
        if (layoutListener != null) {
            layoutListener.onChildSelected(layout);
        }
    }

    @Override
    public void onChildDeselected(LayoutListener layout) {
        if (layoutListener != null) {
            layoutListener.onChildDeselected(layout);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A LayoutDraw replaces all drawing, including the overlays, so it must draw those itself,
        // as PathMaskLayoutDraw does.
        if (layoutDraw != null) {
            layoutDraw.draw(canvas);
        } else {
            super.onDraw(canvas);
            if (isAvoid) {
                // Dim overlay first, mask color on top.
                canvas.drawColor(Color.parseColor("#99000000"));
            }
            if (maskColorEnabled) {
                canvas.drawColor(maskColor);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-interactive viewer disables touches; returning false lets them fall through.
        if (collageViewer != null && collageViewer.isInteractive() == false)
            return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Event coordinates are local, so the location origin is added to reach the parent
            // space that hitTest expects. Returning false on DOWN declines the whole gesture.
            boolean innerTouch = hitTest(event.getX() + locationRect.left, event.getY() + locationRect.top);

            if (!innerTouch) {
                return innerTouch;
            }
            super.onTouchEvent(event);
            return innerTouch;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            super.onTouchEvent(event);
            if (collageViewer == null)
                return false;

            // The collage viewer is hidden while the photo is dragged and shown again on UP.
            collageViewer.setVisible(false);
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (collageViewer != null) {
                collageViewer.setVisible(true);
            }
            super.onTouchEvent(event);

            return false;
        }

        return false;
    }

    public void setCollageViewer(selfie.photo.editor.collages.collage.layout2.CollageData collageView) {
        this.collageViewer = collageView;
    }

    public void setFreeMove(boolean freeMove) {
        this.freeMove = freeMove;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Free-move cells may zoom out to a tenth; others cannot go below scale 1. Both allow
        // zooming in to 4.
        if (freeMove)
            setImageBitmap(bm, null, 0.1f, 4);
        else
            setImageBitmap(bm, null, 1, 4);
    }

    public void setImageInfo(ItemProperties imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setIsAvoid(boolean avoid) {
        this.isAvoid = avoid;
    }

    public void setIsMaskColor(boolean isMaskColor) {
        this.maskColorEnabled = isMaskColor;
    }

    public void setLayoutDraw(LayoutDraw layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void setLocationRect(RectF rect) {
        if (originalRect == null) {
            // Recorded only on the first call, so originalRect keeps the starting cell bounds.
            originalRect = new RectF(rect);
        }
        locationRect = new RectF(rect);
        innerRect = new RectF();
        // Padding 5 on (0, 0, 100, 100) gives an inner rect of (5, 5, 95, 95), 90 pixels square.
        innerRect.left = locationRect.left + paddingLayout;
        innerRect.right = locationRect.right - paddingLayout;
        innerRect.top = locationRect.top + paddingLayout;
        innerRect.bottom = locationRect.bottom - paddingLayout;

        applyLayoutParams();
        if (layoutListener != null) {
            // The unpadded rect is passed on, not the inner one.
            layoutListener.setLocationRect(rect);
        }
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    public void setPaddingLayout(float padding) {

        // A path mask turns padding into its stroke width and leaves paddingLayout as it was, so
        // the inner rect is then recomputed with the old inset. Needs setLocationRect first, since
        // innerRect and locationRect are read directly.
        if (layoutDraw instanceof PathMaskLayoutDraw) {
            PathMaskLayoutDraw pathMaskDraw = (PathMaskLayoutDraw) layoutDraw;
            pathMaskDraw.setStrokeScale(padding);
        } else {
            paddingLayout = padding;
        }

        innerRect.left = locationRect.left + paddingLayout;
        innerRect.right = locationRect.right - paddingLayout;
        innerRect.top = locationRect.top + paddingLayout;
        innerRect.bottom = locationRect.bottom - paddingLayout;
        updateLayoutParams();
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSelectedLayoutListener(SelectedLayoutListener selectedLayoutListener) {
        this.selectedLayoutListener = selectedLayoutListener;
    }

    /**
     * Clears the image and recycles its bitmap.
     */
    public void recycleBitmap() {
        // Clearing the drawable first leaves the view without a reference to the bitmap that
        // setmBitmap(null) then recycles.
        setImageDrawable(null);
        setmBitmap(null);
    }

    public void setmBitmap(Bitmap mBitmap) {
        // The old bitmap is recycled unless it is the one being set or is already recycled, so
        // passing the current bitmap again keeps it usable.
        if (layoutBitmap != null && layoutBitmap != mBitmap && !layoutBitmap.isRecycled())
            layoutBitmap.recycle();

        layoutBitmap = mBitmap;
    }



    @Override
    public void moveLeft(float offset) {
        // A positive offset moves the left edge right and narrows the cell. The margin is
        // truncated here, not rounded.
        locationRect.left += offset;
        innerRect.left += offset;
        if (innerRect.left < innerRect.right) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.leftMargin = (int) (innerRect.left);
            params.width = (int) (innerRect.width() + 1);
        }
        if (layoutListener != null)
            layoutListener.moveLeft(offset);
    }

    @Override
    public void setImageBitmap(Bitmap mBitmap, Matrix matrix, float minScale, float maxScale) {
        // Replaces layoutBitmap directly; unlike setmBitmap it does not recycle the previous one.
        // DisplayType NONE asks the library to show the image without fitting it to the view.
        layoutBitmap = mBitmap;
        setDisplayType(ImageViewTouchBase.DisplayType.NONE);
        super.setImageBitmap(mBitmap, matrix, minScale, maxScale);

    }

    @Override
    protected void onViewPortChanged(float left, float top, float right, float bottom) {
        // The photo is laid out in the cell's own coordinates, not in the parent's.
        super.onViewPortChanged(0, 0, right - left, bottom - top);
    }

    public void setImageWithMatrix(Bitmap mBitmap, Matrix matrix) {
        if (freeMove)
            setImageBitmap(mBitmap, matrix, 0.1f, 4);
        else
            setImageBitmap(mBitmap, matrix, 1, 4);
    }

    public BaseLayoutView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initListeners();
    }

    @Override
    public void moveTop(float offset) {
        // Same scheme as moveLeft on the vertical axis: a positive offset lowers the top edge and
        // shortens the cell.
        locationRect.top += offset;
        innerRect.top += offset;
        if (innerRect.top < innerRect.bottom) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.topMargin = (int) (innerRect.top);
            params.height = (int) (innerRect.height() + 1);
        }
        if (layoutListener != null)
            layoutListener.moveTop(offset);
    }

    @Override
    public void detachLayout(LayoutListener layout) {
        if (layoutListener != null) {
            layoutListener.detachLayout(layout);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Copies the padded inner rect into the given rect.
     *
     * @param sRect target rect.
     */
    public void getInnerRect(RectF sRect) {
        sRect.set(innerRect);
    }

    @Override
    public void attachLayout(LayoutListener layout) {
        if (layoutListener != null) {
            layoutListener.attachLayout(layout);

        }
    }

    @Override
    protected void panBy(double distanceX, double distanceY) {
        if (freeMove) {
            // In free-move mode the raw scroll distance translates the image directly; otherwise
            // the base class handles panning.
            mScrollPoint.set((float) distanceX, (float) distanceY);
            postTranslate(mScrollPoint.x, mScrollPoint.y);
        } else {
            super.panBy(distanceX, distanceY);
        }

    }

    // Single tap: notify the selection listener.
    @Override
    public void onSingleTapConfirmed() {
        if (selectedLayoutListener != null)
            selectedLayoutListener.onLayoutSelected(this);
    }

    /**
     * Receives the cell that got a confirmed single tap.
     */
    public interface SelectedLayoutListener {
        void onLayoutSelected(BaseLayoutView imageView);
    }

    class LongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // A point above 1 only resets the counter. Otherwise the viewer is shown and asked to
            // recycle this cell's image. Returning false leaves the long click unconsumed.
            if (point > 1)
                point = 0;
            else {
                if (collageViewer != null) {
                    collageViewer.setVisible(true);
                    collageViewer.recycleImage(BaseLayoutView.this);
                }
            }
            return false;
        }
    }
}
