/*
 * Builds a six-input shader program from two Base64 strings returned by native methods, and
 * exposes setters for the six samplers and a float strength. Each setter resolves its uniform
 * location the first time and caches it in a field that starts at -1. Uniform writes go to the
 * program currently in use, so all setters need this program active. The numbered inputs sTexture3
 * to sTexture6 take units 0 to 3, and sTexture and sTexture2 take units 4 and 5.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter731ScriptP extends Program {
	/**
	 * All seven fields start at -1 ("not looked up"). A lookup returning -1 leaves the field
	 * unchanged, so it repeats on later calls.
	 */
	private int sTextureLocation = -1;
	private int sTexture2Location = -1;
	private int sTexture3Location = -1;
	private int sTexture4Location = -1;
	private int sTexture5Location = -1;
	private int sTexture6Location = -1;
	private int strengthLocation = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		// Example mapping: sTexture to unit 4, sTexture2 to 5, sTexture3 to 0, sTexture4 to 1,
		// sTexture5 to 2, and sTexture6 to 3. Six distinct units from 0 to 5 are used.
		texture.setFilter(this.sTextureLocation, GLES20.GL_TEXTURE4);
	}
	public void bindTexture2(GlTexture texture) {
		if(this.sTexture2Location == -1) {
			this.sTexture2Location = uniformLocation("sTexture2");
		}

		texture.setFilter(this.sTexture2Location, GLES20.GL_TEXTURE5);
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
	public void bindTexture6(GlTexture texture) {
		if(this.sTexture6Location == -1) {
			this.sTexture6Location = uniformLocation("sTexture6");
		}

		texture.setFilter(this.sTexture6Location, GLES20.GL_TEXTURE3);
	}

	public void setStrength(float strength) {
		if(this.strengthLocation == -1) {
			this.strengthLocation = uniformLocation("strength");
		}

		// strength is passed through as a float without any range check on this side.
		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public Filter731ScriptP() {
		// The native strings are Base64-decoded into vertex and fragment shader sources before
		// Program is built.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter731ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter731ScriptPFS()))
		);
	}
	/**
	 * The native library must be loaded, or an UnsatisfiedLinkError is thrown.
	 */
	public static native String Filter731ScriptPVS();
	public static native String Filter731ScriptPFS();
}
