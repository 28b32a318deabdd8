/*
 * Wraps a GL shader program whose sources come from two native methods via AppUtils.decodeBase64.
 * It has one image sampler, mImg on texture unit 0, and three float uniforms: texelWidthOffset,
 * texelHeightOffset and strength. Each location is resolved by name the first time its method runs
 * and cached afterwards. All writes hit the program currently in use, so callers bind this one on
 * the GL thread before setting values.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class FilterBeautifyScriptAP extends Program {
    private int mImgLocation = -1;
    private int strengthLocation = -1;
    private int texelHeightOffsetLocation = -1;
    private int texelWidthOffsetLocation = -1;

    public FilterBeautifyScriptAP() {
        super(new VertexShader(AppUtils.decodeBase64(FilterBeautifyScriptAPVS())),
                new FragmentShader(AppUtils.decodeBase64(FilterBeautifyScriptAPFS())));
    }

    public void bindMImg(GlTexture texture) {
        if (mImgLocation == -1) {
            mImgLocation = uniformLocation("mImg");
        }
        texture.setFilter(mImgLocation, GLES20.GL_TEXTURE0);
    }

    public void setTexelHeightOffset(float value) {
        if (texelHeightOffsetLocation == -1) {
            texelHeightOffsetLocation = uniformLocation("texelHeightOffset");
        }
        // The value is sent exactly as passed, and no scaling happens here, so any conversion from
        // pixel size to texture-coordinate step is the caller's job.
        GLES20.glUniform1f(texelHeightOffsetLocation, value);
    }

    public void setTexelWidthOffset(float value) {
        if (texelWidthOffsetLocation == -1) {
            texelWidthOffsetLocation = uniformLocation("texelWidthOffset");
        }
        GLES20.glUniform1f(texelWidthOffsetLocation, value);
    }

    public void setStrength(float value) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        GLES20.glUniform1f(strengthLocation, value);
    }

    public static native String FilterBeautifyScriptAPVS();

    public static native String FilterBeautifyScriptAPFS();
}
