/*
 * Builds one ColorMatrix per photo adjustment. Each method is a standalone factory that returns a
 * new matrix, so the matrices can be used alone or combined. An input of 0 gives the identity in
 * every case, and no method changes alpha.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.graphics.ColorMatrix;

/**
 * Colour matrices for the adjustments. Each value is an offset from 0 (no change): saturation -1
 * is grey, brightness 1 adds full white, contrast 1 doubles the distance from mid-grey, exposure 1
 * doubles each channel (one stop); hue is in degrees.
 */
public class ColorFilters {

    public static ColorMatrix brightnessMatrix(float brightness) {
        // Offsets are in 0..255 channel units, so brightness 0.2 adds 51 to red, green and blue.
        float offset = brightness * 255f;
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    public static ColorMatrix exposureMatrix(float exposure) {
        ColorMatrix matrix = new ColorMatrix();
        // Exposure -1 gives scale 0.5, which halves each channel; exposure 1 gives scale 2.
        float scale = (float) Math.pow(2, exposure);
        matrix.setScale(scale, scale, scale, 1);
        return matrix;
    }

    public static ColorMatrix saturationMatrix(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // setSaturation treats 1 as unchanged, so the offset is shifted: saturation -1 becomes 0.
        matrix.setSaturation(1f + saturation);
        return matrix;
    }

    public static ColorMatrix contrastMatrix(float contrast) {
        float scale = 1f + contrast;
        // The offset keeps mid-grey fixed. Contrast 0.5 gives scale 1.5 and offset -63.75, and
        // 127.5 * 1.5 - 63.75 = 127.5.
        float offset = 127.5f * (1f - scale);
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    public static ColorMatrix hueMatrix(float degrees) {
        ColorMatrix matrix = new ColorMatrix();
        // For 0 degrees the identity matrix is returned directly, without the trigonometry.
        if (degrees == 0) return matrix;
        float angle = (float) Math.toRadians(degrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Luminance weights for red, green and blue; the rows rotate hue while keeping this
        // weighted brightness.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        matrix.set(new float[]{
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * -0.283f, 0, 0,
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
        return matrix;
    }
}
