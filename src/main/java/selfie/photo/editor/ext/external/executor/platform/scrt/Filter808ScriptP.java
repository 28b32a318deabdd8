/*
 * Wraps a GL shader program whose vertex and fragment sources come from two native methods, each
 * string passed through AppUtils.decodeBase64 first. Setters write the bOffset, gOffset, rOffset
 * and strength float uniforms, and bindSTexture ties the sTexture sampler to texture unit 0. Each
 * uniform location is looked up by name on first use and then cached. glUniform calls act on
 * whichever program is current, so this program must be in use on the GL thread when they run.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter808ScriptP extends Program {
    /**
     * A value of -1 means the location has not been looked up yet. If the lookup itself returns
     * -1, it is repeated on every later call, and GL ignores uniform writes to location -1.
     */
    private int bOffsetLocation = -1;
    private int sTextureLocation = -1;
    private int rOffsetLocation = -1;
    private int gOffsetLocation = -1;
    private int strengthLocation = -1;

    public Filter808ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter808ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter808ScriptPFS())));
    }

    public void setBOffset(float value) {
        if (bOffsetLocation == -1) {
            bOffsetLocation = uniformLocation("bOffset");
        }
        GLES20.glUniform1f(bOffsetLocation, value);
    }

    public void setGOffset(float value) {
        if (gOffsetLocation == -1) {
            gOffsetLocation = uniformLocation("gOffset");
        }
        GLES20.glUniform1f(gOffsetLocation, value);
    }

    public void setROffset(float value) {
        if (rOffsetLocation == -1) {
            rOffsetLocation = uniformLocation("rOffset");
        }
        GLES20.glUniform1f(rOffsetLocation, value);
    }

    public void setStrength(float value) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        GLES20.glUniform1f(strengthLocation, value);
    }

    public void bindSTexture(GlTexture texture) {
        if (sTextureLocation == -1) {
            sTextureLocation = uniformLocation("sTexture");
        }
        texture.setFilter(sTextureLocation, GLES20.GL_TEXTURE0);
    }

    public static native String Filter808ScriptPVS();

    public static native String Filter808ScriptPFS();
}
