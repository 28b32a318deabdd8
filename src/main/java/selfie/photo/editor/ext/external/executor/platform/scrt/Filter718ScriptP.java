/*
 * Builds a shader program from two natively supplied Base64 strings and exposes setters for three
 * samplers and a float strength. Each uniform location is looked up on first use and cached in a
 * field that starts at -1. The texture units are not in name order.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter718ScriptP extends Program {
	/**
	 * Each location field uses -1 to mean "not yet looked up". A lookup that returns -1 is
	 * repeated on later calls.
	 */
	private int sTexture3Location = -1;
	private int sTextureLocation = -1;
	private int strengthLocation = -1;
	private int sTexture2Location = -1;
	public void bindTexture(GlTexture texture) {
		if(this.sTextureLocation == -1) {
			this.sTextureLocation = uniformLocation("sTexture");
		}

		// The units are assigned as follows: sTexture uses unit 1, sTexture2 uses unit 2, and
		// sTexture3 uses unit 0. All three inputs can therefore be bound at once without clashing.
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

		// This writes to whichever program is current, so this program must be in use first.
		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public Filter718ScriptP() {
		super(
			new VertexShader(AppUtils.decodeBase64(Filter718ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter718ScriptPFS()))
		);
	}
	/**
	 * The native library must be loaded before this class is constructed, or an
	 * UnsatisfiedLinkError is thrown.
	 */
	public static native String Filter718ScriptPVS();
	public static native String Filter718ScriptPFS();
}
