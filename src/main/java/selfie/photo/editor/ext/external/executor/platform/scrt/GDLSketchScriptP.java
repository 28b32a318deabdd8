/*
 * Wraps a shader program with decoded native sources that samples two textures. mImg is passed
 * with unit GL_TEXTURE0 and zMaxValueTex with GL_TEXTURE1, and a float intensity is also set. Each
 * location is cached after its first lookup, and the calls must happen while this program is
 * current.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLSketchScriptP extends Program {
    private int imgLocation = -1;
    private int zMaxValueTexLocation = -1;
    private int intensityLocation = -1;

    public static native String GDLSketchScriptPFS();

    public static native String GDLSketchScriptPVS();

    public GDLSketchScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLSketchScriptPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLSketchScriptPFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // The main image uses unit 0. The second texture uses unit 1, so the two binds are passed
        // different units.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public void bindZMaxValueTex(GlTexture texture) {
        if (zMaxValueTexLocation == -1) {
            zMaxValueTexLocation = uniformLocation("zMaxValueTex");
        }
        // Because the unit differs from bindImage, both textures can be bound in either order
        // before the draw.
        texture.setFilter(zMaxValueTexLocation, GLES20.GL_TEXTURE1);
    }

    public void setIntensity(float value1) {
        if (intensityLocation == -1) {
            intensityLocation = uniformLocation("intensity");
        }
        // Intensity is forwarded as a raw float.
        GLES20.glUniform1f(intensityLocation, value1);
    }
}
