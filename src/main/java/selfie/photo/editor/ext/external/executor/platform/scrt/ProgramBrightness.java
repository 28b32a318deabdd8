/*
 * Wraps a GL program for a brightness pass. The constructor builds it from two Base64-decoded
 * shader sources that native methods return. The setters bind one image to texture unit 0 and
 * write two float uniforms. Each setter looks up its uniform location on first use and caches it.
 * glUniform1f writes to the program currently in use, so that program must be active before the
 * setters run.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

/**
 * Brightness program: one image on unit 0, a brightness and an offset float. Its shader sources
 * are natives of native-lib like every other program's.
 */
public class ProgramBrightness extends Program {
    /**
     * -1 means the location has not been looked up yet; if the lookup itself returns -1, it is
     * repeated on every call.
     */
    private int imageLocation = -1;
    private int brightnessLocation = -1;
    private int offsetLocation = -1;

    public ProgramBrightness() {
        super(new VertexShader(AppUtils.decodeBase64(ProgramBrightnessVS())), new FragmentShader(AppUtils.decodeBase64(ProgramBrightnessFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setBrightness(float brightness) {
        if (brightnessLocation == -1) {
            brightnessLocation = uniformLocation("brightness");
        }
        GLES20.glUniform1f(brightnessLocation, brightness);
    }

    public void setOffset(float offset) {
        if (offsetLocation == -1) {
            offsetLocation = uniformLocation("offset");
        }
        GLES20.glUniform1f(offsetLocation, offset);
    }

    public static native String ProgramBrightnessVS();
    public static native String ProgramBrightnessFS();
}
