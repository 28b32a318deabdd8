/*
 * Wraps a shader program whose two sources come Base64-encoded from native methods. It exposes two
 * samplers and a strength float, and caches each uniform location after its first lookup, using -1
 * as the unset marker.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter724ScriptP extends Program {
	/**
	 * A lookup that yields -1 leaves the field at -1, so the lookup runs again next call.
	 */
	private int sTextureLocation = -1;
	private int strengthLocation = -1;
	private int sTexture2Location = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		// sTexture uses unit 0 and sTexture2 uses unit 1.
		texture.setFilter(this.sTextureLocation, GLES20.GL_TEXTURE0);
	}
	public void bindTexture2(GlTexture texture) {
		if(this.sTexture2Location == -1) {
			this.sTexture2Location = uniformLocation("sTexture2");
		}

		texture.setFilter(this.sTexture2Location, GLES20.GL_TEXTURE1);
	}

	public void setStrength(float strength) {
		if(this.strengthLocation == -1) {
			this.strengthLocation = uniformLocation("strength");
		}

		// glUniform1f targets the active program, so this program must be in use.
		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public Filter724ScriptP() {
		// Base64 decoding turns the native strings into the vertex and fragment shader sources.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter724ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter724ScriptPFS()))
		);
	}
	/**
	 * These are resolved in native code, and an UnsatisfiedLinkError is thrown if the library is
	 * not loaded.
	 */
	public static native String Filter724ScriptPVS();
	public static native String Filter724ScriptPFS();
}
