/*
 * Builds a GL program from decoded native shader text that takes an image named "bgImg" plus seven
 * uniforms: red, imgSize, lasPos, begPos, dencity, sz and grad. The positions and sizes are sent
 * as two-float pairs and the rest as single floats. Each location is looked up on first use and
 * cached in a field that starts at -1. All values go to the current program, so this program has
 * to be in use before the setters run.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLLinBlrScriptP extends Program {

    private int bg_imgUniform = -1;
    private int begPosUniform = -1;
    private int imgSizeUniform = -1;
    private int szUniform = -1;
    private int lasPosUniform = -1;
    private int redUniform = -1;
    private int dencityUniform = -1;
    private int gradUniform = -1;

    public static native String GDLLinBlrScriptPFS();

    public static native String GDLLinBlrScriptPVS();

    public GDLLinBlrScriptP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLLinBlrScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLLinBlrScriptPFS()))
        );
    }

    public void bindImage(GlTexture t) {
        if(bg_imgUniform == -1) bg_imgUniform = uniformLocation("bgImg");
        t.setFilter(bg_imgUniform, GLES20.GL_TEXTURE0);
    }

    public void setRed(float red) {
        if(redUniform == -1) redUniform = uniformLocation("red");
        GLES20.glUniform1f(redUniform, red);
    }

    public void setImgSize(float width, float height) {
        // The image size is passed in by the caller rather than read from the bound texture.
        if(imgSizeUniform == -1) imgSizeUniform = uniformLocation("imgSize");
        GLES20.glUniform2f(imgSizeUniform, width, height);
    }

    public void setLastPos(float x, float y) {
        // setLastPos writes the uniform named "lasPos" and setBeginPos below writes "begPos"; each
        // takes an (x, y) pair sent as two floats.
        if(lasPosUniform == -1) lasPosUniform = uniformLocation("lasPos");
        GLES20.glUniform2f(lasPosUniform, x, y);
    }

    public void setBeginPos(float x, float y) {
        if(begPosUniform == -1) begPosUniform = uniformLocation("begPos");
        GLES20.glUniform2f(begPosUniform, x, y);
    }

    public void setDensity(float width, float height){
        if(dencityUniform == -1) dencityUniform = uniformLocation("dencity");
        // Here "dencity" takes two floats, passed as width and height, unlike the one-float
        // uniform of the same name in GDLHatchScriptP.
        GLES20.glUniform2f(dencityUniform, width, height);
    }

    public void setSize(float value) {
        if(szUniform == -1) szUniform = uniformLocation("sz");
        // setSize writes the uniform named "sz".
        GLES20.glUniform1f(szUniform, value);
    }

    public void setGradient(float grad) {
        if(gradUniform == -1) gradUniform = uniformLocation("grad");
        GLES20.glUniform1f(gradUniform, grad);
    }

}
