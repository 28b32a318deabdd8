/*
 * Wraps a shader program with decoded native sources that takes three textures: fgTexture on
 * GL_TEXTURE0, maskTexture on GL_TEXTURE1 and bgTexture on GL_TEXTURE2. It has no numeric
 * uniforms. Each sampler location is looked up on its first bind and cached.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLSplashScriptP extends Program {
    private int fgTextureLocation = -1;
    private int maskTextureLocation = -1;
    private int bgTextureLocation = -1;

    public static native String GDLSplashScriptPFS();

    public static native String GDLSplashScriptPVS();

    public GDLSplashScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLSplashScriptPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLSplashScriptPFS())));
    }

    /**
     * The background uses unit 2, the highest of the three units here.
     */
    public void bindBgTexture(GlTexture texture) {
        if (bgTextureLocation == -1) {
            bgTextureLocation = uniformLocation("bgTexture");
        }
        texture.setFilter(bgTextureLocation, GLES20.GL_TEXTURE2);
    }

    public void bindFgTexture(GlTexture texture) {
        if (fgTextureLocation == -1) {
            fgTextureLocation = uniformLocation("fgTexture");
        }
        // The foreground is the only texture in this class on unit 0.
        texture.setFilter(fgTextureLocation, GLES20.GL_TEXTURE0);
    }

    public void bindMaskTexture(GlTexture texture) {
        if (maskTextureLocation == -1) {
            maskTextureLocation = uniformLocation("maskTexture");
        }
        // The mask sits on unit 1. Since each texture has its own unit, the three bind calls can
        // come in any order.
        texture.setFilter(maskTextureLocation, GLES20.GL_TEXTURE1);
    }
}
