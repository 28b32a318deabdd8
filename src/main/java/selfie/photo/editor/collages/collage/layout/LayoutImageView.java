/*
 * A plain ImageView cell that decodes its picture from an asset path on demand and places itself
 * with RelativeLayout margins from locationRect. It joins the LayoutListener contract only for its
 * location: moves, attach and selection calls do nothing, and it reports no name. loadBitmap needs
 * setImagePathFile first, and recycleBitmap frees the decoded image.
 */
package selfie.photo.editor.collages.collage.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import selfie.photo.editor.collages.libs.bitmap.BitmapDecoder;

public class LayoutImageView extends ImageView implements LayoutListener {


    protected RectF locationRect;
    private String imagePathFile;
    private Bitmap bitmap;

    protected LayoutImageView(Context context) {
        super(context);
    }

    /**
     * Apply the value stored in locationRect.
     */
    private void applyLocationRect() {
        // Width and height are truncated while margins are rounded, so a rect (10.6, 0, 110.4, 50)
        // gives width 99 and left margin 11.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) locationRect.width(),
                (int) locationRect.height());
        params.leftMargin = (int) (locationRect.left + 0.5f);
        params.topMargin = (int) (locationRect.top + 0.5f);
        Log.i("MyData", " rect " + locationRect.toString());
        setLayoutParams(params);
    }

    @Override
    public void copyLocationRect(RectF outRect) {
        // A null target is ignored.
        if (outRect != null) {
            outRect.set(locationRect);
        }
    }

    public void loadBitmap() {
        // Decodes only when there is no usable bitmap, so repeated calls are cheap and a recycled
        // one is reloaded.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapDecoder.decodeAsset(getResources(), imagePathFile);
            setImageBitmap(bitmap);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    @Override
    public String getName() {
        return null;
    }

    /**
     * Names are discarded; getName always returns null.
     */
    public void setName(String name) {
    }

    public String getImagePathFile() {
        return imagePathFile;
    }

    public RectF getLocationRect() {
        return locationRect;
    }

    public void setImagePathFile(String imagePathFile) {
        this.imagePathFile = imagePathFile;
    }


    @Override
    public void setLocationRect(RectF rect) {
        locationRect = new RectF(rect);
        applyLocationRect();

    }

    @Override
    public void onChildSelected(LayoutListener layout) {

    }

    @Override
    public void onChildDeselected(LayoutListener layout) {

    }

    @Override
    public void attachLayout(LayoutListener layout) {

    }

    @Override
    public void detachLayout(LayoutListener layout) {

    }

    @Override
    public void moveTop(float offset) {

    }

    @Override
    public void moveLeft(float offset) {

    }

    @Override
    public void moveRight(float offset) {

    }

    @Override
    public void moveBottom(float offset) {

    }


    public void recycleBitmap() {
        // The image is removed from the view before recycling, so the view never holds a recycled
        // bitmap.
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
