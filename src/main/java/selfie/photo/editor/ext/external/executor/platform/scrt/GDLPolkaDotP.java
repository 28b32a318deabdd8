/*
 * Wraps a shader program for a polka-dot pass whose two shader sources come from native methods
 * and are decoded first. Callers set three floats, dot scaling, fractional pixel width and aspect
 * ratio, and bind one image. Every setter resolves its uniform name once, stores the location in a
 * field and writes into the currently used program.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLPolkaDotP extends Program {
    private int imgLocation = -1;
    /**
     * This uses the same uniform name as the pixellate program, but the cache belongs to this
     * instance's program alone.
     */
    private int fractionalWidthOfPixelLocation = -1;
    private int dotScalingLocation = -1;
    private int aspectRatioLocation = -1;

    public static native String GDLPolkaDotPFS();

    public static native String GDLPolkaDotPVS();

    public GDLPolkaDotP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLPolkaDotPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLPolkaDotPFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // GL_TEXTURE0 is the only unit this class uses.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public void setDotScaling(float value1) {
        if (dotScalingLocation == -1) {
            dotScalingLocation = uniformLocation("dotScaling");
        }
        // glUniform1f acts on the current program, so calling it before this program is made
        // current changes another program's uniform or raises a GL error.
        GLES20.glUniform1f(dotScalingLocation, value1);
    }

    public void setFractionalWidthOfPixel(float value1) {
        if (fractionalWidthOfPixelLocation == -1) {
            fractionalWidthOfPixelLocation = uniformLocation("fractionalWidthOfPixel");
        }
        GLES20.glUniform1f(fractionalWidthOfPixelLocation, value1);
    }

    public void setAspectRatio(float value1) {
        if (aspectRatioLocation == -1) {
            aspectRatioLocation = uniformLocation("aspectRatio");
        }
        // A uniform the shader does not declare looks up to -1, and GL then ignores this write.
        GLES20.glUniform1f(aspectRatioLocation, value1);
    }
}
