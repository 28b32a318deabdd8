/*
 * Builds a GL program from decoded native shader text and sets two tint colors and two tint
 * intensities, plus the input image. The colors are uploaded as four-float vectors and the
 * intensities as single floats. Each setter caches its uniform location on first use in a field
 * that starts at -1. All uploads target the current program, so this program must be in use before
 * any setter is called.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLHighlightShadowTintP extends Program {

    private int highlightTintColorUniform = -1;
    private int shadowTintIntensityUniform = -1;
    private int mImgUniform = -1;
    private int shadowTintColorUniform = -1;
    private int highlightTintIntensityUniform = -1;

    public static native String GDLHighlightShadowTintPFS();

    public static native String GDLHighlightShadowTintPVS();

    public GDLHighlightShadowTintP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLHighlightShadowTintPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLHighlightShadowTintPFS()))
        );
    }

    public void setHighlightTintColor(float[] highlightTintColor){
        if(highlightTintColorUniform == -1) highlightTintColorUniform = uniformLocation("highlightTintColor");
        // Reads four floats starting at index 0, for example {1f, 0.5f, 0f, 1f}; the array needs
        // at least four entries, and any extra ones are ignored.
        GLES20.glUniform4fv(highlightTintColorUniform, 1, highlightTintColor, 0);
    }

    public void setShadowTintIntensity(float shadowTintIntensity){
        if(shadowTintIntensityUniform == -1) shadowTintIntensityUniform = uniformLocation("shadowTintIntensity");
        // The intensities are separate from the colors, so changing one intensity leaves its color
        // uniform untouched.
        GLES20.glUniform1f(shadowTintIntensityUniform, shadowTintIntensity);
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

    public void setShadowTintColor(float[] shadowTintColor){
        if(shadowTintColorUniform == -1) shadowTintColorUniform = uniformLocation("shadowTintColor");
        // Uses the same layout as the highlight color: four floats read from index 0.
        GLES20.glUniform4fv(shadowTintColorUniform, 1, shadowTintColor, 0);
    }

    public void setHighlightTintIntensity(float highlightTintIntensity){
        if(highlightTintIntensityUniform == -1) highlightTintIntensityUniform = uniformLocation("highlightTintIntensity");
        GLES20.glUniform1f(highlightTintIntensityUniform, highlightTintIntensity);
    }


}
