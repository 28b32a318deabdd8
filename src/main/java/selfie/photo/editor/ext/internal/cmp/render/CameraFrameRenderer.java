/*
 * Draws the camera preview into an offscreen framebuffer. Texture coordinates are rotated and
 * mirrored to match the camera's rotation and facing, and the quad is shrunk to fit the preview's
 * aspect inside the renderer size. The geometry is rebuilt only when the aspect, rotation or flip
 * state changes, and is cached in the last* fields and in vertexBuffer. The framebuffer is sized
 * once in init from width and height.
 */
package selfie.photo.editor.ext.internal.cmp.render;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cab.manager.CameraManager;
import selfie.photo.editor.ext.internal.cmp.render2.BaseRenderer;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.geometry.RectPool;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RelativeRect;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.camera.CameraTexture;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class CameraFrameRenderer
        extends BaseRenderer {
    /**
     * Clip-space quad corners in triangle-strip order; overwritten each time the geometry is
     * rebuilt.
     */
    private float[] vertexCoords = {
            -1f, 1f,
            -1f, -1f,
            1f, 1f,
            1f, -1f
    };
    /**
     * Working texture coordinates; they are reset from flippedTexCoords before each remap so that
     * rotations never pile up.
     */
    private float[] texCoords = {
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f,
    };
    private static final float[] flippedTexCoords = {
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f,
    };

    /**
     * The -1 sentinels force a rebuild on the first frame that has a preview size.
     */
    private int lastRotation = -1;
    private float lastAspect = -1;
    private boolean lastFlipped = false;


    private Matrix matrix = new Matrix();

    private CameraManager camera;

    private QuadBuffer vertexBuffer;
    private GdlShapeFilter program;
    private FramebufferTexture target;

    @Override
    protected void init() {
        camera = CameraManager.getInstance();
        vertexBuffer = new QuadBuffer(QuadBuffer.QUAD_VERTICES, false);
        program = new GdlShapeFilter();
        target = new FramebufferTexture(width, height);
        target.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void attach(StateHandler parent) {
    }

    @Override
    public GlTexture render(GlTexture source) {
        target.render();

        if (source instanceof CameraTexture) {
            program.setAlternate(true);
        }

        CameraManager.PreviewSize previewSize = camera.getPreviewSize();
        int rotation = camera.getRotation();
        // With no preview size the aspect becomes -1, and the rebuild below is skipped, leaving
        // the previous geometry in the buffer.
        float aspect = previewSize != null ?
                previewSize.width / previewSize.height : -1;
        boolean flipped = camera.isFlipped();

        if ((lastAspect != aspect ||
                lastRotation != rotation ||
                lastFlipped != flipped) && previewSize != null) {
            //recalculate matrix
            lastFlipped = flipped;
            lastAspect = aspect;
            lastRotation = rotation;

            // Rotates about the texture center (0.5, 0.5), then always flips vertically and
            // mirrors horizontally when the camera is flipped. At rotation 0, unflipped, (0, 0)
            // becomes (0, 1), a plain vertical flip.
            System.arraycopy(flippedTexCoords, 0, texCoords, 0, flippedTexCoords.length);
            matrix.reset();
            matrix.postRotate(rotation, 0.5f, 0.5f);
            matrix.postScale(
                    flipped ? -1f : 1f, -1f, 0.5f, 0.5f
            );
            matrix.mapPoints(texCoords);

            matrix.reset();
            //noinspection SuspiciousNameCombination
            RelativeRect rr = RelativeRect.fromAspectFit(
                    previewSize.height,
                    previewSize.width,
                    width,
                    height
            );
            Rect r = RectPool.obtain(-1, -1, 1, 1);
            RecyclableRectF rrr = rr.toAbsolute(r);
            // The pooled Rect and the RecyclableRectF are both returned to their pools once their
            // values have been read.
            RectPool.recycle(r);

            // Corners are written left-bottom, left-top, right-bottom, right-top, pairing each one
            // with the matching entry in texCoords.
            vertexCoords[0] = rrr.getLeft();
            vertexCoords[1] = rrr.getBottom();
            vertexCoords[2] = rrr.getLeft();
            vertexCoords[3] = rrr.getTop();
            vertexCoords[4] = rrr.getRight();
            vertexCoords[5] = rrr.getBottom();
            vertexCoords[6] = rrr.getRight();
            vertexCoords[7] = rrr.getTop();




            rrr.recycle();

            matrix.mapPoints(vertexCoords);

            // The buffer is only updated inside this branch, so unchanged frames reuse the last
            // uploaded geometry.
            vertexBuffer.update(vertexCoords, texCoords);
        }

        vertexBuffer.bind(program);
        program.bindImage(source);
        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLE_STRIP,
                0,
                4
        );
        vertexBuffer.draw();

        // The same target framebuffer is returned on every frame.
        target.copyToTexture();
        return target;
    }


}
