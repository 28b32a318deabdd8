/*
 * Wraps a GL shader program whose sources come from native methods through AppUtils.decodeBase64.
 * It has one image sampler, mImg on texture unit 0, and two float uniforms, texelWidth and
 * texelHeight. Each location is resolved by name on first use and cached. Uniform writes act on
 * the current program, so this program must be in use when they are made.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLAverageColorExtractorP extends Program {
    private int texelHeightLocation = -1;
    private int mImgLocation = -1;
    private int texelWidthLocation = -1;

    public GDLAverageColorExtractorP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLAverageColorExtractorPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLAverageColorExtractorPFS())));
    }

    public void setTexelHeight(float value) {
        if (texelHeightLocation == -1) {
            texelHeightLocation = uniformLocation("texelHeight");
        }
        // Set both texel values before drawing, because a uniform that is never written keeps its
        // last value in this program, or zero after linking.
        GLES20.glUniform1f(texelHeightLocation, value);
    }

    public void setTexelWidth(float value) {
        if (texelWidthLocation == -1) {
            texelWidthLocation = uniformLocation("texelWidth");
        }
        GLES20.glUniform1f(texelWidthLocation, value);
    }

    public void bindMImg(GlTexture texture) {
        if (mImgLocation == -1) {
            mImgLocation = uniformLocation("mImg");
        }
        texture.setFilter(mImgLocation, GLES20.GL_TEXTURE0);
    }

    public static native String GDLAverageColorExtractorPVS();

    public static native String GDLAverageColorExtractorPFS();
}
