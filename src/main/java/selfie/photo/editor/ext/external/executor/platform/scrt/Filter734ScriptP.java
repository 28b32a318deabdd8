/*
 * Wraps a GL shader program with six texture samplers and a float strength uniform. Its shader
 * sources come Base64-encoded from two native methods and are decoded in the constructor. Every
 * method fetches its uniform location once, caches it in a field that starts at -1, and then binds
 * or writes through it. The six samplers take units 0 to 5 with no overlap, in an order that
 * differs from their numbering.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter734ScriptP extends Program {
    private int texture3Handle = -1;
    private int texture4Handle = -1;
    private int texture5Handle = -1;
    private int texture6Handle = -1;
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter734ScriptP() {
        // The native methods can only be called once their library is loaded; otherwise
        // UnsatisfiedLinkError is thrown here.
        super(new VertexShader(AppUtils.decodeBase64(Filter734ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter734ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // Unit map: sTexture3 on 0, sTexture4 on 1, sTexture5 on 2, sTexture6 on 3, sTexture on 4,
        // sTexture2 on 5. If one unit is changed without the others, two samplers can end up
        // reading the same texture.
        glTexture.setFilter(this.textureHandle, GLES20.GL_TEXTURE4);
    }

    public void bindTexture2(GlTexture glTexture) {
        if (this.texture2Handle == -1) {
            this.texture2Handle = uniformLocation("sTexture2");
        }
        glTexture.setFilter(this.texture2Handle, GLES20.GL_TEXTURE5);
    }

    public void bindTexture3(GlTexture glTexture) {
        if (this.texture3Handle == -1) {
            this.texture3Handle = uniformLocation("sTexture3");
        }
        glTexture.setFilter(this.texture3Handle, GLES20.GL_TEXTURE0);
    }

    public void bindTexture4(GlTexture glTexture) {
        if (this.texture4Handle == -1) {
            this.texture4Handle = uniformLocation("sTexture4");
        }
        glTexture.setFilter(this.texture4Handle, GLES20.GL_TEXTURE1);
    }

    public void bindTexture5(GlTexture glTexture) {
        if (this.texture5Handle == -1) {
            this.texture5Handle = uniformLocation("sTexture5");
        }
        glTexture.setFilter(this.texture5Handle, GLES20.GL_TEXTURE2);
    }

    public void bindTexture6(GlTexture glTexture) {
        if (this.texture6Handle == -1) {
            this.texture6Handle = uniformLocation("sTexture6");
        }
        glTexture.setFilter(this.texture6Handle, GLES20.GL_TEXTURE3);
    }

    public void setStrength(float f) {
        if (this.strengthHandle == -1) {
            this.strengthHandle = uniformLocation("strength");
        }
        // Writes into whichever program is current, so call it only after this program has been
        // made active.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter734ScriptPFS();

    public static native String Filter734ScriptPVS();
}
