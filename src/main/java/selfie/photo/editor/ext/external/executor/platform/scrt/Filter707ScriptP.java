/*
 * Builds a GL program from native shader sources decoded by AppUtils.decodeBase64, and sets one
 * sampler, one float and one two-component uniform on it. Each setter caches its uniform location
 * after the first lookup. The glUniform calls write to the program in use, so this one must be
 * current.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

 abstract class Filter707ScriptP extends Program
{
	private int sTextureLocation = -1 ;  
	private int strengthLocation = -1 ;  
	/**
	 * -1 means the location is not looked up yet; a lookup that also returns -1 is repeated on the
	 * next call.
	 */
	private int singleStepOffsetLocation = -1 ;  

	public Filter707ScriptP() 
	{
		super(new VertexShader(AppUtils.decodeBase64(Filter707ScriptPVS())), new FragmentShader(AppUtils.decodeBase64(Filter707ScriptPFS())));
	}

	public void bindTexture(final GlTexture texture) 
	{
		if (sTextureLocation == -1) sTextureLocation = uniformLocation("sTexture" ); 
		texture.setFilter(sTextureLocation, GLES20.GL_TEXTURE0);
		
	}

	public void setStrength(final float strength) 
	{
		if (strengthLocation == -1) strengthLocation = uniformLocation("strength" ); 
		GLES20.glUniform1f(strengthLocation, strength);
	}

	public void setSingleStepOffset(float[] singleStepOffset) 
	{
		if (singleStepOffsetLocation == -1) singleStepOffsetLocation = uniformLocation("singleStepOffset" ); 
		// A count of 1 reads two floats from index 0, so the array must hold at least two; any
		// later elements are ignored.
		GLES20.glUniform2fv(singleStepOffsetLocation, 1, singleStepOffset, 0);
	}

    native public static String Filter707ScriptPVS();
    native public static String Filter707ScriptPFS();
}
