/*
 * Creates a shader program from Base64 sources returned by two native methods. It offers setters
 * for two sampler uniforms and one float, strength. Locations are resolved lazily on the first
 * call and cached in fields initialised to -1.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter720ScriptP extends Program {
	/**
	 * The -1 marker means "not resolved". If uniformLocation returns -1, the lookup is retried on
	 * the next call.
	 */
	private int sTextureLocation = -1;
	private int strengthLocation = -1;
	private int sTexture2Location = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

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

		// Uniform writes go to the program currently in use, so this program must be active first.
		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public Filter720ScriptP() {
		// The native strings are decoded from Base64 into the vertex and fragment shader sources.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter720ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter720ScriptPFS()))
		);
	}
	/**
	 * This requires the native library to be loaded, or an UnsatisfiedLinkError is thrown.
	 */
	public static native String Filter720ScriptPVS();
	public static native String Filter720ScriptPFS();
}
