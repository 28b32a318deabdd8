/*
 * Wraps a single-input shader program built from native Base64 sources. It sets one sampler, a
 * float strength, and a two-component singleStepOffset, caching each uniform location after its
 * first lookup, with -1 as the unset marker.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter727ScriptP extends Program {
	/**
	 * A lookup that returns -1 leaves the field at -1, so it is retried next time.
	 */
	private int sTextureLocation = -1;
	private int strengthLocation = -1;
	private int singleStepOffsetLocation = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		// The only sampler here uses texture unit 0.
		texture.setFilter(this.sTextureLocation, GLES20.GL_TEXTURE0);
	}

	public void setStrength(float strength) {
		if(this.strengthLocation == -1) {
			this.strengthLocation = uniformLocation("strength");
		}

		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public void setSingleStepOffset(float[] singleStepOffset) {
		if(this.singleStepOffsetLocation == -1) {
			this.singleStepOffsetLocation = uniformLocation("singleStepOffset");
		}

		// The value is sent as one vec2 read from index 0, so only the first two floats of the
		// array are used, and the array must hold at least two.
		GLES20.glUniform2fv(this.singleStepOffsetLocation, 1, singleStepOffset, 0);
	}

	public Filter727ScriptP() {
		// The native strings are Base64-decoded into vertex and fragment shader sources.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter727ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter727ScriptPFS()))
		);
	}
	/**
	 * The native library must be loaded, or an UnsatisfiedLinkError is thrown.
	 */
	public static native String Filter727ScriptPVS();
	public static native String Filter727ScriptPFS();
}
