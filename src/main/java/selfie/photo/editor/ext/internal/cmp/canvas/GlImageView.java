/*
 * Draws a chosen blend texture over the editor image through a selectable blend shader, both in
 * the live preview and into the exported frame. The overlay bitmap is loaded lazily during render
 * and kept in a GL texture until a filter-open event clears hasImage, after which the next render
 * reloads it. In preview, render maps the visible image region to quad coordinates and blends the
 * overlay onto the leased texture through drawLayer. In export mode, drawExportedImage blends into
 * a temporary framebuffer sized to the crop and composites the result back. GL objects come from
 * onFirstFrame and crop and layer state from onStateAttached, and render uses both without null
 * checks.
 */
package selfie.photo.editor.ext.internal.cmp.canvas;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.View;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.Subscribe;

import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.eventbus.FilterEventIndex;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.external.executor.platform.scrt.BlendScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlBlendFilter13;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlBlendFilter19;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlBlendFilter7;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.effect.BlendSettings;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.item.BlendTextureItem;
import selfie.photo.editor.ext.internal.component.render.ResourceHolder;
import selfie.photo.editor.ext.internal.cmp.render.overlay.BaseRenderView;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.render2.RectCalculator;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

@SuppressLint({"ViewConstructor", "WrongThread"})
public class GlImageView extends BaseRenderView implements Renderable {
    // Persistent crop state fetched in onStateAttached; it is used to size the preview overlay and
    // to compute the export crop rectangle.
    ComponentProvider cropStage;
    EditorImageState layerStage;
    // Quad shared by the preview and export blend passes; update rewrites its coordinates before
    // each draw.
    private QuadBuffer glRenderer;
    // Offscreen target for the export blend. drawExportedImage creates it at the crop size and
    // disposes it at the end, so it is null between exports.
    private FramebufferTexture tempTexture;
    // Holds the overlay loaded at export crop size, while sourceTexture holds the overlay loaded
    // for preview.
    private BitmapTexture maskTexture;
    private BitmapTexture sourceTexture;
    // Blend programs that drawLayer creates lazily, one per block of blend modes; each stays null
    // until a mode in its block is first drawn.
    private BlendScript blendScript;
    private GdlBlendFilter7 blendFilter7;
    private GdlBlendFilter13 blendFilter13;
    private GdlBlendFilter19 blendFilter19;
    RectCalculator viewportHelper;
    private BlendSettings renderSettings;
    private GdlShapeFilter compositeBuffer;
    private QuadBuffer compositor;
    // Full-texture corners as four (x, y) pairs, passed as the middle coordinate set to every quad
    // update.
    private float[] unitCoords = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    // Scratch corner arrays filled from the same rectangle each pass; texCoords is converted to GL
    // positions and textureCoords to texture coordinates.
    private float[] texCoords = new float[8];
    private float[] textureCoords = new float[8];
    // Reused holder so the preview pass can recycle the acquired region right after copying it.
    private RecyclableRectF imageRegion = RecyclableRectF.obtainTemporary();
    private Rect boundsRect = new Rect();
    // Stays false until an overlay bitmap is uploaded; render reloads the overlay whenever it is
    // false, and a filter-open event resets it.
    private boolean hasImage = false;

    public GlImageView(Context context, BlendSettings renderSettings) {
        super(context);
        this.renderSettings = renderSettings;
        this.setWillDrawUi(false);
        this.viewportHelper = new RectCalculator();
    }

    // Loads the current blend texture at the size of the crop fitted to the image, uploads it as
    // the preview overlay and marks it loaded. With no blend texture selected it does nothing and
    // hasImage stays false, so render calls it again on the next pass.
    private void onTransformChanged() {
        BlendTextureItem backdrop = this.renderSettings.getBlendTexture();
        if (!BlendTextureItem.NONE.equals(backdrop)) {
            RecyclableRectF crop = this.cropStage.fitToImage(RecyclableRectF.acquire());
            Bitmap bitmap = this.loadImageBitmap(backdrop, crop.width(), crop.height());
            crop.recycle();
            this.sourceTexture.uploadBitmap(bitmap);
            this.boundsRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Centres the bounds on the origin: an 801 by 600 bitmap gives (-400, -300, 401, 300).
            this.boundsRect.offsetTo(-this.boundsRect.centerX(), -this.boundsRect.centerY());
            this.hasImage = true;
            this.requestRedraw();
        }
    }

