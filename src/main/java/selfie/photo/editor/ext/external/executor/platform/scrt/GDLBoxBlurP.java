/*
 * Wraps a shader program built from native source strings passed through AppUtils.decodeBase64. It
 * exposes one image sampler on texture unit 0 and two float uniforms, texelWidthOffset and
 * texelHeightOffset. Each location is looked up on the first call and cached in its field, so
 * repeat calls skip the name lookup. The program must be current when a setter runs.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBoxBlurP extends Program {

    public static native String GDLBoxBlurPVS();

    public static native String GDLBoxBlurPFS();

    /**
     * Each field holds -1 until its first lookup. If uniformLocation returns -1, the field stays
     * -1 and the lookup is retried on the next call.
     */
    private int imageLocation = -1;
    private int texelHeightLocation = -1;
    private int texelWidthLocation = -1;

    public GDLBoxBlurP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBoxBlurPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBoxBlurPFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setTexelWidth(float texelWidth) {
        if (texelWidthLocation == -1) {
            texelWidthLocation = uniformLocation("texelWidthOffset");
        }
        GLES20.glUniform1f(texelWidthLocation, texelWidth);
    }

    public void setTexelHeight(float texelHeight) {
        if (texelHeightLocation == -1) {
            texelHeightLocation = uniformLocation("texelHeightOffset");
        }
        GLES20.glUniform1f(texelHeightLocation, texelHeight);
    }
}
