/*
 * Wraps a four-input shader program whose vertex and fragment sources are Base64-decoded from
 * native strings. Setters bind the samplers and set strength, caching each uniform location after
 * the first lookup. The numbered inputs sTexture3 and sTexture4 take the two lowest units.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter726ScriptP extends Program {
	/**
	 * All fields start at -1, meaning "not resolved". A lookup that returns -1 is repeated on
	 * later calls.
	 */
	private int sTextureLocation = -1;
	private int sTexture4Location = -1;
	private int sTexture3Location = -1;
	private int strengthLocation = -1;
	private int sTexture2Location = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		// The unit mapping is: sTexture to 2, sTexture2 to 3, sTexture3 to 0, and sTexture4 to 1.
		// Units 0 to 3 are each used once.
		texture.setFilter(this.sTextureLocation, GLES20.GL_TEXTURE2);
	}
	public void bindTexture2(GlTexture texture) {
		if(this.sTexture2Location == -1) {
			this.sTexture2Location = uniformLocation("sTexture2");
		}

		texture.setFilter(this.sTexture2Location, GLES20.GL_TEXTURE3);
	}
	public void bindTexture3(GlTexture texture) {
		if(this.sTexture3Location == -1) {
			this.sTexture3Location = uniformLocation("sTexture3");
		}

		texture.setFilter(this.sTexture3Location, GLES20.GL_TEXTURE0);
	}
	public void bindTexture4(GlTexture texture) {
		if(this.sTexture4Location == -1) {
			this.sTexture4Location = uniformLocation("sTexture4");
		}

		texture.setFilter(this.sTexture4Location, GLES20.GL_TEXTURE1);
	}

	public void setStrength(float strength) {
		if(this.strengthLocation == -1) {
			this.strengthLocation = uniformLocation("strength");
		}

		// Writes to the active program only.
		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public Filter726ScriptP() {
		// The shader sources are decoded from the native Base64 strings.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter726ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter726ScriptPFS()))
		);
	}
	/**
	 * An UnsatisfiedLinkError is thrown if the native library is not loaded.
	 */
	public static native String Filter726ScriptPVS();
	public static native String Filter726ScriptPFS();
}
