/*
 * Composites the editor's image layers with OpenGL ES 2.0. render() copies a changed source
 * texture into its own framebuffer. renderLayer() then rebuilds the composite of non-enabled
 * layers into outputTexture through renderExportLayers() when the layer set, the source or export
 * mode calls for it, and lets at most one enabled layer draw over that composite. Preview output
 * is drawn through the canvas controller's crop rect and transform in drawMasked(). Export output
 * is redrawn into a crop-sized pooled texture by drawTransformed(), using rotation and flip from
 * ComponentProvider. render() relies on state fetched in attach() and GL objects created in
 * init().
 */
package selfie.photo.editor.ext.internal.cmp.render2;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import selfie.photo.editor.eventbus.BlurEventIndex;
import selfie.photo.editor.eventbus.ChangeModeEvent;
import selfie.photo.editor.eventbus.CornerRoundEvent;
import selfie.photo.editor.eventbus.CropChangeEvent;
import selfie.photo.editor.eventbus.ExportEventIndex;
import selfie.photo.editor.eventbus.FilterEventIndex;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.DefaultLayerState;
import selfie.photo.editor.ext.internal.cmp.item2.PlaceholderItem;
import selfie.photo.editor.ext.internal.cmp.mask.layer.AbstractRenderStep;
import selfie.photo.editor.ext.internal.cmp.option.mode.EditMode;
import selfie.photo.editor.ext.internal.cmp.render.overlay.BaseRenderView;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.component.render.ResourceHolder;
import selfie.photo.editor.core.opengl.surface.BlendLayer;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RotatableMatrix;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.other.DismissEvent;
import selfie.photo.editor.other.NamedRequest;

/**
 * width, height, exportMode, invalidate(), isPassThrough() and getEventBus() are used here but not
 * declared here.
 */
public class LayerRenderer extends BaseRenderer implements DismissEvent {
    private RectCalculator cropCalculator;
    /**
     * Read by cropCalculator to size the display and crop rects in export mode.
     */
    private EditorImageState cropInfo;
    /**
     * Both this and displayRect are assigned only in the export branch of render(), and
     * drawTransformed() and buildTransformMatrix() read them.
     */
    private Rect cropRect;
    private Rect displayRect;
    /**
     * Enabled around the drawMasked() draw only while needsRefresh is set outside export mode.
     */
    private BlendLayer drawLayer;
    private GdlShapeFilter finalQuad;
    /**
     * One texture corner per strip vertex, covering the whole texture.
     */
    private float[] texCoords;
    private ComponentProvider orientation;
    private float[] vertices;
    /**
     * drawPass copies the source, transformPass serves drawMasked() and drawTransformed(),
     * cachePass serves drawSource(), and finalPass serves drawOverlay().
     */
    private QuadBuffer drawPass, transformPass, cachePass, finalPass;
    private RotatableMatrix transformMatrix;
    private GdlShapeFilter quad;
    /**
     * sourceTexture keeps the last changed input, resultTexture is what render() returns in
     * preview, and outputTexture holds the layer composite.
     */
    private FramebufferTexture sourceTexture, resultTexture, outputTexture;
    private LayerStack layerSource;
    private CanvasController layerManager;
    /**
     * Pooled, display-sized copy of the input, used only during an export render and released at
     * its end.
     */
    private FramebufferTexture layerTexture;
    /**
     * Filled by layerManager.applyTransform() and then handed to drawLayer as its bounds.
     */
    private RecyclableRectF maskMatrix;
    /**
     * Volatile because the timer thread in the mode-change handler clears it. While it is set,
     * every matching layer re-renders even if its own dirty flag is false.
     */
    private volatile boolean needsRefresh;//是否需要刷新画布，true要刷新
    /**
     * Pool of framebuffer textures; each obtain() in this class is paired with a release() unless
     * the texture is returned to the caller.
     */
    public RenderTarget textPool;

    /**
     * True only during the render() call that found a new source, which forces renderLayer() to
     * rebuild the composite.
     */
    boolean dirty;

    public LayerRenderer() {
        dirty = false;

        maskMatrix = RecyclableRectF.obtainTemporary();
        texCoords = new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
        vertices = new float[8];
        needsRefresh = false;

        cropCalculator = new RectCalculator();

        // Created here so that attach(), which may run before init(), can forward the state
        // handler to it.
        textPool = new RenderTarget();


    }

