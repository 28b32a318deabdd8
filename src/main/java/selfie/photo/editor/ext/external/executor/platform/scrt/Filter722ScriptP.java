/*
 * Builds a two-input shader program from Base64 vertex and fragment sources provided by native
 * methods. Setters bind sTexture and sTexture2 and set the float strength, each caching its
 * uniform location after the first lookup.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter722ScriptP extends Program {
	/**
	 * -1 marks a location not yet looked up, and a -1 result from uniformLocation is looked up
	 * again next time.
	 */
	private int sTextureLocation = -1;
	private int strengthLocation = -1;
	private int sTexture2Location = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		// This uses unit 0, while sTexture2 uses unit 1, so the two samplers read different units.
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

		// Writes go to the current program, so this program must be in use.
		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public Filter722ScriptP() {
		// The native strings are decoded from Base64 before being wrapped as shaders.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter722ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter722ScriptPFS()))
		);
	}
	/**
	 * Calling these without the native library loaded throws an UnsatisfiedLinkError.
	 */
	public static native String Filter722ScriptPVS();
	public static native String Filter722ScriptPFS();
}
