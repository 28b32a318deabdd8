/*
 * Builds a GL program from two native shader sources decoded by AppUtils.decodeBase64, and sets
 * three sampler uniforms and one float uniform on it. Each setter looks up its uniform location by
 * name on first use and caches it in a field. setStrength uses glUniform1f, which writes to the
 * current program, so this program must be in use first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

 abstract class Filter713ScriptP extends Program
{
	/**
	 * -1 means the location is not looked up yet. A lookup that returns -1 leaves the field at -1,
	 * and every later call retries it.
	 */
	private int sTextureLocation = -1 ;  
	private int sTexture2Location = -1 ;  
	private int sTexture3Location = -1 ;  
	private int strengthLocation = -1 ;  

	public Filter713ScriptP() 
	{
		super(new VertexShader(AppUtils.decodeBase64(Filter713ScriptPVS())), new FragmentShader(AppUtils.decodeBase64(Filter713ScriptPFS())));
	}

	public void bindTexture(final GlTexture texture) 
	{
		if (sTextureLocation == -1) sTextureLocation = uniformLocation("sTexture" ); 
		// The units are sTexture 1, sTexture2 2 and sTexture3 0, so the three samplers use
		// distinct units 0 to 2.
		texture.setFilter(sTextureLocation, GLES20.GL_TEXTURE1);
		
	}

	public void bindTexture2(final GlTexture texture) 
	{
		if (sTexture2Location == -1) sTexture2Location = uniformLocation("sTexture2" ); 
		texture.setFilter(sTexture2Location, GLES20.GL_TEXTURE2);
		
	}

	public void bindTexture3(final GlTexture texture) 
	{
		if (sTexture3Location == -1) sTexture3Location = uniformLocation("sTexture3" ); 
		texture.setFilter(sTexture3Location, GLES20.GL_TEXTURE0);
		
	}

	public void setStrength(final float strength) 
	{
		if (strengthLocation == -1) strengthLocation = uniformLocation("strength" ); 
		GLES20.glUniform1f(strengthLocation, strength);
	}

    native public static String Filter713ScriptPVS();
    native public static String Filter713ScriptPFS();
}
