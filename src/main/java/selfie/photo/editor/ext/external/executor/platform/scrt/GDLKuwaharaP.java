/*
 * Builds a GL program from decoded native shader text with one input image and an integer radius.
 * Both locations are looked up lazily and kept in fields that start at -1, and they are written to
 * the program in use.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLKuwaharaP extends Program {

    private int mImgUniform = -1;
    private int radiusUniform = -1;

    public static native String GDLKuwaharaPFS();

    public static native String GDLKuwaharaPVS();

    public GDLKuwaharaP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLKuwaharaPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLKuwaharaPFS()))
        );
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

    public void setRadius(int radius) {
        if(radiusUniform == -1) radiusUniform = uniformLocation("radius");
        // The radius is uploaded with glUniform1i, so the matching shader uniform must be
        // integer-typed; a float uniform would not accept this call.
        GLES20.glUniform1i(radiusUniform, radius);
    }

}
