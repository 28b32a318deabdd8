/*
 * Wraps a GL shader program built from two decoded native source strings. Its only uniform is the
 * img sampler, which is bound to texture unit 0 and whose location is looked up on first use and
 * cached.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBlackWhiteScriptP extends Program {
    private int imgLocation = -1;

    public GDLBlackWhiteScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBlackWhiteScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBlackWhiteScriptPFS())));
    }

    public void bindImg(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("img");
        }
        // This takes effect for this program only while it is the current program.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public static native String GDLBlackWhiteScriptPVS();

    public static native String GDLBlackWhiteScriptPFS();
}
