/*
 * Builds a GL program from decoded native shader text that takes one image plus three float
 * uniforms named weight, hght and dencity. Each location is found by name on first use and cached
 * in a field that starts at -1. Every value is written with glUniform1f to the program in use, so
 * this program has to be current before the setters are called.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLHatchScriptP extends Program {

    private int weightUniform = -1;
    private int bg_imgUniform = -1;
    private int hghtUniform = -1;
    private int dencityUniform = -1;

    public static native String GDLHatchScriptPFS();

    public static native String GDLHatchScriptPVS();

    public GDLHatchScriptP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLHatchScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLHatchScriptPFS()))
        );
    }

    public void bindImage(GlTexture t) {
        // The location is kept in bg_imgUniform but resolved from the name "bgImg"; the texture
        // goes to unit GL_TEXTURE0.
        if(bg_imgUniform == -1) bg_imgUniform = uniformLocation("bgImg");
        t.setFilter(bg_imgUniform, GLES20.GL_TEXTURE0);
    }

    public void setHeight(float height) {
        // setHeight sends its value to the uniform spelled "hght", and setDensity below sends to
        // "dencity"; these strings have to match the uniform names in the decoded shader source.
        if(hghtUniform == -1) hghtUniform = uniformLocation("hght");
        GLES20.glUniform1f(hghtUniform, height);
    }

    public void setWeight(float weight) {
        if(weightUniform == -1) weightUniform = uniformLocation("weight");
        GLES20.glUniform1f(weightUniform, weight);
    }

    public void setDensity(float density) {
        if(dencityUniform == -1) dencityUniform = uniformLocation("dencity");
        GLES20.glUniform1f(dencityUniform, density);
    }

}
