/*
 * Draws a texture as a quad that fills the whole viewport, either into a given framebuffer or into
 * whatever target is currently bound. On every call it rebuilds the same full-screen positions,
 * takes the texture coordinates from the interleaved array and uploads both. A result is returned
 * only when drawing into the target.
 */
package selfie.photo.editor.ext.internal.cmp.render;

import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cmp.render.base.TargetRenderer;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class FlatQuadRenderer
        extends TargetRenderer {
    /**
     * Clip-space corners, rewritten on every render.
     */
    private float[] screenCoords = new float[8];
    /**
     * Interleaved x, y, u, v for each of the four strip vertices; the v of 0 sits at the top edge,
     * where y is 1.
     */
    private float[] texCoords = {
            -1f, 1f, 0f, 0f,
            -1f, -1f, 0f, 1f,
            1f, 1f, 1f, 0f,
            1f, -1f, 1f, 1f,
    };
    private QuadBuffer vertexBuffer;
    private GdlShapeFilter program;


    @Override
    protected void init() {

        vertexBuffer = new QuadBuffer(texCoords, false);
        program = new GdlShapeFilter();
    }

    @Override
    public void attach(StateHandler parent) {
    }

    @Override
    public GlTexture render(
            GlTexture source,
            boolean renderToTarget,
            FramebufferTexture target
    ) {
        // When renderToTarget is false, target is never touched and the quad lands in the
        // framebuffer that is already bound.
        if (renderToTarget)
            target.render();

        // The program mode follows source.isExternal(), so external and ordinary textures each get
        // their own sampling path.
        program.setAlternate(source.isExternal());

        screenCoords[0] = -1f;
        screenCoords[1] = 1f;
        screenCoords[2] = -1f;
        screenCoords[3] = -1f;
        screenCoords[4] = 1f;
        screenCoords[5] = 1f;
        screenCoords[6] = 1f;
        screenCoords[7] = -1f;

        // copy the corner positions into the interleaved position/texture array
        texCoords[0] = screenCoords[0];
        texCoords[1] = screenCoords[1];
        texCoords[4] = screenCoords[2];
        texCoords[5] = screenCoords[3];
        texCoords[8] = screenCoords[4];
        texCoords[9] = screenCoords[5];
        texCoords[12] = screenCoords[6];
        texCoords[13] = screenCoords[7];

        // Positions and the u, v pairs go in as separate arrays; for example, vertex 0 at (-1, 1)
        // samples texture point (0, 0).
        vertexBuffer.update(screenCoords, new float[]{texCoords[2], texCoords[3], texCoords[6], texCoords[7], texCoords[10], texCoords[11], texCoords[14], texCoords[15]});

        vertexBuffer.bind(program);
        program.bindImage(source);
        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLE_STRIP,
                0,
                4
        );

        vertexBuffer.draw();

        if (renderToTarget) {
            target.copyToTexture();
            return target;
        } else {
            return null;
        }
    }
}
