/*
 * Whitening layer that follows the same per-frame flow as the other brush-masked renderers. The
 * input is drawn through a ColorEffectScript using a bitmap decoded from a raw resource, and the
 * brush strokes become a mask. That mask is blended with the processed copy and the original
 * input. The bitmap texture is uploaded once in onInitialize, and attachContext relies on it on
 * every frame.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.external.executor.platform.scrt.ColorEffectScript;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.item2.BrushModel;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("WrongThread")
public class TeethWhiteningRenderer extends ImageRenderer {
    private BrushModel teethConfig;
    private ColorEffectScript smoothProgram;
    private BitmapTexture teethMask;

    public TeethWhiteningRenderer(Context context, BrushModel config) {
        super(context, config);
        this.teethConfig = config;
    }

    /**
     * The raw resource is read as text, Base64-decoded with NO_WRAP, and decoded by BitmapFactory,
     * which returns null when the bytes do not form an image.
     */
    public Bitmap loadTeethBitmap() {
        String base64 = readRawResource(R.raw.teeth_white);
        byte[] imageBytes = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    @Override
    public FramebufferTexture attachContext(FramebufferTexture input) {
        super.logObjectIdentity();
        if (teethConfig.isEnabled()) {
            super.allocateBuffers();

            if (super.isNeedsRender()) {
                applyWhitening(teethConfig.secondaryProperty, input);
                super.markClean();
            }

            // A null stroke texture means the buffers were released earlier, so every recorded
            // segment is replayed into a fresh texture.
            if (teethConfig.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }

            super.drawHistory();
            FramebufferTexture maskTexture = super.renderFrame();

            blendLayers(teethConfig.tertiaryProperty, input, teethConfig.secondaryProperty, maskTexture);
            getRenderTarget().release(maskTexture);

            super.onFinish();
            return teethConfig.tertiaryProperty;
        } else {
            // Releasing first forces ensureSourceTexture to create a new stroke texture, and
            // renderHistory then rebuilds it from every segment.
            super.releaseBuffers();
            FramebufferTexture whitened = getRenderTarget().obtain(this.width, this.height);
            applyWhitening(whitened, input);
            super.ensureSourceTexture();
            super.renderHistory();
            FramebufferTexture rendered = super.renderAt(this.width, this.height);
            FramebufferTexture output = getRenderTarget().obtain(this.width, this.height);
            this.blendLayers(output, input, whitened, rendered);
            getRenderTarget().release(whitened);
            getRenderTarget().release(rendered);
            getRenderTarget().release(input);
            super.releaseBuffers();
            return output;
        }
    }

    @Override
    public boolean onScale(TouchGesture touchData) {
        // Strokes are recorded only while the item is enabled.
        if (!teethConfig.isEnabled()) return false;
        return super.handleTouch(touchData);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        this.smoothProgram = new ColorEffectScript();
        this.teethMask = new BitmapTexture();
        // Nearest sampling and clamped edges, set before the bitmap is uploaded.
        this.teethMask.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        this.teethMask.uploadBitmap(loadTeethBitmap());
    }

    /**
     * The bindings are reversed relative to FilterRenderer. The third argument, the processed
     * copy, is bound as background, and the second argument, the original input, is bound as
     * foreground, with the stroke texture as the mask.
     */
    public FramebufferTexture blendLayers(FramebufferTexture target, FramebufferTexture sourceTexture, FramebufferTexture brightnessMask, FramebufferTexture maskTexture) {
        target.render();
        getFrameBuffer().bind(this.getBlendProgram());
        getBlendProgram().bindBgTexture(brightnessMask);
        getBlendProgram().bindMaskTexture(maskTexture);
        getBlendProgram().bindFgTexture(sourceTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        target.copyToTexture();
        return target;
    }

    /**
     * All script parameters are set again before every draw. The input is then bound as the
     * background image and the decoded bitmap texture as the color image.
     */
    private FramebufferTexture applyWhitening(FramebufferTexture target, GlTexture source) {
        target.render();
        getFrameBuffer().bind(this.smoothProgram);
        this.smoothProgram.setImageRes(64f);
        this.smoothProgram.setRowCubes(4f);
        this.smoothProgram.setColCubes(4f);
        this.smoothProgram.setOpacity(1f);
        this.smoothProgram.bindBackgroundImage(source);
        this.smoothProgram.bindColorImage(this.teethMask);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        target.copyToTexture();
        return target;
    }

    /**
     * Reads as many bytes as available() reports, in a single read, and decodes them with the
     * default charset. If an IOException occurs it is reported, and the string built from the
     * buffer is returned, which is empty if the failure happened before the buffer was sized.
     */
    private String readRawResource(int resourceId) {
        InputStream inputStream = PESApp.getInstance().getResources().openRawResource(resourceId);
        byte[] buffer = new byte[0];
        try {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException e) {
            ErrorReporter.describe(e);
        }
        return new String(buffer);
    }
}
