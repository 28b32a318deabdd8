/*
 * Builds a GPU shader program from two Base64 strings that come from native methods, and exposes
 * setters for two sampler uniforms and a float named strength. Each setter finds its uniform
 * location on its first call, keeps it in a field that starts at -1, and reuses it after that.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter717ScriptP extends Program {
	/**
	 * A value of -1 means the location has not been looked up yet. If uniformLocation itself
	 * returns -1, the lookup simply runs again on the next call.
	 */
	private int sTextureLocation = -1;
	private int strengthLocation = -1;
	private int sTexture2Location = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		// sTexture goes to texture unit 0 and sTexture2 to unit 1, so the two inputs use different
		// units.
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

		// glUniform1f writes to the program that is currently in use, so this program must be
		// active before strength is set.
		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public Filter717ScriptP() {
		// The native strings are Base64-decoded into vertex and fragment shader sources for the
		// Program constructor.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter717ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter717ScriptPFS()))
		);
	}
	/**
	 * Both methods are native, so their library must be loaded before the constructor runs;
	 * otherwise an UnsatisfiedLinkError is thrown.
	 */
	public static native String Filter717ScriptPVS();
	public static native String Filter717ScriptPFS();
}
