package selfie.photo.editor.ext.internal.cmp.render2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.ArrayList;

import selfie.photo.editor.ext.internal.cmp.option.ExportQuality;
import selfie.photo.editor.ext.internal.cmp.render.FlatQuadRenderer;
import selfie.photo.editor.ext.internal.cmp.render.base.TargetRenderer;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.texture.gl.GlTexture;

/**
 * A chain of {@link BaseRenderer}s created from their classes: each stage gets the texture of the
 * one before, the last result is returned and, when asked, drawn to the current surface.
 */
public class Renderer {

    public interface Callback {
        /**
         * The stages' GL objects were created (first frame on a surface).
         */
        void onGlCreated();
    }

    public final ArrayList<BaseRenderer> renderers = new ArrayList<>();
    public int width;
    public int height;
    private final StateHandler stateHandler;
    private final TargetRenderer screenRenderer = new FlatQuadRenderer();
    private Callback callback;
    private ExportQuality exportQuality = ExportQuality.current;

    public Renderer(Context context, int width, int height) {
        this.stateHandler = StateHandler.getStateHandler(context);
        setSize(width, height);
    }

    public void setRendererClasses(Class[] classes) throws IllegalAccessException, InstantiationException {
        renderers.clear();
        for (Class cls : classes) {
            BaseRenderer renderer = (BaseRenderer) cls.newInstance();
            renderer.setWidth(width);
            renderer.setHeight(height);
            renderer.attachTo(stateHandler);
            renderers.add(renderer);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        for (BaseRenderer renderer : renderers) {
            renderer.setWidth(width);
            renderer.setHeight(height);
        }
    }

    /** Enabled while the before/after compare is held: each step then passes the original through. */
    public void setEnabled(boolean enabled) {
        for (BaseRenderer renderer : renderers) {
            renderer.setPassThrough(enabled);
        }
    }

    public void setExportQuality(ExportQuality quality) {
        this.exportQuality = quality;
    }

    public ExportQuality getExportQuality() {
        return exportQuality;
    }

    public GlTexture render(GlTexture source, boolean toScreen) throws InterruptedException {
        return render(source, toScreen, false);
    }

    /**
     * Runs the chain on the GL thread. In export mode the stages render at the chain's size into
     * pooled textures; toScreen draws the result over the whole current surface.
     */
    public GlTexture render(GlTexture source, boolean toScreen, boolean exportMode) throws InterruptedException {
        boolean created = false;
        for (BaseRenderer renderer : renderers) {
            if (!renderer.initialized) {
                renderer.init();
                renderer.initialized = true;
                created = true;
            }
        }
        GlTexture texture = source;
        for (BaseRenderer renderer : renderers) {
            renderer.exportMode = exportMode;
            texture = renderer.render(texture);
        }
        if (toScreen && texture != null) {
            BaseRenderer screen = screenRenderer;
            if (!screen.initialized) {
                screen.init();
                screen.initialized = true;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            screenRenderer.render(texture, false, null);
        }
        if (created && callback != null) {
            callback.onGlCreated();
        }
        return texture;
    }
}
