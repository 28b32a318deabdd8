/*
 * Lays a repeating dot tile over the image and lets it show only where the brush history mask
 * allows. As in the sibling steps, attachContext has an uncached path when settings.isEnabled() is
 * false and a cached path otherwise. On the uncached path the overlay is an empty pooled texture,
 * and the exporter's image type is set to PNG when the step's own enabled flag is on. On the
 * cached path the dot bitmap is built once at viewport size and uploaded, drawn into
 * secondaryProperty while dirty, and blended into tertiaryProperty on every call.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.opengl.GLES20;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.item2.PlainBrushState;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgFormat;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("WrongThread")
public class DotPatternRenderStep extends ImageRenderer {

    private EditorImageState exporter;
    private PlainBrushState settings;

    /**
     * Owned by this step: created lazily on the cached path and disposed in releaseBuffers, so the
     * uncached path never keeps it.
     */
    private BitmapTexture dotTexture;

    public DotPatternRenderStep(Context context, PlainBrushState renderable) {
        super(context, renderable);
        this.settings = renderable;
    }

    /**
     * Extends the buffer release so the dot texture is dropped along with the superclass buffers.
     */
    @Override
    void releaseBuffers() {
        super.releaseBuffers();
        if (dotTexture != null) {
            dotTexture.dispose();
            dotTexture = null;
        }
    }

    @Override
    public FramebufferTexture attachContext(FramebufferTexture textureHQ) {
        logObjectIdentity();
        if (!settings.isEnabled()) {
            // This is the flag render stored from its argument, not the settings flag tested just
            // above.
            if (enabled) {
                exporter.type = ImgFormat.PNG;
            }
            releaseBuffers();
            //拿到一个空画布的贴图
            FramebufferTexture createTargetTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
            // The texture is flipped and copied without any drawing, so it acts as an empty
            // overlay in the blend.
            createTargetTexture.setFlipped(true);
            createTargetTexture.copyToTexture();
            super.ensureSourceTexture();
            super.renderHistory();
            //拿到一个空渲染的贴图
            FramebufferTexture resultTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
            //将createTargetTexture贴图合成到resultTexture纹理中
            FramebufferTexture renderedTexture = renderAt(bounds.width(), bounds.height());
            drawWithBlend(resultTexture, textureHQ, createTargetTexture, renderedTexture);
            getRenderTarget().release(createTargetTexture);
            getRenderTarget().release(renderedTexture);
            // The input is released on this path, so the caller must not reuse it.
            getRenderTarget().release(textureHQ);

            releaseBuffers();
            return resultTexture;
        } else {
            //初始化内存
            allocateBuffers();

            //查看是否需要重新渲染
            if (isNeedsRender()) {
                // The bitmap is built only while dotTexture is missing, so a change in viewport
                // size takes effect only after releaseBuffers has dropped the texture.
                if (dotTexture == null) {
                    dotTexture = new BitmapTexture();
                    // Linear filtering with repeat wrapping lets the dot texture tile when it is
                    // sampled beyond its edges.
                    dotTexture.setParams(GLES20.GL_LINEAR, GLES20.GL_REPEAT);
                    Bitmap dotBitmap = createDotPattern((int) viewport.width(), (int) viewport.height());
                    dotTexture.uploadBitmap(dotBitmap);
                }

                drawWithMatrix(settings.secondaryProperty, dotTexture, true);
                //标记为已渲染
                markClean();
            }

            // The history is rebuilt from source only when primaryProperty is missing; drawHistory
            // then draws it on every call.
            if (settings.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }

            drawHistory();

            FramebufferTexture renderedTexture = renderAt(bounds.width(), bounds.height());
            drawWithBlend(settings.tertiaryProperty, textureHQ, settings.secondaryProperty, renderedTexture);
            getRenderTarget().release(renderedTexture);
            onFinish();
            return settings.tertiaryProperty;
        }
    }

    /**
     * A BitmapShader repeats the tile resource in both directions across a new ARGB_8888 bitmap of
     * the given size; createBitmap needs a positive width and height.
     */
    public Bitmap createDotPattern(int width, int height) {
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        Bitmap tile = BitmapFactory.decodeResource(PESApp.getAppResources(), R.drawable.dot);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        canvas.drawRect(0, 0, width, height, paint);

        return resultBitmap;
    }

    @Override
    public boolean onScale(TouchGesture touchData) {
        if (!settings.isEnabled()) return false;
        return super.handleTouch(touchData);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        // Reads persistent state from the component context, so onChanged must have run before the
        // first render.
        exporter = getComponentContext().getPersistentState(EditorImageState.class);
    }

    public FramebufferTexture drawWithBlend(FramebufferTexture framebufferTexture, FramebufferTexture textureA, FramebufferTexture textureB, FramebufferTexture textureC) {
        framebufferTexture.render();
        getFrameBuffer().bind(getBlendProgram());

        // The arguments are crossed: background gets textureB (the overlay), foreground gets textureA
        // (the input), the mask gets textureC.
        getBlendProgram().bindBgTexture(textureB);
        getBlendProgram().bindMaskTexture(textureC);
        getBlendProgram().bindFgTexture(textureA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }
}
