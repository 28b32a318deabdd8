/*
 * Produces a focus blur, radial or linear, from an image using three framebuffers owned by the
 * caller. renderBase copies the image into a base buffer, and renderFocus runs two blur passes
 * from that base, through a scratch buffer, into the target. FocusState supplies the parameters
 * and the canvas bounds supply the scale. In preview, the dirty flags on the FocusOverlayView
 * decide which steps run; in export mode both always run. init must be called before render.
 */
package selfie.photo.editor.ext.internal.cmp.render;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.GdlRadialBlurFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.LinearBlurScript;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusOverlayView;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.FocusPanel.FocusType;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.item2.FocusState;
import selfie.photo.editor.geometry.RectPool;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class GradientRenderer
{

    /**
     * circleBuffer is used for the linear mode and ringBuffer for the radial mode.
     */
    private LinearBlurScript circleBuffer;
    private GdlRadialBlurFilter ringBuffer;
    /**
     * Supplies the export flag and the two dirty flags; render clears each flag after the step it
     * controls.
     */
    FocusOverlayView dirtyState;

    private QuadBuffer vertexBuffer;
    private GdlShapeFilter program;
    private Matrix matrix = new Matrix();
    private CanvasController host;


    public GradientRenderer(FocusOverlayView dirtyState) {
        this.dirtyState = dirtyState;
    }

    private FocusState settings;

    /**
     * Stores the canvas controller and focus settings that renderFocus reads on each draw, and
     * creates the quad and both blur programs.
     */
    public void init(
            CanvasController host,
            FocusState settings,
            int width,
            int height
    ) {
        this.host = host;
        this.settings = settings;
        vertexBuffer = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);
        program = new GdlShapeFilter();

        circleBuffer = new LinearBlurScript();
        ringBuffer = new GdlRadialBlurFilter();
    }

    public FramebufferTexture render(
            FramebufferTexture target,
            FramebufferTexture tmp1,
            FramebufferTexture tmp2,
            GlTexture image
    ) {

        // On a full redraw (export), tmp1 gets a fresh base copy. Otherwise tmp1 is only refreshed
        // when the source changed, so the same tmp1 must be passed in on every call.
        if (dirtyState.isExportMode()) {
            // renderFocus receives tmp2 as its scratch buffer and tmp1, the base copy, as its blur
            // source.
            renderBase(tmp1, image);
            renderFocus(target, tmp2, tmp1);
            return target;
        } else {
            // The transform flag is cleared before the base is redrawn. A change to the transform
            // alone updates the base without redrawing the blur, so target keeps its last result
            // until the next dirty mark.
            if (dirtyState.isTransformDirty()) {
                dirtyState.clearTransformDirty();
                renderBase(tmp1, image);
            }
            if (dirtyState.isDirty()) {
                renderFocus(target, tmp2, tmp1);
                dirtyState.clearDirty();
            }
        }
        return target;
    }


    public FramebufferTexture renderBase(
            FramebufferTexture target,
            GlTexture image
    ) {
        // A plain textured quad copy of the image into target, with no blur.
        target.render();

        //draw
        vertexBuffer.bind(program);
        program.bindImage(image);
        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLE_STRIP,
                0,
                4
        );
        vertexBuffer.draw();

        target.copyToTexture();

        return target;
    }


    public FramebufferTexture renderFocus(
            FramebufferTexture target,
            FramebufferTexture tmp1,
            FramebufferTexture tmp2
    ) {

        //convert settings
        Rect r = host.getBounds();
        // Builds a touch controller over a rectangle from the origin to the canvas size; its
        // center, radii and angle are in that pixel space.
        FocusState.TouchController control = settings.createTouchController(RectPool.obtain(0, 0, r.width(), r.height()));
        // The blur scales with the shorter canvas side: for 1080 by 1920 the radius is 54, so a
        // strength of 0.5 gives 28. The added 1 keeps the blur at 1 or more when the strength is
        // 0.
        float blurRadius = Math.min(r.width(), r.height()) / 20f;

        // The gradient width is the maximum radius minus the base radius, so 200 and 350 give 150.
        // A focus mode other than RADIAL or LINEAR draws nothing and returns target unchanged.
        if (settings.getFocusMode() == FocusType.RADIAL) {
            drawRadial(
                    /*result*/target,
                    /*tmp*/tmp1,
                    /*source*/tmp2,
                    /*size*/r,

                    /*blur*/settings.getStrength() * blurRadius + 1,
                    /*pos */control.getCenterX(), /*pos */control.getFlippedCenterY(),
                    /*innerR*/control.getBaseRadius(), /*grad*/control.getMaxRadius() - control.getBaseRadius()
            );
        } else if (settings.getFocusMode() == FocusType.LINEAR) {
            drawLinear(
                    /*result*/target,
                    /*tmp*/tmp1,
                    /*source*/tmp2,
                    /*size*/r,

                    /*blur*/settings.getStrength() * blurRadius + 1,
                    /*pos */control.getCenterX(), /*pos */control.getFlippedCenterY(),
                    /*angle*/control.getReversedAngle(),
                    /*innerR*/control.getBaseRadius(), /*grad*/control.getMaxRadius() - control.getBaseRadius()
            );
        }

        return target;
    }

    protected FramebufferTexture drawRadial(
            FramebufferTexture target,
            FramebufferTexture tmp1,
            GlTexture source,
            Rect size,

            float blur,
            float x, float y,
            float innerR, float gradSize
    ) {
        // Two passes: source into tmp1 with density (0.5, 0.5), then tmp1 into target with (-0.5,
        // 0.5). Each blur parameter is set before the first draw.
        vertexBuffer.bind(ringBuffer);
        ringBuffer.setSz(innerR);
        ringBuffer.setPos(x, y);
        ringBuffer.setRedi(blur);
        ringBuffer.setGrad(gradSize);

        ringBuffer.setImgSize(size.width(), size.height());

        tmp1.render();
        ringBuffer.setDencity(0.5f, 0.5f);
        ringBuffer.bindBgImage(source);
        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLE_STRIP,
                0,
                4
        );
        // tmp1 must be finalized here because the second pass reads it as its background image.
        tmp1.copyToTexture();

        target.render();
        ringBuffer.setDencity(-0.5f, 0.5f);

        ringBuffer.bindBgImage(tmp1);
        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLE_STRIP,
                0,
                4
        );
        target.copyToTexture();
        vertexBuffer.draw();

        return target;
    }

    protected FramebufferTexture drawLinear(
            FramebufferTexture target,
            FramebufferTexture tmp1,
            GlTexture source,
            Rect size,

            float blur,
            float x, float y, float angle, float innerR, float gradSize
    ) {

        vertexBuffer.bind(circleBuffer);
        circleBuffer.setSize(innerR);
        // a long horizontal line through the center, rotated to the focus angle
        float[] pos = {
                x - 1000f,
                y,
                x + 1000f,
                y,
        };
        matrix.setRotate(angle, x, y);

        matrix.mapPoints(pos);
        circleBuffer.setBeginPos(pos[0], pos[1]);
        circleBuffer.setLastPos(pos[2], pos[3]);
        circleBuffer.setRed(blur);
        circleBuffer.setGradient(gradSize);

        circleBuffer.setImgSize(
                size.width(),
                size.height()
        );

        tmp1.render();
        // The second setDensity call overwrites the first, so this pass runs with (0.5, 0.5).
        circleBuffer.setDensity(-0.5f, 0.5f);
        circleBuffer.setDensity(0.5f, 0.5f);

        circleBuffer.bindImage(source);
        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLE_STRIP,
                0,
                4
        );
        tmp1.copyToTexture();

        // The second pass reads tmp1 and writes target, using density (-0.5, 0.5).
        target.render();
        circleBuffer.setDensity(-0.5f, 0.5f);

        circleBuffer.bindImage(tmp1);
        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLE_STRIP,
                0,
                4
        );
        target.copyToTexture();
        vertexBuffer.draw();

        return target;
    }


}
