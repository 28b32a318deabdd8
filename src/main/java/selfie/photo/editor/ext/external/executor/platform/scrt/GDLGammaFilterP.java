/*
 * Wraps a shader program built from its native source strings, with one image sampler on texture
 * unit 0 and one float gamma uniform. Both locations are cached after the first lookup. The
 * program must be current when either method runs, because glUniform targets the program in use.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLGammaFilterP extends Program {

    public static native String GDLGammaFilterPVS();

    public static native String GDLGammaFilterPFS();

    private int imageLocation = -1;
    private int gammaLocation = -1;

    public GDLGammaFilterP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLGammaFilterPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLGammaFilterPFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    /**
     * The value is forwarded unchanged; zero or negative values are not rejected here.
     */
    public void setGamma(float gamma) {
        if (gammaLocation == -1) {
            gammaLocation = uniformLocation("gamma");
        }
        GLES20.glUniform1f(gammaLocation, gamma);
    }

}
