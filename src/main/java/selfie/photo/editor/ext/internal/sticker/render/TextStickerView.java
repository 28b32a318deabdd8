package selfie.photo.editor.ext.internal.sticker.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.text.TextPaint;

import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.item2.StickerModel;
import selfie.photo.editor.ext.internal.cmp.render.overlay.BaseRenderView;
import selfie.photo.editor.ext.internal.cmp.text.TextLayout;
import selfie.photo.editor.ext.internal.component.render.ResourceHolder;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.other.EditTextEvent;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

/**
 * Draws a text item (a StickerModel whose asset is a TextItem): TextLayout lays the text out in the
 * item's font, colour and alignment, its brush draws it on a Canvas into a bitmap, and the render
 * step puts that bitmap on the picture at the model's position, size and rotation.
 */
@SuppressLint("ViewConstructor")
public class TextStickerView extends BaseRenderView {
    /** Radius in dp of the handles drawn on a frame's corners. */
    public static float handleRadiusScale = 10f;

    /** Texture corners in the order of the corner points: top left, top right, bottom left, bottom right. */
    private static final float[] TEXTURE_CORNERS = {0, 0, 1, 0, 0, 1, 1, 1};

    private final StickerModel model;
    private final TextLayout layout = new TextLayout();
    private Bitmap textBitmap;
    private boolean textChanged;
    private BitmapTexture texture;
    private GdlShapeFilter program;
    private QuadBuffer sourceQuad;
    private QuadBuffer textQuad;
    /** The picture on screen, the rect the model's position and size are relative to for touches. */
    private final Rect screenRect = new Rect();
    /** The text's centre, rotation and text size on screen where the current gesture started. */
    private float anchorX, anchorY, anchorRotation, anchorTextSize;

    public TextStickerView(Context context, StickerModel model) {
        super(context);
        this.model = model;
        refreshText();
    }

    /**
     * Lays the text out again from the model's TextItem and redraws its bitmap.
     */
    public void refreshText() {
        if (!(model.getStickerAsset() instanceof TextItem)) {
            return;
        }
        TextItem item = (TextItem) model.getStickerAsset();
        TextPaint paint = new TextPaint(layout.getPaint());
        if (item.getFont() != null) {
            paint.setTypeface(item.getTypeface());
        }
        paint.setColor(item.getColor());
        paint.setAlpha(item.getOpacity());
        paint.setTextAlign(item.getAlign());
        paint.setUnderlineText(item.isUnderline());
        paint.setFakeBoldText(item.isBold());
        paint.setTextSkewX(item.isItalic() ? -0.25f : 0f);
        paint.setLetterSpacing(item.getLetterSpace());
        if (item.getShadow() > 0) {
            paint.setShadowLayer(item.getShadow() * paint.getTextSize(), 0, 0, 0xFF000000);
        } else {
            paint.clearShadowLayer();
        }
        layout.setText(item.getText() == null ? "" : item.getText(), true, paint);
        layout.updateBrush();
        synchronized (this) {
            textBitmap = drawText(item.getBackgroundColor());
            textChanged = true;
        }
        markChanged();
    }

