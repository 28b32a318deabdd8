/*
 * Wraps a GL shader program built from two decoded native source strings. It has one image
 * sampler, mImg on texture unit 0, a two-component singleStepOffset, and a four-component params
 * uniform. Each location is looked up by name on first use and cached in a field initialised to
 * -1.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBeautyScriptP extends Program {
    private int mImgLocation = -1;
    private int singleStepOffsetLocation = -1;
    private int paramsLocation = -1;

    public GDLBeautyScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBeautyScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBeautyScriptPFS())));
    }

    public void bindMImg(GlTexture texture) {
        if (mImgLocation == -1) {
            mImgLocation = uniformLocation("mImg");
        }
        texture.setFilter(mImgLocation, GLES20.GL_TEXTURE0);
    }

    public void setSingleStepOffset(float x, float y) {
        if (singleStepOffsetLocation == -1) {
            singleStepOffsetLocation = uniformLocation("singleStepOffset");
        }
        GLES20.glUniform2f(singleStepOffsetLocation, x, y);
    }

    public void setParams(float[] values) {
        if (paramsLocation == -1) {
            paramsLocation = uniformLocation("params");
        }
        // Sends one vec4 starting at index 0, so only values[0] to values[3] are read and the
        // array needs at least four elements.
        GLES20.glUniform4fv(paramsLocation, 1, values, 0);
    }

    public static native String GDLBeautyScriptPVS();

    public static native String GDLBeautyScriptPFS();
}