    @Override
    protected void onStateAttached(StateHandler old) {
        super.onStateAttached(old);
        AnimatorSet set = new AnimatorSet();
        // Pops the view in by animating alpha and both scales from 0 to 1 together.
        set.playTogether(ObjectAnimator.ofFloat(this, "alpha", new float[]{0.0F, 1.0F}), ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.0F, 1.0F}), ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.0F, 1.0F}));
        set.start();
        this.cropStage = old.getPersistentState(ComponentProvider.class);
        this.layerStage = old.getPersistentState(EditorImageState.class);
        // EventBus delivers any sticky filter events as soon as the view registers;
        // onStateDetached unregisters so the bus stops calling a detached view.
        this.renderSettings.getEventBus().register(this);
    }

    @Override
    protected void onStateDetached(StateHandler old) {
        super.onStateDetached(old);
        this.renderSettings.getEventBus().unregister(this);
    }

    @Override
    public void onFirstFrame() {
        // Creates the quad, both overlay textures and the composite filter; render and
        // drawExportedImage use these without null checks. Both textures sample linearly and clamp
        // at the edges.
        this.glRenderer = new QuadBuffer(QuadBuffer.QUAD_VERTICES, false);
        this.sourceTexture = new BitmapTexture();
        this.sourceTexture.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        this.maskTexture = new BitmapTexture();
        this.maskTexture.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        this.compositeBuffer = new GdlShapeFilter();
        this.compositor = new QuadBuffer(false);
    }

    // Returns an acquired rectangle mapped through the GL-side transformation; the caller owns it
    // and must recycle it, as render does.
    public RecyclableRectF getVisibleImageRegionGl() {
        return RegionMapper.map(this.transformation, RecyclableRectF.acquire());
    }

    // Same as above but mapped through exportTransformation; the caller recycles the result.
    public RecyclableRectF getVisibleImageRegionUi() {
        return RegionMapper.map(this.exportTransformation, RecyclableRectF.acquire());
    }

    @Override
    public boolean isEnabled() {
        // A view without a parent reports itself disabled even when its own flag is on.
        View parent = (View)this.getParent();
        return parent != null && parent.isEnabled() && super.isEnabled();
    }

    @Override
    public void requestRedraw() {
        super.requestRedraw();
    }

    @Override
    public void setImageRect(Rect r) {
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(FilterEventIndex.FilterOpenEvent event) {
        // Clearing the flag makes the next render reload the overlay for the newly opened filter.
        this.hasImage = false;
        this.requestRedraw();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(FilterEventIndex.FilterResetEvent event) {
        this.requestRedraw();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(FilterEventIndex.FilterLoadEvent event) {
        this.requestRedraw();
    }

    @Override
    protected ResourceHolder render(ResourceHolder lease) {
        if (!this.hasImage) {
            this.onTransformChanged();
        }

        if (this.isExportMode()) {
            if (!BlendTextureItem.NONE.equals(this.renderSettings.getBlendTexture())) {
                this.drawExportedImage(lease.texture);
            }
        } else if (!BlendTextureItem.NONE.equals(this.renderSettings.getBlendTexture())) {
            RecyclableRectF regionGl = this.getVisibleImageRegionGl();
            this.imageRegion.copyFrom(regionGl);
            regionGl.recycle();
            this.imageRegion.writeCorners(this.texCoords);
            // Both arrays start with identical corners and are then converted separately, one to
            // positions and one to sampling coordinates, each relative to the image rectangle
            // size.
            System.arraycopy(this.texCoords, 0, this.textureCoords, 0, 8);
            QuadBuffer.toGlCoords(this.texCoords, this.imageRect.width(), this.imageRect.height());
            QuadBuffer.toTextureCoords(this.textureCoords, this.imageRect.width(), this.imageRect.height());
            this.glRenderer.update(this.textureCoords, this.unitCoords, this.texCoords);
            this.drawLayer(lease.texture, this.sourceTexture);
            // 5 is GL_TRIANGLE_STRIP, which draws the four quad vertices as two triangles.
            GLES20.glDrawArrays(5, 0, 4);
            this.glRenderer.draw();
        }

        return lease;
    }

    @Override
    public void onDrawUi(Canvas canvas) {
    }

    // Blends the overlay into the exported frame. The frame is first copied to a texture so it can
    // be sampled as the backdrop. The blend is drawn into a temporary framebuffer the size of the
    // crop, and the result is composited back through the shape filter. The texture must be a
    // FramebufferTexture or the cast throws.
    public void drawExportedImage(GlTexture texture) {
        Rect rect = this.viewportHelper.computeCropRect(this.layerStage, this.cropStage);
        FramebufferTexture exportedCanvas = (FramebufferTexture)texture;
        exportedCanvas.copyToTexture();
        Bitmap overlayBitmap = this.loadImageBitmap(this.renderSettings.getBlendTexture(), (float)rect.width(), (float)rect.height());
        Rect maskBounds = new Rect();
        maskBounds.set(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        // After this offset the centre is always 0, because Rect.centerX shifts (left + right)
        // right by one: 800 wide gives -400..400 and 801 gives -400..401, both with centre 0.
        maskBounds.offsetTo(-maskBounds.centerX(), -maskBounds.centerY());
        this.maskTexture.uploadBitmap(overlayBitmap);
        if (this.tempTexture == null) {
            this.tempTexture = new FramebufferTexture(rect.width(), rect.height());
            this.tempTexture.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        }

        this.tempTexture.render();
        RecyclableRectF clip = new RecyclableRectF(rect);
        // Because the mask centre is 0, this moves the crop rectangle to the origin, so the quad
        // spans 0..width by 0..height of the crop.
        clip.offsetTo(-maskBounds.centerX(), -maskBounds.centerY());
        clip.writeCorners(this.texCoords);
        clip.recycle();
        System.arraycopy(this.texCoords, 0, this.textureCoords, 0, 8);
        QuadBuffer.toGlCoords(this.texCoords, rect.width(), rect.height());
        QuadBuffer.toTextureCoords(this.textureCoords, rect.width(), rect.height());
        this.glRenderer.update(this.textureCoords, this.unitCoords, this.texCoords);
        this.drawLayer(texture, this.maskTexture);
        GLES20.glDrawArrays(5, 0, 4);
        this.glRenderer.draw();
        this.tempTexture.copyToTexture();
        exportedCanvas.setFlipped(true);
        this.compositor.bind(this.compositeBuffer);
        this.compositeBuffer.bindImage(this.tempTexture);
        GLES20.glDrawArrays(5, 0, 4);
        this.compositor.draw();
        // Disposed and cleared on every call, so the next export allocates a target at its own
        // crop size.
        this.tempTexture.dispose();
        this.tempTexture = null;
    }

    // Loads the item's resource through Picasso at the requested size fitted within 1200 by 1200,
    // centre-cropped. Any load exception is reported and replaced by a 500 by 200 gray
    // broken-image icon, so a failed load still produces an overlay.
    private Bitmap loadImageBitmap(BlendTextureItem item, float width, float height) {
        int[] size = AppUtils.fitDimensions((int)width, (int)height, 1200, 1200);
        float targetWidth = (float)size[0];
        float targetHeight = (float)size[1];

        Bitmap bitmap;
        try {
            RequestCreator requestCreator = Picasso.get().load(item.getIconRes());
            requestCreator.centerCrop();
            requestCreator.resize((int)targetWidth, (int)targetHeight);
            requestCreator.error(IconFactory.createWhiteIconMedium(CommunityMaterial.Icon.cmd_image_broken));
            // get() blocks until the bitmap is decoded and throws on failure.
            bitmap = requestCreator.get();
        } catch (Exception e) {
            ErrorReporter.describe(e);
            bitmap = null;
        }
        // Fall back to a placeholder icon when the image could not be loaded
        if (bitmap == null) {
            bitmap = AppUtils.iconToBitmap(CommunityMaterial.Icon.cmd_image_broken_variant, 500, 200, Color.GRAY);
        }

        return bitmap;
    }

    // Binds the blend program for the current mode to the quad and sets its backdrop, foreground,
    // mode and opacity; the caller issues the draw. For example, mode 9 falls in 7..12 and uses
    // GdlBlendFilter7, while mode 0 and mode 25 both fall through to GdlBlendFilter19.
    public void drawLayer(GlTexture backdrop, BitmapTexture overlay) {
        int mode = this.renderSettings.getBlendMode().getValue();
        // Pick the blend shader whose block of modes contains the current one
        if (isInRange(mode, 1, 6)) {
            if (this.blendScript == null) {
                this.blendScript = new BlendScript();
            }

            this.glRenderer.bind(this.blendScript);
            this.blendScript.bindBackground(backdrop);
            this.blendScript.setMode(this.renderSettings.getBlendMode().getValue());
            this.blendScript.bindForeground(overlay);
            // Intensity is passed straight through as the shader's opacity.
            this.blendScript.setOpacity(this.renderSettings.getIntensity());
        } else if (isInRange(mode, 7, 12)) {
            if (this.blendFilter7 == null) {
                this.blendFilter7 = new GdlBlendFilter7();
            }

            this.glRenderer.bind(this.blendFilter7);
            this.blendFilter7.bindBg(backdrop);
            this.blendFilter7.setMode(this.renderSettings.getBlendMode().getValue());
            this.blendFilter7.bindForeground(overlay);
            this.blendFilter7.setOpacity(this.renderSettings.getIntensity());
        } else if (isInRange(mode, 13, 18)) {
            if (this.blendFilter13 == null) {
                this.blendFilter13 = new GdlBlendFilter13();
            }

            this.glRenderer.bind(this.blendFilter13);
            this.blendFilter13.bindBg(backdrop);
            this.blendFilter13.setMode(this.renderSettings.getBlendMode().getValue());
            this.blendFilter13.bindForeground(overlay);
            this.blendFilter13.setOpacity(this.renderSettings.getIntensity());
        } else {
            if (this.blendFilter19 == null) {
                this.blendFilter19 = new GdlBlendFilter19();
            }

            this.glRenderer.bind(this.blendFilter19);
            this.blendFilter19.bindBg(backdrop);
            this.blendFilter19.setMode(this.renderSettings.getBlendMode().getValue());
            this.blendFilter19.bindForeground(overlay);
            this.blendFilter19.setOpacity(this.renderSettings.getIntensity());
        }

    }

    // Inclusive at both ends: isInRange(6, 1, 6) is true.
    public static boolean isInRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean onScroll(TouchGesture event) {
        // Leaves scroll gestures unconsumed; onScale does the same for scale gestures.
        return false;
    }

    @Override
    public boolean onScale(TouchGesture event) {
        return false;
    }
}