    /**
     * Draws glTexture through cachePass, the only pass built with true as its second argument.
     * render() calls this with resultTexture just before returning that same texture.
     */
    private void drawSource(GlTexture glTexture) { //用cachePass绘制纹理
        cachePass.bind(quad);
        quad.bindImage(glTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        cachePass.draw();
    }

    /**
     * The -1 sentinels make the first check report a change, because even a null texture records 0
     * and 0.
     */
    private int lastStateId = -1;
    private long lastStamp = -1;

    /**
     * Stores what it compares, so a second call with the same texture returns false. Example: id 7
     * with count 3 gives true, the same again gives false, and count 4 gives true. render() calls
     * it once per preview frame.
     */
    private boolean hasInputChanged(GlTexture glTexture) {//这个方法判断源图片是否有变化
        boolean flag = false;
        int lastTextureId = glTexture == null ? 0 : glTexture.getTextureId();
        long lastTextureUpdateCount = glTexture == null ? 0l : glTexture.getUpdateCount();
        //图片更新次数相同侧说明没有更换图片
        if (lastStamp != lastTextureUpdateCount || lastStateId != lastTextureId) {
            flag = true;
        }

        lastStateId = lastTextureId;
        lastStamp = lastTextureUpdateCount;

        return flag;
    }

    /**
     * Runs on the timer thread and clears the flag only in TRANSFORM or FRAME mode. In any other
     * mode the flag raised by markRefreshNeeded() stays set.
     */
    private void clearPendingRefresh() {
        EditMode editMode = layerManager.getMode();
        if (editMode == EditMode.TRANSFORM || editMode == EditMode.FRAME) {
            needsRefresh = false;
        }
    }

    /**
     * Unlocked, non-enabled layers as seen by the last updateLayerSnapshot() call.
     */
    private List<LayerStack.Layer> lastVisibleLayers = new ArrayList<>();

    //统计可渲染的非编辑图层数量
    private int countRenderableLayers() {
        // An index that throws is skipped, so a list that shrinks during the loop does not abort
        // the count.
        List<LayerStack.Layer> layers = layerSource.getLayers();
        int renderableLayerCount = 0;
        for (int i = 0; i < layers.size(); i++) {
            LayerStack.Layer layer = null;
            try {
                layer = layers.get(i);
            } catch (Exception e) {
                continue;
            }
            if (!isLayerLocked(layer) && !layer.isEnabled()) {
                renderableLayerCount++;
            }
        }
        return renderableLayerCount;
    }

    /**
     * Stops at the first unlocked enabled layer. When there is none, renderLayer() returns
     * outputTexture unchanged.
     */
    private boolean hasEditableLayer() {
        List<LayerStack.Layer> layers = layerSource.getLayers();
        boolean hasEditableLayer = false;
        for (int i = 0; i < layers.size(); i++) {
            LayerStack.Layer layer = null;
            try {
                layer = layers.get(i);
            } catch (Exception e) {
                continue;
            }
            if (!isLayerLocked(layer) && layer.isEnabled()) {
                hasEditableLayer = true;
                break;
            }
        }
        return hasEditableLayer;
    }

    /**
     * Reports whether the set of unlocked, non-enabled layers differs from the snapshot, first by
     * size and then by membership. Example: snapshot [A, B] against current A, C has equal sizes,
     * but C is missing, so the result is true. Reordering the same layers gives false. The
     * snapshot is always rebuilt, so a change is reported once.
     */
    private boolean updateLayerSnapshot() {
        List<LayerStack.Layer> layers = layerSource.getLayers();
        boolean needsUpdate = lastVisibleLayers.size() != this.countRenderableLayers();
        if (!needsUpdate) {
            for (int i = 0; i < layers.size(); i++) {
                LayerStack.Layer layer = null;
                try {
                    layer = layers.get(i);
                } catch (Exception e) {
                    continue;
                }
                // The same test as in countRenderableLayers(), written with De Morgan's law.
                if (!(isLayerLocked(layer) || layer.isEnabled())
                        && !lastVisibleLayers.contains(layer)) {
                    needsUpdate = true;
                    break;
                }
            }
        }
        lastVisibleLayers.clear();
        for (int i = 0; i < layers.size(); i++) {
            LayerStack.Layer layer = null;
            try {
                layer = layers.get(i);
            } catch (Exception e) {
                continue;
            }
            if(!(isLayerLocked(layer) || layer.isEnabled())){
                lastVisibleLayers.add(layer);
            }
        }
        return needsUpdate;
    }

    private List<LayerStack.Layer> previousLayers = new ArrayList<>();

    /**
     * Calls reset() on the renderable of every remembered layer that has left the stack. Example:
     * remembered [A, B] against current [A] resets B's renderable.
     */
    private void releaseRemovedLayers() {
        List<LayerStack.Layer> currentLayers = this.layerSource.getLayers();
        for (int i = 0; i < previousLayers.size(); i++) {
            LayerStack.Layer layer = null;
            try {
                layer = previousLayers.get(i);
            } catch (Exception e) {
                continue;
            }
            if (layer != null && !currentLayers.contains(layer) && (layer.getLayer() != null)) {
                layer.getLayer().reset();
            }
        }
        // The list is replaced after the resets, so a removed layer is reset only once.
        previousLayers.clear();
        for (int i = 0; i < currentLayers.size(); i++) {
            LayerStack.Layer layer = null;
            try {
                layer = currentLayers.get(i);
                if(layer == null){
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            previousLayers.add(layer);
        }
    }

    @Override
    protected void init() {
        drawLayer = new BlendLayer();
        drawPass = new QuadBuffer(QuadBuffer.QUAD_VERTICES, false);
        transformPass = new QuadBuffer(QuadBuffer.QUAD_VERTICES, false);
        quad = new GdlShapeFilter();

        sourceTexture = new FramebufferTexture(width, height);
        sourceTexture.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        resultTexture = new FramebufferTexture(width, height);
        resultTexture.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);

        cachePass = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);

        transformMatrix = new RotatableMatrix();
        outputTexture = new FramebufferTexture(width, height);
        outputTexture.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        finalPass = new QuadBuffer(false);
        finalQuad = new GdlShapeFilter();
    }

    /**
     * Export only. A quad the size of displayRect at the origin is rotated and flipped about the
     * display centre and shifted so the crop's top-left lands at the origin. Its GL coordinates
     * are relative to the crop size, so the crop area fills the target and the rest falls outside
     * it. Example: a 100x80 display with no rotation and a 60x40 crop at (10, 20) gives corners
     * (-10, -20) to (90, 60) in a 60x40 target.
     */
    public FramebufferTexture drawTransformed(FramebufferTexture framebufferTexture, FramebufferTexture srcTexture) {
        transformPass = new QuadBuffer(QuadBuffer.QUAD_VERTICES, false);

        vertices = new float[8];

        RecyclableRectF.rectToPoints(new Rect(0, 0, this.displayRect.width(), this.displayRect.height()), vertices);

        transformMatrix.set(rectToMatrix(this.cropRect));


        transformMatrix.mapPoints(vertices);
        QuadBuffer.toGlCoords(vertices, (float) this.cropRect.width(), (float) this.cropRect.height());
        transformPass.update(vertices, QuadBuffer.QUAD_TEXTURE_COORDS);
        // Binds the target framebuffer before the draw, so the quad lands in framebufferTexture.
        framebufferTexture.render();

        transformPass.bind(quad);
        quad.bindImage(srcTexture);
        GLES20.glDrawArrays(5, 0, 4);

        transformPass.draw();
        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(ExportEventIndex.ExportShareEvent exportShareEvent) {
        invalidate();
    }

    /**
     * Ignored in TRANSFORM or FRAME mode, the same modes in which clearPendingRefresh() resets the
     * flag.
     */
    public void markRefreshNeeded() {
        EditMode editMode = layerManager.getMode();
        if (editMode == EditMode.TRANSFORM || editMode == EditMode.FRAME) {
            return;
        }
        needsRefresh = true;
    }

    /**
     * Rotates by the orientation angle about the display centre, applies the horizontal flip about
     * the same point, and returns the inverse of that combination. displayRect must already be
     * set.
     */
    public RotatableMatrix buildTransformMatrix() {
        RotatableMatrix transformMatrix2 = new RotatableMatrix();
        transformMatrix2.postRotate(this.orientation.getOrientationAngle(), (float) this.displayRect.centerX(), (float) this.displayRect.centerY());
        if (this.orientation.isHorizontalFlipped()) {
            transformMatrix2.postScale(-1.0f, 1.0f, (float) this.displayRect.centerX(), (float) this.displayRect.centerY());
        }
        transformMatrix2 = transformMatrix2.getInverse();
        return transformMatrix2;
    }

    @Override
    public void attach(StateHandler stateHandler) {
        this.layerManager = stateHandler.getState(CanvasController.class);
        this.layerSource = stateHandler.getPersistentState(LayerStack.class);
        this.orientation = stateHandler.getPersistentState(ComponentProvider.class);
        this.cropInfo = stateHandler.getPersistentState(EditorImageState.class);
        this.textPool.attach(stateHandler);

    }

    @Subscribe(sticky = true)
    public void onMassageEvent(CornerRoundEvent cornerRoundEvent) {
        invalidate();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(FilterEventIndex.FilterOpenEvent filterOpenEvent) {
        invalidate();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(FilterEventIndex.FilterLoadEvent filterLoadEffectEvent) {
        invalidate();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(FilterEventIndex.FilterResetEvent filterResetEffectEvent) {
        invalidate();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(BlurEventIndex.BlurResetEvent blurResetBackgroundEvent) {
        invalidate();
    }

    /**
     * Inverting the inverse restores the forward rotate-and-flip, and the translation then moves
     * rect's top-left to the origin. Example: with no rotation and rect at (30, 40), point (30,
     * 40) maps to (0, 0).
     */
    public Matrix rectToMatrix(Rect rect) {
        Matrix matrix = new Matrix();
        Matrix transformMatrix = buildTransformMatrix();
        transformMatrix.invert(matrix);
        matrix.postTranslate((float) ((-rect.left)), (float) ((-rect.top)));
        return matrix;
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(CropChangeEvent cropChangeEvent) {
        invalidate();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(BlurEventIndex.BlurApplyEvent backgroundApplyEvent) {
        invalidate();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(ChangeModeEvent changeModeEvent) {
        markRefreshNeeded();
        // A new Timer per event fires once after 100 ms. It is cancelled in finally, so its thread
        // ends even if clearPendingRefresh() throws.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    clearPendingRefresh();
                } finally {
                    timer.cancel();
                }
            }
        }, 100);
    }


    @Override
    public GlTexture render(GlTexture srcTexture) throws InterruptedException {
        FramebufferTexture layerRenderResult;
        // Reset first so that the flag reflects only this frame's source check.
        dirty = false;
        // Recomputes both rects, copies the input into a pooled texture the size of the display,
        // and disposes srcTexture, so srcTexture is not usable after an export render.
        if (exportMode) {//如果是导出、分享模式，则生成导出模式的纹理
            vertices = new float[8];
            displayRect = this.cropCalculator.computeDisplayRect(this.cropInfo);
            cropRect = this.cropCalculator.computeCropRect(this.cropInfo, this.orientation);
            //生成导出专用的编辑模式图片纹理
            layerTexture = textPool.obtain(displayRect.width(), displayRect.height());
            drawPass = new QuadBuffer(QuadBuffer.QUAD_VERTICES, false);
            RecyclableRectF temp = new RecyclableRectF(displayRect);
            temp.writeCorners(vertices);
            QuadBuffer.toGlCoords(vertices, (float) displayRect.width(), (float) displayRect.height());

            drawPass.update(vertices, texCoords);//先将源图片重新绘制到新的纹理上
            layerTexture.render();
            drawPass.bind(quad);
            quad.bindImage(srcTexture);
            GLES20.glDrawArrays(5, 0, 4);
            drawPass.draw();
            layerTexture.copyToTexture();
            srcTexture.dispose();
        } else if (hasInputChanged(srcTexture)) { //图片源有变化，重新生成旧图的纹理
            dirty = true;
            vertices = new float[8];
            // Quad and GL coordinates both use the source size, so the copy fills sourceTexture
            // corner to corner.
            RecyclableRectF.rectToPoints(new Rect(0, 0, srcTexture.getWidth(), srcTexture.getHeight()), vertices);
            QuadBuffer.toGlCoords(vertices, (float) srcTexture.getWidth(), (float) srcTexture.getHeight());
            drawPass.update(vertices, this.texCoords);
            this.sourceTexture.render();
            this.drawPass.bind(this.quad);//quad是绑定到FrameBuffer中
            this.quad.bindImage(srcTexture);
            GLES20.glDrawArrays(5, 0, 4);
            drawPass.draw();
            sourceTexture.copyToTexture();
            // Posted when at least two unlocked, non-enabled layers exist.
            if (this.countRenderableLayers() >= 2) {
                getEventBus().post(new NamedRequest("Processing All Non Editable process after Multiple Layers added"));
            }
        }


        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending. Layer renderers may change the blend function, so the same
        // factors are set again after each of them.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA); //Blend 混合 求源因子/目标因子，与原像素值并绘制到某一个像素点上

        //生成编辑模式图片
        if (exportMode) { //exportMode=true表示是在导出、分享模式下走这里
            // The layer result is redrawn into a crop-sized pooled texture, and both intermediates
            // go back to the pool. The returned texture stays obtained.
            layerRenderResult = renderLayer(layerTexture);
            FramebufferTexture depthTexture = textPool.obtain(this.cropRect.width(), this.cropRect.height());
            drawTransformed(depthTexture, layerRenderResult);
            textPool.release(layerTexture);
            textPool.release(layerRenderResult);
            return depthTexture;
        } else { //如果不是在导出，分享模式下
            // Pass-through skips layer rendering and frames the plain source copy.
            layerRenderResult = isPassThrough() ? sourceTexture : renderLayer(sourceTexture);
            resultTexture = drawMasked(resultTexture, layerRenderResult);
            drawSource(resultTexture);
            return resultTexture;
        }
    }

    /**
     * Shares its lock with renderExportLayers(). Removed layers are reset first, the base
     * composite is rebuilt if needed, and then at most one enabled layer renders.
     */
    private synchronized FramebufferTexture renderLayer(FramebufferTexture framebufferTexture) throws InterruptedException {
        releaseRemovedLayers();
        if ((updateLayerSnapshot() || exportMode) || dirty) {//如果有增减图片图层，或者进入导出模式或者有背景变更
            FramebufferTexture texture = renderExportLayers(framebufferTexture);
            if (exportMode) {
                return texture;//导出模式直接返回合并后的图片
            }
        }
        // The composite in outputTexture may come from an earlier frame when no rebuild was
        // needed.
        if (!hasEditableLayer()) {
            return outputTexture;
        }
        RectF rectF = layerManager.getMatrix();
        ResourceHolder mResourceHolder = new ResourceHolder(outputTexture, getClass());
        List<LayerStack.Layer> layers = layerSource.getLayers();
        for (int i = 0; i < layers.size(); i++) {
            LayerStack.Layer layer = null;
            try {
                layer = layers.get(i);
            } catch (Exception e) {
                continue;
            }
            Renderable renderable = layer.getLayer();

            if ((layer.isEnabled())) {
                // The first enabled layer that needs drawing renders, and the loop breaks, so
                // further pending enabled layers wait for later frames.
                if ((renderable instanceof BaseRenderView) && (((BaseRenderView) renderable).isDirty() || needsRefresh)) {
                    BaseRenderView basePagerAdapter = (BaseRenderView) renderable;
                    basePagerAdapter.setExportTextPool(textPool);
                    // In export both sizes are the output texture's size; in preview the renderer
                    // size and the controller's crop rect size are used.
                    int texW = this.outputTexture.getWidth(), texH = this.outputTexture.getHeight();
                    if (exportMode) {
                        mResourceHolder = basePagerAdapter.prepareAndRender(mResourceHolder, exportMode, texW, texH, texW, texH);
                    } else {
                        mResourceHolder = basePagerAdapter.prepareAndRender(mResourceHolder, exportMode, width, height, rectF.width(), rectF.height());
                    }
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    break;
                }
                if ((renderable instanceof AbstractRenderStep) && (((AbstractRenderStep) renderable).isNeedsRender() || needsRefresh)) {
                    AbstractRenderStep blurStep = (AbstractRenderStep) renderable;
                    blurStep.setRenderTarget(textPool);
                    int texW = this.outputTexture.getWidth(), texH = this.outputTexture.getHeight();
                    if (exportMode) {
                        mResourceHolder = new ResourceHolder(blurStep.render(mResourceHolder.texture, exportMode, texW, texH, texW, texH), getClass());
                    } else {
                        mResourceHolder = new ResourceHolder(blurStep.render(mResourceHolder.texture, exportMode, width, height, rectF.width(), rectF.height()), getClass());
                    }
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    break;
                }
            }
        }

        // If no layer rendered, this is still outputTexture.
        return mResourceHolder.texture;
    }

    /**
     * The quad comes from the controller's crop rect corners mapped by its transform, in GL
     * coordinates relative to the renderer size. It shares transformMatrix with drawTransformed().
     */
    public FramebufferTexture drawMasked(FramebufferTexture output, FramebufferTexture input) {
        vertices = new float[8];
        RecyclableRectF matrix = this.layerManager.getMatrix();
        matrix.writeCorners(vertices);
        transformMatrix.set(layerManager.getTransform());
        transformMatrix.mapPoints(vertices);

        QuadBuffer.toGlCoords(vertices, width, height);
        this.transformPass.update(vertices, QuadBuffer.QUAD_TEXTURE_COORDS);
        output.render();

        // The mask layer is used only in preview while a refresh is pending.
        if (needsRefresh && !exportMode) {
            layerManager.applyTransform(transformMatrix, maskMatrix);
            drawLayer.setBounds(maskMatrix, width, height);
            drawLayer.enable();
        }

        this.transformPass.bind(this.quad);
        this.quad.bindImage(input);
        GLES20.glDrawArrays(5, 0, 4);
        this.transformPass.draw();
        // Disabled after every draw, whether or not it was enabled above.
        drawLayer.disable();
        output.copyToTexture();
        return output;
    }

    /**
     * In preview it sleeps 300 ms while holding the lock. It draws the input into a pooled base
     * and then chains each non-enabled layer that needs drawing, each receiving the previous
     * holder. Unlike renderLayer() there is no break, and locked status is not checked.
     */
    private synchronized FramebufferTexture renderExportLayers(FramebufferTexture framebufferTexture) throws InterruptedException {
        if (!exportMode) {
            Thread.sleep(300);
        }
        FramebufferTexture result = textPool.obtain(width, height);
        drawOverlay(result, framebufferTexture, true);
        RectF rectF = layerManager.getMatrix();
        ResourceHolder mResourceHolder = new ResourceHolder(result,getClass());
        List<LayerStack.Layer> layers = layerSource.getLayers();
        for (int i = 0; i < layers.size(); i++) {
            LayerStack.Layer layer = null;
            try {
                layer = layers.get(i);
            } catch (Exception e) {
                continue;
            }
            Renderable renderable = layer.getLayer();
            if (layer.isEnabled() == false ) {
                if (renderable instanceof BaseRenderView
                        && (((BaseRenderView) renderable).isDirty() || needsRefresh)) {
                    BaseRenderView basePagerAdapter = (BaseRenderView) renderable;
                    basePagerAdapter.setExportTextPool(textPool);
                    int texW = result.getWidth(), texH = result.getHeight();
                    if (exportMode) {
                        mResourceHolder = basePagerAdapter.prepareAndRender(mResourceHolder, exportMode, texW, texH, texW, texH);
                    } else {
                        mResourceHolder = basePagerAdapter.prepareAndRender(mResourceHolder, exportMode, width, height, rectF.width(), rectF.height());
                    }
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA); //重新设置混合因子
                } else if (renderable instanceof AbstractRenderStep && (((AbstractRenderStep) renderable).isNeedsRender() || this.needsRefresh)) {
                    AbstractRenderStep blurStep = (AbstractRenderStep) renderable;
                    blurStep.setRenderTarget(this.textPool);
                    int texW = result.getWidth(), texH = result.getHeight();
                    if (exportMode) {
                        mResourceHolder = new ResourceHolder(blurStep.render(mResourceHolder.texture, exportMode, texW, texH, texW, texH), getClass());
                    } else {
                        mResourceHolder = new ResourceHolder(blurStep.render(mResourceHolder.texture, exportMode, this.width, this.height, rectF.width(), rectF.height()), getClass());
                    }
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                }
            }
        }
        if (exportMode) {
            // Export returns the chain's last texture; the pooled base is released only when a
            // layer replaced it.
            if (!result.equals(mResourceHolder.texture)) {
                textPool.release(result);
            }
            return mResourceHolder.texture;
        }

        // Preview copies the chain into outputTexture. When no layer replaced the base, only the
        // release below runs, so the base is released once.
        drawOverlay(this.outputTexture, mResourceHolder.texture, true);
        if (!result.equals(mResourceHolder.texture)) {
            this.textPool.release(mResourceHolder.texture);
        }
        this.textPool.release(result);
        return this.outputTexture;

    }

    /**
     * Layers of these three types count as locked and are left out of the counts and snapshots
     * above.
     */
    private boolean isLayerLocked(LayerStack.Layer layer) {
        return layer instanceof ComponentProvider || layer instanceof DefaultLayerState || (layer instanceof PlaceholderItem);
    }

    /**
     * Draws texture over output through finalPass. complete goes to drawFrame() together with
     * true.
     */
    private FramebufferTexture drawOverlay(FramebufferTexture output, GlTexture texture, boolean complete) {
        output.drawFrame(complete, true);
        this.finalPass.bind(this.finalQuad);
        this.finalQuad.bindImage(texture);
        GLES20.glDrawArrays(5, 0, 4);
        this.finalPass.draw();
        output.copyToTexture();
        return output;
    }


}