    /**
     * The text bitmap: the laid-out lines on the item's background colour.
     */
    public Bitmap drawText(int backgroundColor) {
        TextLayout.TextBrush brush = layout.getBrush().commit();
        RecyclableRectF bounds = brush.getBounds();
        int width = Math.max(1, (int) Math.ceil(bounds.width()));
        int height = Math.max(1, (int) Math.ceil(bounds.height()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        canvas.translate(-bounds.left, -bounds.top);
        brush.draw(canvas);
        bounds.recycle();
        return bitmap;
    }

    public synchronized Bitmap getTextBitmap() {
        return textBitmap;
    }

    /**
     * The model moved, turned, resized or changed selection: the next frame draws it anew.
     */
    public void markChanged() {
        markDirty();
        requestRedraw();
    }

    @Override
    public void setImageRect(Rect rect) {
        screenRect.set(rect);
        markChanged();
    }

    /**
     * A tap on the text selects it: the tap, turned back into the text's own frame, lies inside
     * its box, with 10 dp to spare.
     */
    @Override
    public boolean onScroll(TouchGesture gesture) {
        Bitmap bitmap = getTextBitmap();
        if (bitmap == null || screenRect.isEmpty()) {
            return false;
        }
        StickerModel.RectMapper mapper = model.createRectMapper(screenRect);
        float scale = mapper.getScaledTextSize() / layout.getPaint().getTextSize();
        float[] point = gesture.getPoint(0);
        Matrix toText = new Matrix();
        toText.postTranslate(-mapper.getX(), -mapper.getY());
        toText.postRotate(-mapper.getRotation());
        toText.mapPoints(point);
        float slop = 10f * getResources().getDisplayMetrics().density;
        return Math.abs(point[0]) <= bitmap.getWidth() * scale / 2f + slop
                && Math.abs(point[1]) <= bitmap.getHeight() * scale / 2f + slop;
    }

    /**
     * While the text is selected, the fingers move, turn and size it as StickerRenderer does a
     * sticker; each delta counts from where the gesture started.
     */
    @Override
    public boolean onScale(TouchGesture gesture) {
        if (!model.isEnabled() || screenRect.isEmpty()) {
            return false;
        }
        StickerModel.RectMapper mapper = model.createRectMapper(screenRect);
        if (gesture.isFinished()) {
            anchorX = mapper.getX();
            anchorY = mapper.getY();
            anchorRotation = mapper.getRotation();
            anchorTextSize = mapper.getScaledTextSize();
        } else {
            TouchGesture.TransformDelta delta = gesture.getDelta();
            mapper.setPositionAndTextSize(anchorX + delta.translateX, anchorY + delta.translateY,
                    anchorRotation + delta.rotation, anchorTextSize * delta.spanRatio);
            delta.recycle();
        }
        markChanged();
        return true;
    }

    /** A double tap on the selected text opens its editor ("double tap to edit"). */
    @Override
    public void handleGesture(TouchGesture gesture) {
        getStateHandler().getEventBus().post(new EditTextEvent());
    }

    @Override
    public boolean isReady() {
        return getTextBitmap() != null;
    }

    @Override
    public void onFirstFrame() {
        texture = new BitmapTexture();
        texture.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        program = new GdlShapeFilter();
        sourceQuad = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);
        textQuad = new QuadBuffer(false);
    }

    /**
     * The text's corners in the picture's pixels: the bitmap, scaled from the layout's text size
     * to the model's, centred on the model's position and turned by its rotation.
     */
    public float[] computeCorners(int imageWidth, int imageHeight) {
        StickerModel.RectMapper mapper = model.createRectMapper(new Rect(0, 0, imageWidth, imageHeight));
        Bitmap bitmap = getTextBitmap();
        float scale = mapper.getScaledTextSize() / layout.getPaint().getTextSize();
        float halfWidth = bitmap.getWidth() * scale / 2f;
        float halfHeight = bitmap.getHeight() * scale / 2f;
        float[] corners = {-halfWidth, -halfHeight, halfWidth, -halfHeight, -halfWidth, halfHeight, halfWidth, halfHeight};
        Matrix matrix = new Matrix();
        if (mapper.isHorizontalMirrored()) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(mapper.getRotation());
        matrix.postTranslate(mapper.getX(), mapper.getY());
        matrix.mapPoints(corners);
        return corners;
    }

    @Override
    protected ResourceHolder render(ResourceHolder resources) {
        FramebufferTexture source = resources.texture;
        Bitmap bitmap = getTextBitmap();
        if (source == null || bitmap == null) {
            return resources;
        }
        synchronized (this) {
            if (textChanged) {
                texture.uploadBitmap(textBitmap);
                textChanged = false;
            }
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float[] corners = computeCorners(width, height);
        // Pixels to GL's -1..1, y upwards.
        for (int i = 0; i < corners.length; i += 2) {
            corners[i] = corners[i] / width * 2f - 1f;
            corners[i + 1] = 1f - corners[i + 1] / height * 2f;
        }

        FramebufferTexture out = getExportTextPool().obtain(width, height);
        out.render();
        sourceQuad.bind(program);
        program.bindImage(source);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        sourceQuad.draw();

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        textQuad.update(corners, TEXTURE_CORNERS, TEXTURE_CORNERS);
        textQuad.bind(program);
        program.bindImage(texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        textQuad.draw();
        GLES20.glDisable(GLES20.GL_BLEND);
        out.copyToTexture();
        return new ResourceHolder(out, TextStickerView.class);
    }
}
