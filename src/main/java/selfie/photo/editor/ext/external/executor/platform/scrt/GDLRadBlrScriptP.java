/*
 * Wraps a shader program with natively supplied, decoded sources for both stages. It binds a
 * background image named bgImg instead of mImg and sets six numeric uniforms: pos, imgSize and
 * dencity as vec2s, and redi, sz and grad as floats. Each location is looked up once on first use
 * and cached, so every setter must run while this program is current. None of the setters depends
 * on another, so they can be called in any order before drawing.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLRadBlrScriptP extends Program {
    /**
     * Seven location caches, one per uniform, all starting at -1 until first use.
     */
    private int bgImgLocation = -1;
    private int posLocation = -1;
    private int imgSizeLocation = -1;
    private int szLocation = -1;
    private int rediLocation = -1;
    private int dencityLocation = -1;
    private int gradLocation = -1;

    public static native String GDLRadBlrScriptPFS();

    public static native String GDLRadBlrScriptPVS();

    public GDLRadBlrScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLRadBlrScriptPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLRadBlrScriptPFS())));
    }

    public void bindBgImage(GlTexture texture) {
        if (bgImgLocation == -1) {
            bgImgLocation = uniformLocation("bgImg");
        }
        // The background image still uses unit GL_TEXTURE0, because this program binds no other
        // texture.
        texture.setFilter(bgImgLocation, GLES20.GL_TEXTURE0);
    }

    public void setImgSize(float value1, float value2) {
        if (imgSizeLocation == -1) {
            imgSizeLocation = uniformLocation("imgSize");
        }
        GLES20.glUniform2f(imgSizeLocation, value1, value2);
    }

    public void setPos(float value1, float value2) {
        if (posLocation == -1) {
            posLocation = uniformLocation("pos");
        }
        // Position is sent as two raw floats; any conversion into texture or pixel space is left
        // to the caller.
        GLES20.glUniform2f(posLocation, value1, value2);
    }

    public void setDencity(float value1, float value2) {
        if (dencityLocation == -1) {
            dencityLocation = uniformLocation("dencity");
        }
        // The uniform name is spelled "dencity" here and must match the shader exactly, or the
        // lookup returns -1 and the write is dropped.
        GLES20.glUniform2f(dencityLocation, value1, value2);
    }

    public void setRedi(float value1) {
        if (rediLocation == -1) {
            rediLocation = uniformLocation("redi");
        }
        // The uniform is looked up as "redi", matching the method name.
        GLES20.glUniform1f(rediLocation, value1);
    }

    public void setSz(float value1) {
        if (szLocation == -1) {
            szLocation = uniformLocation("sz");
        }
        GLES20.glUniform1f(szLocation, value1);
    }

    public void setGrad(float value1) {
        if (gradLocation == -1) {
            gradLocation = uniformLocation("grad");
        }
        // A single float; its valid range is set by the shader, not by this class.
        GLES20.glUniform1f(gradLocation, value1);
    }
}
