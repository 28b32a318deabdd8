/*
 * Builds a soft round "splat" for one brush: a white bitmap that fades to transparent toward its
 * edge, sized to the brush diameter in screen pixels. It also sets a per-splat alpha chosen so
 * that overlapping splats along a stroke add up to about full opacity. The constructor does only
 * bitmap work. initTextures then turns the bitmap and a mask resource into GL textures and creates
 * the BrushScript, so it must run before prepareDrawable. StrokeRenderer.draw calls the two in
 * that order on every frame.
 */
package selfie.photo.editor.ext.internal.cmp.brush2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.opengl.GLES20;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.external.executor.platform.scrt.BrushScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapLoader;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapPool;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.brush.BrushPoint;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;

public class GlowBrush {
    /**
     * Starts true and is cleared by the first initTextures call, so textures and scripts are built
     * once per GlowBrush.
     */
    private boolean initialized = true;
    private Viewport viewport;

    private final int alpha;
    private BitmapTexture glowTexture;
    private BrushScript brushScript;
    private BitmapTexture maskTexture;
    private Bitmap glowBitmap;
    private Paint paint;
    private final BrushPoint brush;

    public GlowBrush(BrushPoint brush, Viewport viewport) {
        this.brush = brush;
        this.viewport = viewport;

        this.glowBitmap = createGlowBitmap();

        int desiredAlpha = 255;
        // Counts how many splats fit across one diameter. The step is floored at toUnitSize(1.0),
        // which is the same floor StrokeRenderer uses for its splat spacing, so the alpha matches
        // the real overlap. Example: size 20, step 5, spacing 0.5 gives 20/(5*2)=2, then 2*0.5+1=2
        // splats, and alpha=ceil(255/2)=128.
        double splatsPerRadius = brush.size / (Math.max(brush.step, viewport.toUnitSize(1.0)) * 2.0);
        double totalSplats = splatsPerRadius * (1.0 - brush.spacing) + 1.0;
        alpha = (int) Math.ceil(desiredAlpha / totalSplats);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(alpha);
    }

    /**
     * Draws a circle of radius toScreenSize(size) into a square of side
     * ceil(toScreenSize(2*size)). The gradient stays opaque white out to the fraction
     * brush.spacing of the radius, then fades to fully transparent white at the edge.
     */
    private Bitmap createGlowBitmap() {
        Bitmap bitmap = BitmapPool.getInstance().obtain(
                (int) Math.ceil(viewport.toScreenSize(brush.size * 2.0)),
                (int) Math.ceil(viewport.toScreenSize(brush.size * 2.0)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        float radius = (float) viewport.toScreenSize(brush.size);
        paint.setShader(new RadialGradient(radius, radius, radius, new int[]{
                Color.WHITE, Color.WHITE & 0x00ffffff
        }, new float[]{
                (float) brush.spacing, 1
        }, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius, paint);
        // The pooled bitmap goes back to BitmapPool for reuse, so the brush keeps its own
        // immutable copy. That copy is what later gets uploaded.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        BitmapPool.getInstance().offer(bitmap);
        return copy;
    }

    /**
     * Safe to call on every frame, because everything after the flag check runs at most once.
     */
    public void initTextures() {
        if (!initialized) {
            return;
        }
        initialized = false;
        glowTexture = new BitmapTexture();
        glowTexture.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        glowTexture.uploadBitmap(glowBitmap);
        brushScript = new BrushScript();

        Resources res = PESApp.getInstance().getResources();
        Bitmap bitmap = BitmapLoader.decodeResourceFromMemory(res, R.drawable.mouthzr);
        maskTexture = new BitmapTexture();
        maskTexture.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        maskTexture.uploadBitmap(bitmap);
        new GdlShapeFilter();//init
    }

    /**
     * When erasing, the glow texture is not bound, so the script samples whatever texture is
     * already bound. The size is the full diameter in screen pixels, the same as the bitmap side.
     * The script is returned so the caller can bind its position buffer to it.
     */
    public Program prepareDrawable(boolean isErasing) {
        brushScript.use();
        if (!isErasing) {
            brushScript.bindImage(glowTexture);
        }
        brushScript.setBrushSize((float) viewport.toScreenSize(brush.size * 2.0));
        return brushScript;
    }
}
