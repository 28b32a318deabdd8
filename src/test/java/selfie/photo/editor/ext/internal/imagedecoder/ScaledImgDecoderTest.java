/*
 * Subclasses ScaledImgDecoder so that createImageSize reports a 300 × 200 source and decodeBitmap
 * only records the width and height it is asked for. The test then checks the size decodeSampled
 * requests for a 100 × 100 box.
 */
package selfie.photo.editor.ext.internal.imagedecoder;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selfie.photo.editor.ext.internal.cmp.option.mode.ViewStateSet;
import selfie.photo.editor.geometry.ImageSize;

/** decodeSampled fits a 3:2 image into a square box by its true aspect ratio. */
@RunWith(RobolectricTestRunner.class)
public class ScaledImgDecoderTest {

    /**
     * Width and height of the last decodeBitmap request, written by the override below.
     */
    private final int[] decoded = new int[2];

    private final ScaledImgDecoder decoder = new ScaledImgDecoder(null, 0) {
        @Override
        protected Bitmap decodeBitmap(int width, int height, RectF region, ViewStateSet stateSet) {
            decoded[0] = width;
            decoded[1] = height;
            return null;
        }

        @Override
        protected ImageSize createImageSize() {
            return new ImageSize(300, 200);
        }

        @Override
        public Drawable getDrawable() {
            return null;
        }
    };

    @Test
    public void fitKeepsBothSidesInsideTheBox() {
        // 300 × 200 scaled by 100/300 gives 100 × 66.67; the expected 67 means the height is
        // rounded, not truncated.
        decoder.decodeSampled(100, 100, true, null);
        assertEquals(100, decoded[0]);
        assertEquals(67, decoded[1]);
    }
}
