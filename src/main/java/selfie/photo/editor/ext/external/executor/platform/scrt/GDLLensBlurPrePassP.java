/*
 * Builds a GL program from decoded native shader text that takes one image and a float power. Both
 * uniform locations are resolved by name on first use, cached in fields that start at -1, and
 * written to the program currently in use.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLLensBlurPrePassP extends Program {

    private int powerUniform = -1;
    private int mImgUniform = -1;

    public static native String GDLLensBlurPrePassPFS();

    public static native String GDLLensBlurPrePassPVS();

    public GDLLensBlurPrePassP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLLensBlurPrePassPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLLensBlurPrePassPFS()))
        );
    }

    public void setPower(float power) {
        // Power is sent unchanged as a single float; nothing here limits its range.
        if(powerUniform == -1) powerUniform = uniformLocation("power");
        GLES20.glUniform1f(powerUniform, power);
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

}
