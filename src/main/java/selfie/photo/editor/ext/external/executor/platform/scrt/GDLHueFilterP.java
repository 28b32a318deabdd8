/*
 * Builds a GL program from decoded native shader text that takes one image and a single float hue
 * adjustment. Both uniform locations are looked up on first use and cached in fields that start at
 * -1, and they are written to the program currently in use.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLHueFilterP extends Program {

    private int mImgUniform = -1;
    private int hueAdjustUniform = -1;

    public static native String GDLHueFilterPFS();

    public static native String GDLHueFilterPVS();

    public GDLHueFilterP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLHueFilterPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLHueFilterPFS()))
        );
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

    public void setHueAdjust(float adjust) {
        if(hueAdjustUniform == -1) hueAdjustUniform = uniformLocation("hueAdjust");
        // No clamping or conversion is done here, so the caller's value reaches the shader
        // unchanged.
        GLES20.glUniform1f(hueAdjustUniform, adjust);
    }

}
