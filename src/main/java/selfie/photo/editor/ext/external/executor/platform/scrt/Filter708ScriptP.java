/*
 * Builds a GL program from vertex and fragment sources that two native methods return, each
 * decoded by AppUtils.decodeBase64, and sets six sampler uniforms and one float uniform on it.
 * Every setter looks up its uniform location by name on its first call, stores it in a field and
 * reuses it after that. setStrength writes with glUniform1f, which acts on the program in use, so
 * this program must be made current before strength is set.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

 abstract class Filter708ScriptP extends Program
{
	/**
	 * Each location holds -1 until it is looked up. If the lookup itself returns -1, the field
	 * stays -1 and the lookup repeats on every call.
	 */
	private int sTexture3Location = -1 ;  
	private int sTexture4Location = -1 ;  
	private int sTexture5Location = -1 ;  
	private int sTexture6Location = -1 ;  
	private int sTextureLocation = -1 ;  
	private int sTexture2Location = -1 ;  
	private int strengthLocation = -1 ;  

	public Filter708ScriptP() 
	{
		// The native source methods run here during construction, so their library must be loaded
		// before the first instance, or UnsatisfiedLinkError is thrown.
		super(new VertexShader(AppUtils.decodeBase64(Filter708ScriptPVS())), new FragmentShader(AppUtils.decodeBase64(Filter708ScriptPFS())));
	}

	public void bindTexture(final GlTexture texture) 
	{
		if (sTextureLocation == -1) sTextureLocation = uniformLocation("sTexture" ); 
		// sTexture and sTexture2 take units 4 and 5, and sTexture3 through sTexture6 take units 0
		// to 3, so the six samplers fill units 0 to 5 with no overlap.
		texture.setFilter(sTextureLocation, GLES20.GL_TEXTURE4);
		
	}

	public void bindTexture2(final GlTexture texture) 
	{
		if (sTexture2Location == -1) sTexture2Location = uniformLocation("sTexture2" ); 
		texture.setFilter(sTexture2Location, GLES20.GL_TEXTURE5);
		
	}

	public void bindTexture3(final GlTexture texture) 
	{
		if (sTexture3Location == -1) sTexture3Location = uniformLocation("sTexture3" ); 
		texture.setFilter(sTexture3Location, GLES20.GL_TEXTURE0);
		
	}

	public void bindTexture4(final GlTexture texture) 
	{
		if (sTexture4Location == -1) sTexture4Location = uniformLocation("sTexture4" ); 
		texture.setFilter(sTexture4Location, GLES20.GL_TEXTURE1);
		
	}

	public void bindTexture5(final GlTexture texture) 
	{
		if (sTexture5Location == -1) sTexture5Location = uniformLocation("sTexture5" ); 
		texture.setFilter(sTexture5Location, GLES20.GL_TEXTURE2);
		
	}

	public void bindTexture6(final GlTexture texture) 
	{
		if (sTexture6Location == -1) sTexture6Location = uniformLocation("sTexture6" ); 
		texture.setFilter(sTexture6Location, GLES20.GL_TEXTURE3);
		
	}

	public void setStrength(final float strength) 
	{
		if (strengthLocation == -1) strengthLocation = uniformLocation("strength" ); 
		GLES20.glUniform1f(strengthLocation, strength);
	}

    native public static String Filter708ScriptPVS();
    native public static String Filter708ScriptPFS();
}
