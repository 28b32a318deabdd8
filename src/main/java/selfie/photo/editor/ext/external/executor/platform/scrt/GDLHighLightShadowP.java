/*
 * Builds a GL program from decoded native shader text that adjusts an image through two float
 * uniforms, highlights and shadows. Each location is resolved lazily and cached in a field that
 * starts at -1. Values go to whichever program is current, so this program has to be in use first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLHighLightShadowP extends Program {

    private int highlightsUniform = -1;
    private int mImgUniform = -1;
    private int shadowsUniform = -1;

    public static native String GDLHighLightShadowPFS();

    public static native String GDLHighLightShadowPVS();

    public GDLHighLightShadowP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLHighLightShadowPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLHighLightShadowPFS()))
        );
    }

    public void setHighlights(float highlights) {
        // Highlights and shadows are independent uniforms. A value stays in the program object
        // until it is overwritten, so the two setters can be called in either order.
        if(highlightsUniform == -1) highlightsUniform = uniformLocation("highlights");
        GLES20.glUniform1f(highlightsUniform, highlights);
    }

    public void setShadows(float shadows) {
        if(shadowsUniform == -1) shadowsUniform = uniformLocation("shadows");
        GLES20.glUniform1f(shadowsUniform, shadows);
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

}
