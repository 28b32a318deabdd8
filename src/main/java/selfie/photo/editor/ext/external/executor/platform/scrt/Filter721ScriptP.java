/*
 * Wraps a shader program built from two native Base64 strings. It exposes three sampler inputs and
 * four float uniforms: strength, texelHeightOffset, texelWidthOffset and blurSize. Every setter
 * resolves its uniform location on first use and caches it in a field that starts at -1, so later
 * calls skip the lookup. Because glUniform writes to the program in use, all setters must be
 * called while this program is active.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter721ScriptP extends Program {
	/**
	 * The seven location fields all start at -1, meaning "not looked up". A lookup that returns -1
	 * is repeated on every later call.
	 */
	private int sTexture3Location = -1;
	private int sTextureLocation = -1;
	private int strengthLocation = -1;
	private int texelHeightOffsetLocation = -1;
	private int blurSizeLocation = -1;
	private int sTexture2Location = -1;
	private int texelWidthOffsetLocation = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		texture.setFilter(this.sTextureLocation, GLES20.GL_TEXTURE1);
	}
	public void bindTexture2(GlTexture texture) {
		if(this.sTexture2Location == -1) {
			this.sTexture2Location = uniformLocation("sTexture2");
		}

		texture.setFilter(this.sTexture2Location, GLES20.GL_TEXTURE2);
	}
	public void bindTexture3(GlTexture texture) {
		if(this.sTexture3Location == -1) {
			this.sTexture3Location = uniformLocation("sTexture3");
		}

		texture.setFilter(this.sTexture3Location, GLES20.GL_TEXTURE0);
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

		// The offset is sent as a single float and is independent of texelWidthOffset. Each must
		// be set separately.
		GLES20.glUniform1f(this.texelHeightOffsetLocation, texelHeightOffset);
	}

	public void setTexelWidthOffset(float texelWidthOffset) {
		if(this.texelWidthOffsetLocation == -1) {
			this.texelWidthOffsetLocation = uniformLocation("texelWidthOffset");
		}

		GLES20.glUniform1f(this.texelWidthOffsetLocation, texelWidthOffset);
	}

	public void setBlurSize(float blurSize) {
		if(this.blurSizeLocation == -1) {
			this.blurSizeLocation = uniformLocation("blurSize");
		}

		// blurSize is passed through unchanged as a float, with no range check on this side.
		GLES20.glUniform1f(this.blurSizeLocation, blurSize);
	}

	public Filter721ScriptP() {
		// The shader sources are Base64-decoded from the native strings before the Program
		// superclass compiles them.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter721ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter721ScriptPFS()))
		);
	}
	/**
	 * The native library must already be loaded, or an UnsatisfiedLinkError is thrown.
	 */
	public static native String Filter721ScriptPVS();
	public static native String Filter721ScriptPFS();
}
