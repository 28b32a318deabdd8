/*
 * Builds a five-input shader program from vertex and fragment sources returned Base64-encoded by
 * native methods. Setters bind the five samplers and set a float strength. Each one resolves its
 * uniform location once and caches it in a field that starts at -1. The inputs numbered 3 to 5
 * take the lowest texture units, and sTexture and sTexture2 follow them.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter729ScriptP extends Program {
	/**
	 * Each field is -1 until its first lookup, and a lookup that returns -1 is retried on later
	 * calls.
	 */
	private int sTexture3Location = -1;
	private int sTexture4Location = -1;
	private int sTexture5Location = -1;
	private int sTextureLocation = -1;
	private int strengthLocation = -1;
	private int sTexture2Location = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		// The unit mapping is: sTexture to 3, sTexture2 to 4, sTexture3 to 0, sTexture4 to 1, and
		// sTexture5 to 2. All five units from 0 to 4 are used exactly once.
		texture.setFilter(this.sTextureLocation, GLES20.GL_TEXTURE3);
	}
	public void bindTexture2(GlTexture texture) {
		if(this.sTexture2Location == -1) {
			this.sTexture2Location = uniformLocation("sTexture2");
		}

		texture.setFilter(this.sTexture2Location, GLES20.GL_TEXTURE4);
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
	public void bindTexture5(GlTexture texture) {
		if(this.sTexture5Location == -1) {
			this.sTexture5Location = uniformLocation("sTexture5");
		}

		texture.setFilter(this.sTexture5Location, GLES20.GL_TEXTURE2);
	}

	public void setStrength(float strength) {
		if(this.strengthLocation == -1) {
			this.strengthLocation = uniformLocation("strength");
		}

		// Writes go to the current program, so this program must be in use.
		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public Filter729ScriptP() {
		// The native strings are Base64-decoded into shader sources for Program.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter729ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter729ScriptPFS()))
		);
	}
	/**
	 * The native library must be loaded before construction, or an UnsatisfiedLinkError is thrown.
	 */
	public static native String Filter729ScriptPVS();
	public static native String Filter729ScriptPFS();
}
