/*
 * Wraps a GL shader program for a directional sampling pass: its vertex and fragment sources come
 * from two native methods, go through AppUtils.decodeBase64, and are handed to the Program
 * constructor. Callers bind the image and set a two-component step. Each setter looks up its
 * uniform location once and caches it.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLMotionBlurP extends Program {
    /**
     * -1 marks "not yet looked up". If the lookup itself returns -1, the field stays -1 and the
     * lookup repeats on each call.
     */
    private int imgLocation = -1;
    private int directionalTexelStepLocation = -1;

    public static native String GDLMotionBlurPFS();

    public static native String GDLMotionBlurPVS();

    public GDLMotionBlurP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLMotionBlurPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLMotionBlurPFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public void setDirectionalTexelStep(float value1, float value2) {
        if (directionalTexelStepLocation == -1) {
            directionalTexelStepLocation = uniformLocation("directionalTexelStep");
        }
        // glUniform2f writes to the program currently in use, so this program must be active on
        // the GL thread first.
        GLES20.glUniform2f(directionalTexelStepLocation, value1, value2);
    }
}
