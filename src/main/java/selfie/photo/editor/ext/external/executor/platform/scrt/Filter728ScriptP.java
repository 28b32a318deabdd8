/*
 * Builds a shader program from two Base64 strings supplied by native methods. It exposes two
 * samplers and three float uniforms: strength, texelHeightOffset and texelWidthOffset. Each
 * uniform location is fetched on the first call to its setter and kept in a field initialised to
 * -1. All writes go through glUniform, which targets the program currently in use.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter728ScriptP extends Program {
	/**
	 * -1 stands for "not fetched". If uniformLocation returns -1, the fetch repeats on each later
	 * call.
	 */
	private int sTextureLocation = -1;
	private int strengthLocation = -1;
	private int texelHeightOffsetLocation = -1;
	private int sTexture2Location = -1;
	private int texelWidthOffsetLocation = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		// sTexture is bound on unit 0 and sTexture2 on unit 1.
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

		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public void setTexelHeightOffset(float texelHeightOffset) {
		if(this.texelHeightOffsetLocation == -1) {
			this.texelHeightOffsetLocation = uniformLocation("texelHeightOffset");
		}

		GLES20.glUniform1f(this.texelHeightOffsetLocation, texelHeightOffset);
	}

	public void setTexelWidthOffset(float texelWidthOffset) {
		if(this.texelWidthOffsetLocation == -1) {
			this.texelWidthOffsetLocation = uniformLocation("texelWidthOffset");
		}

		// The width and height offsets are independent float uniforms, and each keeps its last
		// value until set again.
		GLES20.glUniform1f(this.texelWidthOffsetLocation, texelWidthOffset);
	}

	public Filter728ScriptP() {
		// The native Base64 strings are decoded before the shaders are built.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter728ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter728ScriptPFS()))
		);
	}
	/**
	 * These calls require the native library to be loaded, or an UnsatisfiedLinkError is thrown.
	 */
	public static native String Filter728ScriptPVS();
	public static native String Filter728ScriptPFS();
}
