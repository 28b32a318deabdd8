/*
 * Builds a GL program from native shader sources run through AppUtils.decodeBase64, and binds four
 * samplers and one float uniform on it. Each setter resolves its uniform location on first use and
 * keeps it in its own field for later calls. The glUniform1f write in setStrength applies to
 * whichever program is current, so callers must make this one current before setting strength.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

 abstract class Filter704ScriptP extends Program
{
	/**
	 * Every location starts at -1 (not looked up yet). If uniformLocation returns -1, the field
	 * stays -1 and is looked up again next time.
	 */
	private int sTexture3Location = -1 ;  
	private int sTexture4Location = -1 ;  
	private int sTextureLocation = -1 ;  
	private int strengthLocation = -1 ;  
	private int sTexture2Location = -1 ;  

	public Filter704ScriptP() 
	{
		super(new VertexShader(AppUtils.decodeBase64(Filter704ScriptPVS())), new FragmentShader(AppUtils.decodeBase64(Filter704ScriptPFS())));
	}

	public void bindTexture(final GlTexture texture) 
	{
		if (sTextureLocation == -1) sTextureLocation = uniformLocation("sTexture" ); 
		// The units are sTexture 2, sTexture2 3, sTexture3 0 and sTexture4 1: four distinct units,
		// 0 to 3.
		texture.setFilter(sTextureLocation, GLES20.GL_TEXTURE2);
		
	}

	public void bindTexture2(final GlTexture texture) 
	{
		if (sTexture2Location == -1) sTexture2Location = uniformLocation("sTexture2" ); 
		texture.setFilter(sTexture2Location, GLES20.GL_TEXTURE3);
		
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

	public void setStrength(final float strength) 
	{
		if (strengthLocation == -1) strengthLocation = uniformLocation("strength" ); 
		GLES20.glUniform1f(strengthLocation, strength);
	}

    native public static String Filter704ScriptPVS();
    native public static String Filter704ScriptPFS();
}
