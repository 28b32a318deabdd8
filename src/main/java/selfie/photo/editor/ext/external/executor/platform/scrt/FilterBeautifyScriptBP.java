/*
 * Wraps a GL shader program built from two decoded native source strings. It has one image
 * sampler, mImg on texture unit 0, and three float uniforms: strength, width and height. Each
 * location is looked up by name on first use and cached in a field that starts at -1. Uniform
 * writes land on the current program, so this one must be in use first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class FilterBeautifyScriptBP extends Program {
    private int widthLocation = -1;
    private int mImgLocation = -1;
    private int strengthLocation = -1;
    private int heightLocation = -1;

    public FilterBeautifyScriptBP() {
        super(new VertexShader(AppUtils.decodeBase64(FilterBeautifyScriptBPVS())),
                new FragmentShader(AppUtils.decodeBase64(FilterBeautifyScriptBPFS())));
    }

    public void bindMImg(GlTexture texture) {
        if (mImgLocation == -1) {
            mImgLocation = uniformLocation("mImg");
        }
        texture.setFilter(mImgLocation, GLES20.GL_TEXTURE0);
    }

    public void setStrength(float value) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        GLES20.glUniform1f(strengthLocation, value);
    }

    public void setWidth(float value) {
        if (widthLocation == -1) {
            widthLocation = uniformLocation("width");
        }
        // width and height go through glUniform1f as floats, so an integer pixel size is widened
        // at the call; for example, 1080 becomes 1080.0f.
        GLES20.glUniform1f(widthLocation, value);
    }

    public void setHeight(float value) {
        if (heightLocation == -1) {
            heightLocation = uniformLocation("height");
        }
        GLES20.glUniform1f(heightLocation, value);
    }

    public static native String FilterBeautifyScriptBPVS();

    public static native String FilterBeautifyScriptBPFS();
}
