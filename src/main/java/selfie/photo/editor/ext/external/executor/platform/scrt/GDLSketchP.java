/*
 * Wraps a shader program whose natively supplied sources are decoded and compiled through Program.
 * Its image sampler is named inputImageTexture rather than mImg, and the texel width and height go
 * into two separate float uniforms instead of one vec2. Every location is resolved lazily and
 * cached.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLSketchP extends Program {
    private int texelHeightLocation = -1;
    private int texelWidthLocation = -1;
    private int inputImageTextureLocation = -1;

    public static native String GDLSketchPFS();

    public static native String GDLSketchPVS();

    public GDLSketchP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLSketchPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLSketchPFS())));
    }

    /**
     * Height and width have separate setters, so a caller that updates only one leaves the other
     * at its previous value in the program.
     */
    public void setTexelHeight(float value1) {
        if (texelHeightLocation == -1) {
            texelHeightLocation = uniformLocation("texelHeight");
        }
        GLES20.glUniform1f(texelHeightLocation, value1);
    }

    public void setTexelWidth(float value1) {
        if (texelWidthLocation == -1) {
            texelWidthLocation = uniformLocation("texelWidth");
        }
        // glUniform1f writes into the current program only.
        GLES20.glUniform1f(texelWidthLocation, value1);
    }

    public void bindInputImageTexture(GlTexture texture) {
        if (inputImageTextureLocation == -1) {
            inputImageTextureLocation = uniformLocation("inputImageTexture");
        }
        // The sampler named inputImageTexture is paired with unit GL_TEXTURE0.
        texture.setFilter(inputImageTextureLocation, GLES20.GL_TEXTURE0);
    }
}
