/*
 * Compiles vertex and fragment shaders into one GL program; their sources come from two native
 * methods and are decoded by AppUtils.decodeBase64. It then sets two samplers and a float on that
 * program. Uniform locations are looked up lazily and cached per field, so only the first call to
 * each setter pays for a lookup.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

 abstract class Filter703ScriptP extends Program
{
	private int sTextureLocation = -1 ;  
	private int sTexture2Location = -1 ;  
	private int strengthLocation = -1 ;  

	public Filter703ScriptP() 
	{
		super(new VertexShader(AppUtils.decodeBase64(Filter703ScriptPVS())), new FragmentShader(AppUtils.decodeBase64(Filter703ScriptPFS())));
	}

	public void bindTexture(final GlTexture texture) 
	{
		if (sTextureLocation == -1) sTextureLocation = uniformLocation("sTexture" ); 
		// sTexture uses unit 0 and sTexture2 uses unit 1, so the two samplers get separate units.
		texture.setFilter(sTextureLocation, GLES20.GL_TEXTURE0);
		
	}

	public void bindTexture2(final GlTexture texture) 
	{
		if (sTexture2Location == -1) sTexture2Location = uniformLocation("sTexture2" ); 
		texture.setFilter(sTexture2Location, GLES20.GL_TEXTURE1);
		
	}

	public void setStrength(final float strength) 
	{
		if (strengthLocation == -1) strengthLocation = uniformLocation("strength" ); 
		GLES20.glUniform1f(strengthLocation, strength);
	}

    native public static String Filter703ScriptPVS();
    native public static String Filter703ScriptPFS();
}
