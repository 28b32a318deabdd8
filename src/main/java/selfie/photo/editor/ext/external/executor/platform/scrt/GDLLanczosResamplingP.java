/*
 * Builds a GL program from decoded native shader text that takes an image plus separate texel
 * width and texel height floats. Each uniform location is cached on first use in a field that
 * starts at -1, and values go to the currently used program.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLLanczosResamplingP extends Program {

    private int texelHeightUniform = -1;
    private int mImgUniform = -1;
    private int texelWidthUniform = -1;

    public static native String GDLLanczosResamplingPFS();

    public static native String GDLLanczosResamplingPVS();

    public GDLLanczosResamplingP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLLanczosResamplingPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLLanczosResamplingPFS()))
        );
    }

    public void setTexelHeight(float texelHeight) {
        // Texel height and width are set by separate calls and are not derived from the bound
        // texture, so the caller must supply both.
        if(texelHeightUniform == -1) texelHeightUniform = uniformLocation("texelHeight");
        GLES20.glUniform1f(texelHeightUniform, texelHeight);
    }

    public void setTexelWidth(float texelWidth) {
        if(texelWidthUniform == -1) texelWidthUniform = uniformLocation("texelWidth");
        GLES20.glUniform1f(texelWidthUniform, texelWidth);
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

}
