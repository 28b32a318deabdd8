/*
 * Wraps a shader program built from its native source strings whose only input is one image
 * sampler on texture unit 0. Its location is looked up on the first bindImage call and cached for
 * later calls. The program must be in use when binding.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLGrayP extends Program {

    public static native String GDLGrayPVS();

    public static native String GDLGrayPFS();

    private int imageLocation = -1;

    public GDLGrayP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLGrayPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLGrayPFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

}
