/*
 * Builds a GL program from decoded native shader text and sets its input image, a float scale, a
 * two-float center and the texture size. Uniform locations are looked up by name the first time
 * each setter runs and then reused from fields that start at -1. Uniform calls target the current
 * program, so this one must be in use before calling any setter.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLHexagonalPixelateP extends Program {

    private int scaleUniform = -1;
    private int centerUniform = -1;
    private int mImgUniform = -1;
    private int texSizeUniform = -1;

    public static native String GDLHexagonalPixelatePFS();

    public static native String GDLHexagonalPixelatePVS();

    public GDLHexagonalPixelateP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLHexagonalPixelatePVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLHexagonalPixelatePFS()))
        );
    }

    public void setScale(float scale) {
        if(scaleUniform == -1) scaleUniform = uniformLocation("scale");
        GLES20.glUniform1f(scaleUniform, scale);
    }

    public void setCenter(float[] center) {
        if(centerUniform == -1) centerUniform = uniformLocation("center");
        // With count 1 and offset 0, glUniform2fv reads center[0] and center[1]; the array needs
        // at least two elements, and any further ones are ignored.
        GLES20.glUniform2fv(centerUniform, 1, center, 0);
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

    public void setTexSize(float width, float height) {
        if(texSizeUniform == -1) texSizeUniform = uniformLocation("texSize");
        // Width and height are sent as two separate floats into one two-component uniform; for
        // example, setTexSize(1080, 1920) stores (1080.0, 1920.0).
        GLES20.glUniform2f(texSizeUniform, width, height);
    }

}
