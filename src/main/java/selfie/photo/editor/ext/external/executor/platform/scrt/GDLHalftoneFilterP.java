/*
 * Builds a GL program from two native-supplied strings that AppUtils.decodeBase64 turns into
 * vertex and fragment shader source, then feeds it one input texture and two float uniforms. Each
 * setter looks up its uniform by name on first use and keeps the location in a field. GLES20
 * uniform calls act on the program currently in use, so this program must be made current before
 * any setter runs.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

/**
 * Abstract, so only a subclass can be created; the Program superclass receives both shaders in the
 * constructor.
 */
abstract class GDLHalftoneFilterP extends Program {

    /**
     * -1 marks a location that has not been looked up yet; the two fields below use the same
     * starting value.
     */
    private int mImgUniform = -1;
    private int fractionalWidthOfPixelUniform = -1;
    private int aspectRatioUniform = -1;

    public static native String GDLHalftoneFilterPFS();

    public static native String GDLHalftoneFilterPVS();

    public GDLHalftoneFilterP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLHalftoneFilterPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLHalftoneFilterPFS()))
        );
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

    public void setFractionalWidth(float fractionalWidth) {
        if(fractionalWidthOfPixelUniform == -1) fractionalWidthOfPixelUniform = uniformLocation("fractionalWidthOfPixel");
        GLES20.glUniform1f(fractionalWidthOfPixelUniform, fractionalWidth);
    }

    public void setAspectRatio(float aspectRatio) {
        if(aspectRatioUniform == -1) aspectRatioUniform = uniformLocation("aspectRatio");
        GLES20.glUniform1f(aspectRatioUniform, aspectRatio);
    }

}
