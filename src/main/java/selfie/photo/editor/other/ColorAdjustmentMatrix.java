/*
 * Builds one colour matrix from the exposure, brightness, saturation, contrast and hue values of a
 * settings object by resetting a caller-supplied matrix and post-concatenating one matrix per
 * adjustment.
 */
package selfie.photo.editor.other;

import android.graphics.ColorMatrix;

import selfie.photo.editor.ext.internal.cmp.animation.ColorFilters;
import selfie.photo.editor.ext.internal.cmp.effect.ColorSettings;

public class ColorAdjustmentMatrix {

    /**
     * Mutates and returns the passed matrix. The order exposure, brightness, saturation, contrast, hue
     * matters because concatenation is not commutative.
     */
    public static ColorMatrix buildColorMatrix (ColorSettings colorSettings, ColorMatrix colorMatrix) {
        // Resetting to identity first keeps repeated calls on the same matrix from stacking
        // earlier adjustments.
        colorMatrix.reset();
        float brightness = colorSettings.getBrightness();
        float contrast = colorSettings.getContrast();
        float saturation = colorSettings.getSaturation();
        float hue = colorSettings.getHue();
        // Exposure is read inline, unlike the other four values; postConcat applies each new
        // matrix after those already in place.
        colorMatrix.postConcat(ColorFilters.exposureMatrix(colorSettings.getExposure()));
        colorMatrix.postConcat(ColorFilters.brightnessMatrix(brightness));
        colorMatrix.postConcat(ColorFilters.saturationMatrix(saturation));
        colorMatrix.postConcat(ColorFilters.contrastMatrix(contrast));
        colorMatrix.postConcat(ColorFilters.hueMatrix(hue));
        return colorMatrix;
    }
}
