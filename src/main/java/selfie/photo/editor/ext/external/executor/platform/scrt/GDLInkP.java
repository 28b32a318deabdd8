/*
 * Builds a GL program from decoded native shader text and gives it an image, a float strength and
 * the texture size as a width/height pair. Locations are cached after the first lookup in fields
 * that start at -1, and values are written to the currently used program.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLInkP extends Program {

    private int mImgUniform = -1;
    private int strengthUniform = -1;
    private int texSizeUniform = -1;

    public static native String GDLInkPFS();

    public static native String GDLInkPVS();

    public GDLInkP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLInkPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLInkPFS()))
        );
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

    public void setStrength(float strength) {
        if(strengthUniform == -1) strengthUniform = uniformLocation("strength");
        GLES20.glUniform1f(strengthUniform, strength);
    }

    public void setTexSize(float width, float height) {
        if(texSizeUniform == -1) texSizeUniform = uniformLocation("texSize");
        // The texture size is not read from the GlTexture, so the caller must pass it in; for
        // example, (720, 1280) is stored as two floats.
        GLES20.glUniform2f(texSizeUniform, width, height);
    }

}
