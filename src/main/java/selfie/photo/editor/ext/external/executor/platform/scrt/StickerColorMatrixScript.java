/*
 * Turns an Android 4x5 ColorMatrix into a 4x4 multiplier block plus a four-value offset vector for
 * the inherited setters.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.graphics.ColorMatrix;

public class StickerColorMatrixScript extends GDLStickerScriptP {

    public void setColorMatrix(ColorMatrix colorMatrix) {
        /*
          0   1   2   3   4
          5   6   7  	8   9
         	10  11  12  13  14
         	15  16	 17	18  19
         */
        float[] arr = colorMatrix.getArray();
        // From each source row r, the four entries at 5r to 5r+3 are copied to 4r to 4r+3, and the
        // fifth column is left out.
        System.arraycopy(arr, 0, matrixValues, 0, 4);
        System.arraycopy(arr, 5, matrixValues, 4, 4);
        System.arraycopy(arr, 10, matrixValues, 8, 4);
        System.arraycopy(arr, 15, matrixValues, 12, 4);
        setColorMatrix(matrixValues);
        // Offsets come from the fifth column on a 0–255 scale; dividing by 255 maps 255 to 1.0.
        setColorIndex( arr[4] / 255f, arr[9] / 255f, arr[14] / 255f, arr[19] / 255f);
    }

    private float[] matrixValues = new float[16];
}
