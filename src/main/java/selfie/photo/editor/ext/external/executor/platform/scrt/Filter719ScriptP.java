/*
 * Wraps a two-input shader program whose vertex and fragment sources come from native methods as
 * Base64 text. Callers bind sTexture and sTexture2 and set strength. Each location is fetched once
 * and cached, with -1 as the "not fetched" marker.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter719ScriptP extends Program {
	/**
	 * These fields start at -1, and a lookup that returns -1 is repeated on later calls.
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

		// glUniform1f only affects the program currently in use, so this program must be active
		// when this is called.
		GLES20.glUniform1f(this.strengthLocation, strength);
	}

	public Filter719ScriptP() {
		// The two native strings are Base64-decoded and handed to Program as vertex and fragment
		// shaders.
		super(
			new VertexShader(AppUtils.decodeBase64(Filter719ScriptPVS())),
			new FragmentShader(AppUtils.decodeBase64(Filter719ScriptPFS()))
		);
	}
	/**
	 * These are resolved in native code, and calling them before the library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native String Filter719ScriptPVS();
	public static native String Filter719ScriptPFS();
}
