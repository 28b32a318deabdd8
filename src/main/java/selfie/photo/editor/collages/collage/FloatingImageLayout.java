/*
 * A drag copy of a collage cell. It draws the bitmap of a linked BaseLayoutView through that
 * view's current image matrix. It moves itself by editing its RelativeLayout margins, and it takes
 * every touch so events stop here. BaseLayoutView.duplicate creates it and sets the linked view.
 * setImageViewLayout must run before the first draw, because onDraw reads imageLayout without a
 * null check.
 */
package selfie.photo.editor.collages.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FloatingImageLayout extends selfie.photo.editor.collages.collage.layout.BaseLayoutView {

    private selfie.photo.editor.collages.collage.layout.BaseLayoutView imageLayout;

    public FloatingImageLayout(Context context) {
        super(context, null);
    }

    /**
     * Move the Layout up by the absolute offset.
     *
     * @param offset
     */
    @Override
    public void moveTop(float offset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Only the size of offset counts, so the method fixes the direction: moveTop(-4) and
        // moveTop(4) both raise the view 4 pixels. The float is truncated, so offsets below 1 do
        // nothing.
        params.topMargin -= (int) Math.abs(offset);
        setLayoutParams(params);
    }

    /**
     * Move the Layout left by the absolute offset.
     *
     * @param offset
     */
    @Override
    public void moveLeft(float offset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin -= (int) Math.abs(offset);
        setLayoutParams(params);

    }

    /**
     * Move the Layout down by the absolute offset.
     *
     * @param offset
     */
    @Override
    public void moveBottom(float offset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.topMargin += (int) Math.abs(offset);
        setLayoutParams(params);

    }

    /**
     * Move the Layout right by the absolute offset.
     *
     * @param offset
     */
    @Override
    public void moveRight(float offset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // All four moves cast to RelativeLayout.LayoutParams, so the view must already sit in a
        // RelativeLayout with params set.
        params.leftMargin += (int) Math.abs(offset);
        setLayoutParams(params);

    }

    public selfie.photo.editor.collages.collage.layout.BaseLayoutView getImageViewLayout() {
        return imageLayout;
    }


    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = getmBitmap();
        // Skips drawing once the source view has recycled the shared bitmap.
        if (bitmap != null && !bitmap.isRecycled() && canvas != null)
            canvas.drawBitmap(bitmap, imageLayout.getImageMatrix(), null);
    }

    public void setImageViewLayout(selfie.photo.editor.collages.collage.layout.BaseLayoutView imageLayout) {
        this.imageLayout = imageLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes every touch stream, so no touch reaches the views below.
        return true;
    }
}
