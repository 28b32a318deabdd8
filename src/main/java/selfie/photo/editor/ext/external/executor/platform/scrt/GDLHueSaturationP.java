/*
 * Builds a GL program from decoded native shader text with an input image and two float uniforms,
 * hue and saturation. Each location is looked up by name once it is first needed, then reused from
 * a field that starts at -1. Uniform writes go to the current program, so this program must be in
 * use beforehand.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLHueSaturationP extends Program {

    private int hueUniform = -1;
    private int mImgUniform = -1;
    private int saturationUniform = -1;

    public static native String GDLHueSaturationPFS();

    public static native String GDLHueSaturationPVS();

    public GDLHueSaturationP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLHueSaturationPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLHueSaturationPFS()))
        );
    }

    public void setHue(float hue) {
        if(hueUniform == -1) hueUniform = uniformLocation("hue");
        // Hue and saturation are set independently; each keeps its last value in the program
        // object until it is set again.
        GLES20.glUniform1f(hueUniform, hue);
    }

    public void setSaturation(float saturation) {
        if(saturationUniform == -1) saturationUniform = uniformLocation("saturation");
        GLES20.glUniform1f(saturationUniform, saturation);
    }

    public void bindImage(GlTexture t) {
        // The image is tied to texture unit GL_TEXTURE0 through the location of "mImg".
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

}
