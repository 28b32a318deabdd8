/*
 * Base for GL render steps that each turn an input framebuffer texture into an output texture. A
 * caller gives it state through onChanged and a texture pool through setRenderTarget, then calls
 * render once per frame. render records the size, runs onInitialize on first use and again after
 * onDispose, watches the input for changes, and hands the input to the subclass's attachContext.
 * The needsRender flag links the two sides: markDirty sets it, and subclasses redraw their cached
 * pass and then call markClean.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import selfie.photo.editor.eventbus.RefreshEvent;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.componentview.LayerContainerView;
import selfie.photo.editor.ext.internal.cmp.option.ExportQuality;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.render2.RenderTarget;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.geometry2.RotatableMatrix;
import selfie.photo.editor.opengl.GlResource;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("MissingSuperCall")
public abstract class AbstractRenderStep extends GlResource implements Renderable {
    /**
     * Overwritten on every render call with its enable argument; subclasses read this flag, not
     * their settings, through isEnabled.
     */
    public boolean enabled;

    private StateHandler componentContext;
    private  RenderTarget renderTarget;

    /**
     * 需要渲染的标记
     */
    private volatile boolean needsRender = true;

    /**
     * 需要初始化的标记
     */
    protected boolean needsInit = true;
    /**
     * Both start at -1 so the first comparison in render differs from any input, including the 0
     * used for a null texture.
     */
    private int lastLayerIndex = -1;
    private long lastSourceId = -1;

    protected Rect bounds;
    protected int width, height;

    protected AbstractRenderStep() {
        ExportQuality.init();
        bounds = new Rect();
    }

    /**
     * Must run before getEventBus or postRefreshEvent, since both dereference the stored handler.
     */
    public void onChanged(StateHandler c) {
        this.componentContext = c;
    }

    @Override
    public void onDispose() {
        needsInit = true;
    }

    public void markDirty() {
        this.needsRender = true;
    }

    public EventBus getEventBus() {
        return componentContext.getEventBus();
    }

    public RenderTarget getRenderTarget() {
        return renderTarget;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Subclass hook that does the drawing: it takes the input texture and returns the output,
     * either a pooled texture or one cached in the subclass's state.
     */
    protected abstract FramebufferTexture attachContext(FramebufferTexture textureHQ);

    public StateHandler getComponentContext() {
        return componentContext;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isNeedsRender() {
        return needsRender;
    }

    public void logObjectIdentity() {
        int id = System.identityHashCode(this);
        String simpleName = getClass().getSimpleName();
        DebugLog.logErrorWithTag("SELFIE_GL_PROCESS", "Object" + "|" + simpleName + "|" + id + "|");
    }

    public void markClean() {
        this.needsRender = false;
    }

    /**
     * onPrepare runs before the post, so subclass preparation is done before RefreshEvent
     * listeners react.
     */
    public void postRefreshEvent() {
        onPrepare();
        getEventBus().post(new RefreshEvent());
    }

    /**
     * ow and oh set both the bounds rectangle and width/height, which subclasses use to size
     * pooled textures; offsetX and offsetY are not read here.
     */
    public FramebufferTexture render(FramebufferTexture currentTexture, boolean enable, int ow, int oh, float offsetX, float offsetY) {
        bounds.set(0, 0, ow, oh);
        width = ow;
        height = oh;
        enabled = enable;
        // Initialization happens on the render call rather than in the constructor, so subclasses
        // create their GL filter programs here, and again after onDispose.
        if (needsInit) {
            onInitialize();
            needsInit = false;
        }

        // 输入纹理变化时标记需要重新渲染
        if (!isEnabled()) {
            // A null input counts as id 0 and update count 0. Example: input texture id 7 with
            // count 3, then the same texture with count 4, changes the source id and marks the
            // step dirty.
            int currentLayerIndex = currentTexture == null ? 0 : currentTexture.getTextureId();
            long currentSourceId = currentTexture == null ? 0 : currentTexture.getUpdateCount();
            if (lastSourceId != currentSourceId || lastLayerIndex != currentLayerIndex) {
                markDirty();
            }
            lastLayerIndex = currentLayerIndex;
            lastSourceId = currentSourceId;
        }
        FramebufferTexture transformation = attachContext(currentTexture);
        // Passes the input's transformation to an output that has none, so geometry carries
        // through the chain; an output that already has one keeps it.
        if (transformation != null && currentTexture != null) {
            if (transformation.getTransformation() == null) {
                transformation.setTransformation(currentTexture.getTransformation());
            }
        }
        return transformation;
    }

    public void setRenderTarget(RenderTarget target) {
        this.renderTarget = target;
    }

    public void onPrepare() {
    }

    public void onFinish() {
    }

    protected abstract void onInitialize();

    @Override
    public void handleGesture(TouchGesture touchData) {
    }

    @Override
    public boolean onScroll(TouchGesture touchData) {
        return false;
    }

    @Override
    public boolean onScale(TouchGesture touchData) {
        return false;
    }

    @Override
    public boolean onLongPress(TouchGesture touchData) {
        return false;
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    /**
     * Render steps draw only into textures, so they supply no Android view.
     */
    @Override
    public final View asView(Context context) {
        return null;
    }

    @Override
    @Deprecated
    public void setLayerContainerCallback(LayerContainerView layerContainerCallback) {
    }

    @Override
    public void setTransformation(RotatableMatrix matrix) {
    }
}
