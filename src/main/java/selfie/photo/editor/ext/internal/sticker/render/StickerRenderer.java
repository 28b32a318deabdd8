/*
 * Renders one sticker item as an editor layer. On the view side it draws a selection frame with
 * four corner marks and turns drag, pinch and rotate gestures into updates of the item's bounds.
 * On the GL side it draws the sticker bitmap as a textured quad over the export image. Each
 * transform change goes through onTransformChanged and scheduleLoad, which ask CacheLoadTask for a
 * bitmap whose pixel count matches the sticker's area; the task decodes and tints it, and
 * setStickerPictureCache uploads it to the spare texture and swaps it in. onFirstFrame must run
 * before any GL drawing, since it creates the textures and quad programs, and setImageRect must
 * run before touch handling or drawing, since it builds stickerRect and baseRect.
 */
package selfie.photo.editor.ext.internal.sticker.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.view.View;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cmp.option.mode.AnchorEdge;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentModel;
import selfie.photo.editor.ext.internal.cmp.canvas.RegionMapper;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapLoader;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.animation.ThreadPool;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgInputSrc;
import selfie.photo.editor.ext.internal.cmp.render2.RectCalculator;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.item2.StickerItem;
import selfie.photo.editor.ext.internal.cmp.item2.StickerItem.StickerBounds;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.component.render.ResourceHolder;
import selfie.photo.editor.ext.internal.cmp.render.overlay.BaseRenderView;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.geometry.ImageSize;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RotatableMatrix;

@SuppressLint({"ViewConstructor", "WrongThread"})
public class StickerRenderer extends BaseRenderView implements Renderable {
    // Style values for the frame and corner marks, in dp before multiplying by density. They are
    // static, so initDefaults in any instance overwrites them for every instance.
    private static int frameColor = 0x99FFFFFF;
    private static int edgeColor = 0xFFFFFFFF;
    private static float edgeStrokeWidth = 2;
    private static float frameStrokeWidth = 2;
    private static float edgeHorizontalLength = 14;
    private static float edgeVerticalLength = 14;
    private static float frameHorizontalInset = 16;
    private static float frameVerticalInset = 16;
    // Scratch buffer for the four quad corners as x,y pairs, shared by renderSticker and
    // drawStickerInto; its pixel values are converted in place to GL coordinates before upload.
    float[] cornerPoints = new float[8];
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int screenHeight;
    private Paint paint;
    private StickerItem stickerModel;
    // stickerProgram gets new vertex positions from the sticker corners before each draw;
    // cacheProgram is drawn as built, for the full-frame copy in drawWithFilter.
    private QuadBuffer stickerProgram;
    private QuadBuffer cacheProgram;
    // stickerTexture is the one drawn; cacheTexture receives the next decoded bitmap and is then
    // exchanged with it by swapTextures.
    private BitmapTexture stickerTexture;
    private BitmapTexture cacheTexture;
    private GdlShapeFilter quadBuffer;
    // stickerRect is created from imageRect4 and drives touch and on-screen drawing; baseRect is
    // created from a rect of the same size placed at the origin and drives renderSticker.
    private StickerBounds stickerRect;
    private StickerBounds baseRect;
    // Scratch matrices. computeBoundsMatrix and computeTransform return their field itself, so a
    // caller that must keep a result copies it (edgeMatrix.set, inverseMatrix.set) before the next
    // call overwrites it.
    private final RotatableMatrix boundsMatrix = new RotatableMatrix();
    private final RotatableMatrix transformMatrix = new RotatableMatrix();
    private final RotatableMatrix inverseMatrix = new RotatableMatrix();
    private final RotatableMatrix edgeMatrix = new RotatableMatrix();
    // Id from ThreadPool, passed to submitExclusive with every load; finalize releases the same
    // key.
    private int renderId;
    // Opacity multiplier for the frame and marks; onScale only lets a corner be grabbed while it
    // is above 0.2. When sizeFactor is 0, decodeBitmap returns null.
    private float alpha;
    private float sizeFactor;
    // Center, rotation and size captured at the start of a gesture; every later delta is applied
    // to these base values, not to the current bounds.
    private float anchorX;
    private float anchorY;
    private float scale;
    private float rotation;
    // lastScheduledSize is the pixel count of the last load, -1 when none. pendingSize is the
    // count the running task decodes. maxSize caps requests once the source size is known.
    private long lastScheduledSize;
    private long pendingSize;
    private long maxSize;
    // imageRect4 is the picture's rect on screen; sourceRect holds the source image's own pixel
    // size, set during decoding.
    private Rect imageRect4;
    private Rect sourceRect;
    // loadPending is true from scheduleLoad until setStickerPictureCache runs, and blocks new
    // loads meanwhile.
    private boolean loadPending;
    private boolean positionInitialized;
    private boolean touchedSticker;
    private CacheLoadTask loadTask;
    private Path edgePath;
    private RectCalculator cropHelper;

    public StickerRenderer(Context context, StickerItem stickerItem) {
        super(context);
        initDefaults();
        // The identity hash puts a separate key on each renderer, so two instances never share an
        // id.
        renderId = ThreadPool.obtainId("StickerRenderer" + System.identityHashCode(this));

        alpha = 1f;
        sizeFactor = 1f;
        anchorX = 0;
        anchorY = 0;
        scale = 1f;
        rotation = 0f;
        // -1 marks that nothing is loaded yet, so the first scheduleLoad skips the size-change
        // check.
        lastScheduledSize = -1;
        pendingSize = -1;
        // Unbounded until decodeBitmap learns the source's pixel size.
        maxSize = Long.MAX_VALUE;

        imageRect4 = new Rect();
        sourceRect = new Rect();
        loadPending = false;
        positionInitialized = false;
        touchedSticker = false;
        paint = new Paint();
        loadTask = new CacheLoadTask();
        edgePath = new Path();
        stickerModel = stickerItem;

        setWillDrawUi(true);
        initViews();
        cropHelper = new RectCalculator();
    }

    private RecyclableRectF getStickerDestinationRect() {
        return onChanged(stickerRect);
    }

    private void initViews() {
        displayMetrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setAlpha(255);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Deferred to the message queue so it runs after construction. initStickerPosition returns
        // early until setImageRect has given imageRect4 a width, and setStickerPictureCache calls
        // it again later.
        post(new Runnable() {
            @Override
            public void run() {
                initStickerPosition();
            }
        });
        requestRedraw();
    }

    // Frame inset equals mark length, so the four frame lines stop exactly where the 18 dp corner
    // marks begin; both are divided by the same matrix scale when drawn.
    private void initDefaults() {
        edgeColor = AppUtils.getAccentColor();
        edgeHorizontalLength = 18;
        edgeVerticalLength = 18;
        frameHorizontalInset = edgeHorizontalLength;
        frameVerticalInset = edgeVerticalLength;
        frameStrokeWidth = 3;
        frameColor = 0xFFFFFFFF;
        edgeStrokeWidth = 5;
    }

    // Maps the first pointer into the sticker's local space with the inverse sticker matrix, where
    // the rect from onChanged is centered at the origin, and tests it against that rect padded by
    // 10 dp on every side.
    protected boolean isTouchInside(TouchGesture touchGesture) {
        RecyclableRectF stickerDestinationRect = getStickerDestinationRect();
        stickerDestinationRect.expand(10f * displayMetrics.density);

        //Based on sticker transformation, invert current touch points
        final Matrix transformationInverse = new Matrix();
        getStickerMatrix().invert(transformationInverse);
        final float[] point = touchGesture.getPoint(0);
        transformationInverse.mapPoints(point);
        final boolean result = stickerDestinationRect.contains(point[0], point[1]);
        stickerDestinationRect.recycle();
        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        ThreadPool.releaseId("StickerRenderer" + System.identityHashCode(this));
        super.finalize();
    }

    @Override
    public void onFirstFrame() {
        stickerTexture = new BitmapTexture();
        stickerTexture.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        cacheTexture = new BitmapTexture();
        cacheTexture.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        Bitmap bitmap = stickerModel.getStickerAsset().getInputSrc().decodeScaled(350, 350, false);

        if (bitmap != null) {
            stickerTexture.uploadBitmap(bitmap);
            cacheTexture.uploadBitmap(bitmap);
        } else {
            cacheTexture.uploadBitmap(AppUtils.iconToBitmap(CommunityMaterial.Icon.cmd_image_broken_variant, 100, 20, Color.GRAY));
        }
        onTransformChanged();

        quadBuffer = new GdlShapeFilter();
        stickerProgram = new QuadBuffer(false);
        cacheProgram = new QuadBuffer(true);
    }

    public Matrix getStickerMatrix() {
        // Returns the shared boundsMatrix, so the result changes on the next computeBoundsMatrix
        // call.
        return computeBoundsMatrix(stickerRect);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        // Counts as disabled while detached or while the parent view is disabled.
        View v = (View) getParent();
        return v != null && v.isEnabled() && super.isEnabled();
    }

    @Override
    public void requestRedraw() {
        super.requestRedraw();
    }

    // Does nothing while a load is running or before imageRect4 has area. Otherwise it requests a
    // bitmap with as many pixels as the sticker's on-screen rect; a 300 by 200 rect asks for
    // 60000.
    protected void onTransformChanged() {
        if (!loadPending && imageRect4.width() > 0 && imageRect4.height() > 0) {
            RecyclableRectF rect = getStickerDestinationRect();
            scheduleLoad(Math.round(rect.width() * rect.height()));
            rect.recycle();
        }
    }

    // Clearing both flags makes the next request pass the pending check and the size-change check
    // in scheduleLoad.
    public void resetCache() {
        lastScheduledSize = -1;
        loadPending = false;
        onTransformChanged();
    }

    // Returns all four pooled export textures and nulls the fields, so renderSticker obtains a
    // fresh secondaryProperty on its next call.
    void releaseExportTextures() {
        getExportTextPool().release(stickerModel.secondaryProperty);
        stickerModel.secondaryProperty = null;

        getExportTextPool().release(stickerModel.tertiaryProperty);
        stickerModel.tertiaryProperty = null;

        getExportTextPool().release(stickerModel.quaternaryProperty);
        stickerModel.quaternaryProperty = null;

        getExportTextPool().release(stickerModel.primaryProperty);
        stickerModel.primaryProperty = null;
    }

    // Places the sticker once. If the item has no position yet, it goes to the center of the
    // visible region mapped back to image units, turned against the view rotation, with a size of
    // 75 percent of that region's shorter side; a visible 800 by 600 gives 450. While the
    // ComponentProvider state is enabled, the item is also turned by 180 degrees.
    protected void initStickerPosition() {
        if (imageRect4.width() == 0 || positionInitialized) {
            return;
        }
        positionInitialized = true;

        if (!stickerModel.hasInitialPositionSet()) {
            // Alias of stickerRect, so updateFromTouch changes the bounds used for drawing and
            // touch.
            final StickerBounds bounds = stickerRect;

            final RecyclableRectF initialRect = RecyclableRectF.acquire();
            RegionMapper.fillVisibleRect(exportTransformation, initialRect);
            // The visible rect is in view coordinates; the inverse export transform brings it into
            // the image space that the bounds use.
            exportTransformation.getInverse().mapRectSize(initialRect, true);

            final float centerX = initialRect.centerX();
            final float centerY = initialRect.centerY();

            final float angle = -exportTransformation.getRotation();
            final float stickerScale = Math.min(initialRect.width(), initialRect.height()) * 0.75f;

            bounds.updateFromTouch(centerX, centerY, angle, stickerScale);

            initialRect.recycle();

            if (getStateHandler().getState(ComponentProvider.class).isEnabled()) {
                stickerModel.rotateBy180();
            }
        }
        requestRedraw();
    }

    // Synchronized, so a draw on another synchronized path never sees both fields pointing at the
    // same texture mid-exchange. The freshly filled texture becomes the drawn one, and the old one
    // takes the next upload.
    protected synchronized void swapTextures() {
        BitmapTexture tmp = stickerTexture;
        stickerTexture = cacheTexture;
        cacheTexture = tmp;
    }

    @Override
    public void setImageRect(Rect rect) {
        imageRect4 = rect;
        stickerRect = stickerModel.createBounds(rect);
        baseRect = stickerModel.createBounds(new Rect(0, 0, rect.width(), rect.height()));
    }

    // Called by CacheLoadTask. loadPending is cleared even for a null bitmap, so later changes can
    // schedule again. The bitmap is recycled right after the upload. Any failure goes to
    // ErrorReporter and is not rethrown.
    protected void setStickerPictureCache(Bitmap bitmap) {
        try {
            loadPending = false;
            BitmapTexture texture = cacheTexture;
            if (bitmap != null) {
                texture.uploadBitmap(bitmap);
                swapTextures();
                bitmap.recycle();
                initStickerPosition();
                requestRedraw();
            }
        } catch (Throwable e) {
            ErrorReporter.describe(e);
        }
    }

    // Takes local coordinates, centered at the origin, to the bounds: translate to the center,
    // mirror horizontally about it, then rotate about it. With center (100,50) and rotation 90,
    // local (10,0) goes to (110,50) and then to (100,60).
    public RotatableMatrix computeBoundsMatrix(StickerBounds bounds) {
        boundsMatrix.reset();

        boundsMatrix.postTranslate(bounds.getCenterX(), bounds.getCenterY());
        if (bounds.isMirrored())
            boundsMatrix.postScale(-1f, 1f, bounds.getCenterX(), bounds.getCenterY());
        boundsMatrix.postRotate(bounds.getRotation(), bounds.getCenterX(), bounds.getCenterY());
        return boundsMatrix;
    }

    // Builds a pooled rect from the source size and the bounds' scaled size, then moves its center
    // to the origin, the space in which computeBoundsMatrix places it. The caller must recycle it.
    public RecyclableRectF onChanged(StickerBounds bounds) {
        RecyclableRectF rectF = RecyclableRectF.obtainCentered(sourceRect.width(), sourceRect.height(), bounds.getScaledSize(), bounds.getScaledSize());

        final float offsetX = -rectF.centerX();
        final float offsetY = -rectF.centerY();
        rectF.offset(offsetX, offsetY);
        return rectF;
    }

    // Stores the source aspect ratio in the item as width over height; 400 by 200 gives 2.0.
    private void setSourceSize(int sourceWidth, int sourceHeight) {
        sourceRect.set(0, 0, sourceWidth, sourceHeight);
        stickerModel.setSerializeAspect(sourceWidth / (double) sourceHeight);
        requestRedraw();
    }

    @Override
    public boolean onScroll(TouchGesture gesture) {
        return isTouchInside(gesture);
    }

    // Export path. It first copies the incoming frame into a pooled texture the size of imageRect,
    // then blends the sticker quad on top, placed by baseRect. The returned texture stays in the
    // item until releaseExportTextures.
    public FramebufferTexture renderSticker(FramebufferTexture framebufferObject) {
        if (stickerModel.secondaryProperty == null) {
            stickerModel.secondaryProperty = getExportTextPool().obtain(imageRect.width(), imageRect.height());
        }

        //Draw the source into the sticker output texture
        drawWithFilter(stickerModel.secondaryProperty, framebufferObject, true);

        // computeTransform returns its shared field, so it is copied before the corner points are
        // mapped.
        final RotatableMatrix ordinaryMatrix = computeTransform(baseRect);
        inverseMatrix.set(ordinaryMatrix);

        //Transform the sticker corner points with the sticker matrix
        onChanged(baseRect).writeCorners(cornerPoints);
        inverseMatrix.mapPoints(cornerPoints);

        //Convert the point in pixels to the [0;1;0:1] range
        QuadBuffer.toGlCoords(cornerPoints, getExportWidth(), getExportHeight());

        stickerProgram.update(cornerPoints, QuadBuffer.QUAD_TEXTURE_COORDS);

        // Paired with disableBlend below, so the item's blend mode applies only to this quad.
        AppUtils.enableBlend(stickerModel.getBlendMode());
        stickerModel.secondaryProperty.setFlipped(false);
        quadBuffer.use();
        stickerProgram.bind(quadBuffer);
        // Draws whichever texture the last swap put in place.
        quadBuffer.bindImage(stickerTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        stickerProgram.draw();
        stickerModel.secondaryProperty.copyToTexture();
        AppUtils.disableBlend(stickerModel.getBlendMode());
        return stickerModel.secondaryProperty;
    }


    @SuppressLint("MissingSuperCall")
    @Override
    public void onDrawUi(Canvas canvas) {
        if (stickerModel.isEnabled()) {
            if (alpha > 0f) {
                //Draw frame
                RecyclableRectF canvasRect = onChanged(stickerRect);
                canvasRect.expand(exportTransformation.getInverse().mapRadius(10f * displayMetrics.density));

                float scale = exportTransformation.getScale();
                // The rect is kept large enough for two corner marks at any zoom. With density 3
                // and scale 2, that is 44.1 units.
                canvasRect.setMinSize(density * 14f * 2.1f / scale);

                // Copied into edgeMatrix right away, because this is the shared field that any
                // later computeBoundsMatrix call overwrites.
                RotatableMatrix boundsMatrix = computeBoundsMatrix(stickerRect);

                //Draw edges
                edgeMatrix.set(boundsMatrix);
                // Sticker matrix followed by the view transform maps local rect coordinates
                // straight to canvas pixels.
                edgeMatrix.postConcat(exportTransformation);

                // The frame goes first so the corner marks are painted over its ends.
                drawFrame(canvas, canvasRect, edgeMatrix);
                drawEdge(canvas, canvasRect, edgeMatrix, AnchorEdge.T_L);
                drawEdge(canvas, canvasRect, edgeMatrix, AnchorEdge.T_R);
                drawEdge(canvas, canvasRect, edgeMatrix, AnchorEdge.B_R);
                drawEdge(canvas, canvasRect, edgeMatrix, AnchorEdge.B_L);

                canvasRect.recycle();
            }
        }
    }

    @Override
    public boolean onScale(TouchGesture gesture) {
        if (!stickerModel.isEnabled()) {
            return false;
        }
        final StickerBounds bounds = stickerRect;

        if (gesture.isFinished()) {
            anchorX = bounds.getCenterX();
            anchorY = bounds.getCenterY();
            rotation = bounds.getRotation();
            scale = bounds.getScaledSize();
            touchedSticker = alpha > 0.2 ? findNearestEdge(gesture.getParent().getPoint(0)) != null : false;

            if (touchedSticker) {
                // While a corner is held, the gesture gets the sticker center as its mapped point,
                // here and on every update below.
                gesture.setMappedPoint(anchorX, anchorY);
            }
        } else {

            if (touchedSticker) {
                gesture.setMappedPoint(anchorX, anchorY);
            }
            final TouchGesture.TransformDelta delta = gesture.getDelta();

            float newCenterX = anchorX + delta.translateX;
            float newCenterY = anchorY + delta.translateY;
            final float newRotation = rotation + delta.rotation;
            final float newScale = scale * delta.spanRatio;

            // Recycled once its four values are read; delta must not be used after this.
            delta.recycle();
            final int left = imageRect4.left;
            // The centre is kept inside the picture on screen (imageRect4, the rect its position is
            // relative to). The anchor absorbs the same correction, so dragging back responds at
            // once. With left = 0, anchor 50 and delta -80, the anchor becomes 80 and the centre 0,
            // and a following +10 gives 10.
            if (left > newCenterX) {
                anchorX += left - newCenterX;
                newCenterX = left;
            }
            final int right = imageRect4.right;
            if (right < newCenterX) {
                anchorX += right - newCenterX;
                newCenterX = right;
            }
            final int top = imageRect4.top;
            if (top > newCenterY) {
                anchorY += top - newCenterY;
                newCenterY = top;
            }
            final int bottom = imageRect4.bottom;
            if (bottom < newCenterY) {
                anchorY += bottom - newCenterY;
                newCenterY = bottom;
            }
            // Writes into stickerRect, the bounds used for both drawing and hit tests.
            bounds.updateFromTouch(newCenterX, newCenterY, newRotation, newScale);
        }

        if (gesture.isSinglePointer()) {
            onTransformChanged();
        } else {
            requestRedraw();
        }
        return true;
    }

    // Builds the same translate, mirror and rotate matrix as computeBoundsMatrix, but into
    // transformMatrix, so results of the two methods do not overwrite each other.
    public RotatableMatrix computeTransform(StickerBounds bounds) {
        transformMatrix.reset();
        transformMatrix.postTranslate(bounds.getCenterX(), bounds.getCenterY());

        if (bounds.isMirrored()) {
            transformMatrix.postScale(-1f, 1f, bounds.getCenterX(), bounds.getCenterY());
        }
        transformMatrix.postRotate(bounds.getRotation(), bounds.getCenterX(), bounds.getCenterY());
        return transformMatrix;
    }

    // Draws one L-shaped mark: from the end of the vertical arm, through the corner at the local
    // origin, to the end of the horizontal arm. Lengths are divided by the matrix scale so that
    // after transforming they measure 18 dp on screen; with density 3 and scale 2 each arm is 27
    // local units and 54 pixels.
    private void drawEdge(Canvas canvas, RecyclableRectF rect, RotatableMatrix matrix, AnchorEdge edge) {
        paint.setColor(edgeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * edgeStrokeWidth);

        final float scale = matrix.getScale();
        edgePath.reset();
        // Arm signs point each mark into the rect: top marks go down (+y), bottom marks up (-y),
        // left marks right (+x), right marks left (-x).
        switch (edge) {
            case T_L:
                edgePath.moveTo(0, density * edgeVerticalLength / scale);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(density * edgeHorizontalLength / scale, 0);
                break;
            case T_R:
                edgePath.moveTo(0, density * edgeVerticalLength / scale);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(density * -edgeHorizontalLength / scale, 0);
                break;
            case B_R:
                edgePath.moveTo(0, density * -edgeVerticalLength / scale);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(density * -edgeHorizontalLength / scale, 0);
                break;
            case B_L:
                edgePath.moveTo(0, density * -edgeVerticalLength / scale);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(density * edgeHorizontalLength / scale, 0);
                break;
            default:
                throw new RuntimeException("EDGE unknown");
        }

        final float[] coordinates = rect.getEdgePoints(edge);
        // Offset to the corner in local space before transforming, so it turns and mirrors with
        // the sticker.
        edgePath.offset(coordinates[0], coordinates[1]);
        edgePath.transform(matrix);
        // Stroke width is not scaled, because the path is transformed before drawing; alpha 1
        // gives full 255.
        paint.setAlpha(Math.round(alpha * Color.alpha(0xFFFFFFFF)));
        canvas.drawPath(edgePath, paint);
    }

    // Draws the four sides as separate segments, each shortened at both ends by the mark length,
    // leaving the corners to the marks. The 16 floats hold 4 segments of 2 points, each an x,y
    // pair, the layout drawLines reads.
    private void drawFrame(Canvas canvas, RectF rect, RotatableMatrix matrix) {
        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * frameStrokeWidth);

        final float scale = matrix.getScale();

        final float horizontalLength = frameHorizontalInset * density / scale;
        final float verticalLength = density * frameVerticalInset / scale;
        final float[] points = new float[16];

        // top
        points[0] = rect.left + horizontalLength;
        points[1] = rect.top;
        points[2] = rect.right - horizontalLength;
        points[3] = rect.top;

        // left
        points[4] = rect.left;
        points[5] = rect.top + verticalLength;
        points[6] = rect.left;
        points[7] = rect.bottom - verticalLength;

        // right
        points[8] = rect.right;
        points[9] = rect.top + verticalLength;
        points[10] = rect.right;
        points[11] = rect.bottom - verticalLength;

        //bottom
        points[12] = rect.left + horizontalLength;
        points[13] = rect.bottom;
        points[14] = rect.right - horizontalLength;
        points[15] = rect.bottom;

        matrix.mapPoints(points);
        // setAlpha after setColor replaces the color's alpha, so at alpha 1 the frame draws at
        // 0x99 = 153 even though frameColor is opaque.
        paint.setAlpha(Math.round(alpha * Color.alpha(0x99FFFFFF)));
        canvas.drawLines(points, paint);
    }

    @Override
    public void reset() {
        releaseExportTextures();
    }

    // An enabled item is drawn over a copy of the source. A disabled item has the pooled textures
    // released around a draw straight into the source texture. Either result is wrapped with this
    // class as its tag.
    @Override
    protected ResourceHolder render(ResourceHolder source) {
        super.logInstance();
        FramebufferTexture result;
        if (stickerModel.isEnabled()) {
            result = renderSticker(source.texture);
        } else {
            releaseExportTextures();
            result = drawStickerInto(source.texture);

            releaseExportTextures();
        }
        return new ResourceHolder(result, StickerRenderer.class);
    }

    // Draws the sticker directly into out, placing it with bounds created for the display rect
    // that cropHelper computes from the image state. Corners are converted to GL units using that
    // rect's size, and out itself is returned.
    public FramebufferTexture drawStickerInto(FramebufferTexture out) {
        StateHandler stateHandler = getStateHandler();
        final StickerItem configuration = stickerModel;

        ComponentProvider componentProvider = stateHandler.getState(ComponentProvider.class);
        EditorImageState componentModel = stateHandler.getState(EditorImageState.class);

        final Rect destinationRect = cropHelper.computeDisplayRect(componentModel);

        cropHelper.computeCropRect(componentModel, componentProvider);

        StickerBounds bounds = configuration.createBounds(destinationRect);

        final Matrix viewMatrix = new RotatableMatrix(computeTransform(bounds));

        // Map the sticker corner points with the sticker matrix
        onChanged(bounds).writeCorners(cornerPoints);
        viewMatrix.mapPoints(cornerPoints);

        //Convert the point in pixels to the [0;1;0:1] range
        QuadBuffer.toGlCoords(cornerPoints, destinationRect.width(), destinationRect.height());
        stickerProgram.update(cornerPoints, QuadBuffer.QUAD_TEXTURE_COORDS);

        AppUtils.enableBlend(configuration.getBlendMode());

        out.setFlipped(false);
        quadBuffer.use();
        stickerProgram.bind(quadBuffer);
        quadBuffer.bindImage(stickerTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        stickerProgram.draw();
        out.copyToTexture();
        AppUtils.disableBlend(configuration.getBlendMode());
        return out;
    }

    // Full-frame copy of in into out through cacheProgram, with out's flipped flag set first;
    // renderSticker uses it to put the source under the sticker.
    public FramebufferTexture drawWithFilter(FramebufferTexture out, GlTexture in, boolean flipped) {
        out.setFlipped(flipped);
        cacheProgram.bind(quadBuffer);
        quadBuffer.bindImage(in);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        cacheProgram.draw();
        out.copyToTexture();
        return out;
    }

    // Maps the point into local space, overwriting the passed array, through the inverse of
    // sticker matrix times view transform. It converts a 20 dp touch radius to local units and
    // returns the corner nearest within it, or null. The radius shrinks to each hit, so corners at
    // 15 and 8 with radius 20 give the one at 8.
    public AnchorEdge findNearestEdge(float[] point) {
        final RecyclableRectF canvasRect = getStickerDestinationRect();
        // Padded by the same 10 dp as the frame in onDrawUi, so the tested corners sit where the
        // marks are drawn.
        canvasRect.expand(exportTransformation.getInverse().mapRadius(10f * displayMetrics.density));

        //Combine the sticker matrix with the view matrix
        final RotatableMatrix viewMatrix = new RotatableMatrix();
        viewMatrix.set(getStickerMatrix());
        viewMatrix.postConcat(exportTransformation);

        //Map the touch point into sticker space and take the scale into account when calculating the limits
        viewMatrix.getInverse().mapPoints(point);
        float mapRadius = viewMatrix.getInverse().mapRadius(density * 20f);

        AnchorEdge resultEdge = null;

        for (AnchorEdge edge : AnchorEdge.ALL) {
            final float distance = edgeDistance(point, canvasRect.getEdgePoints(edge));
            if (distance < mapRadius) {
                resultEdge = edge;
                mapRadius = distance;
            }
        }
        canvasRect.recycle();
        return resultEdge;
    }

    // Straight-line distance between two x,y points.
    private float edgeDistance(float[] point, float[] edgePoint) {
        float dx = point[0] - edgePoint[0];
        float dy = point[1] - edgePoint[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // Clamps the requested pixel count to at least 16384, at most the screen's pixels, then to
    // maxSize; that last cap can go below 16384 for tiny sources. A request is dropped while a
    // load runs.
    protected void scheduleLoad(long size) {
        if (size < 16384)
            size = 16384;
        if (size > screenHeight * screenWidth)
            size = screenHeight * screenWidth;
        if (size > maxSize)
            size = maxSize;

        if (loadPending)
            return;
        // Equals 5w + 5h + 25 for the current texture, at least 16384; a 400 by 300 texture gives
        // 3525, so the floor of 16384 applies, and 2000 by 1500 gives 17525.
        int currentBytes = stickerTexture == null ? 0 :
                (stickerTexture.getWidth() + 5) *
                        (stickerTexture.getHeight() + 5) -
                        stickerTexture.getWidth() * stickerTexture.getHeight();
        if (currentBytes < 16384)
            currentBytes = 16384;


        //If image size did not change significantly, do not repeat loading
        long minThreshold = lastScheduledSize;
        // Only a change of at least that many pixels from the last scheduled size starts a new
        // decode.
        if (minThreshold >= 0 && Math.abs(size - minThreshold) < currentBytes)
            return;
        loadPending = true;
        pendingSize = size;
        lastScheduledSize = size;
        ThreadPool.getInstance().submitExclusive(renderId, loadTask);
    }

    // Draws the bitmap into a new ARGB_8888 copy with the item's opacity as paint alpha. Unless
    // the tint is transparent, SRC_IN replaces every color with the tint while keeping the
    // source's alpha shape.
    public Bitmap applyColorFilter(Bitmap bitmap) {
        Bitmap processedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(processedBitmap);
        Paint paint = new Paint();

        paint.setAlpha(stickerModel.getOpacity());
        int filterColor = stickerModel.getTintColor();
        if (filterColor != Color.TRANSPARENT) {
            paint.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The input bitmap is recycled here, except the shared placeholder, so callers must
        // continue with the returned copy.
        if (bitmap != BitmapLoader.PLACEHOLDER) {
            bitmap.recycle();
        }

        return processedBitmap;
    }

    // One instance is created per renderer and reused for every load. run decodes at the pending
    // size and passes the result through cacheBitmap.
    private class CacheLoadTask extends ThreadPool.ExclusiveTask {

        selfie.photo.editor.ext.internal.cmp.item.StickerItem sourceImage;
        /**
         * Reset to 1 at each run; it scales both the decode target and the size check in
         * cacheBitmap.
         */
        float scaleRatio = 1f;
        private Lock lock = new ReentrantLock();

        /**
         * A recycled bitmap is skipped. Otherwise the tinted copy is uploaded, and if its byte
         * count exceeds 4.1 bytes per scheduled pixel, onTransformChanged runs again; with 40000
         * scheduled pixels the limit is 164000 bytes, and a 250 by 250 ARGB bitmap of 250000 bytes
         * passes it.
         */
        void cacheBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                if (bitmap.isRecycled()) {
                    return;
                }

                Bitmap coloredBitmap = applyColorFilter(bitmap);
                bitmap = coloredBitmap;

                int byteCount = bitmap.getByteCount();
                setStickerPictureCache(bitmap);
                if (byteCount > lastScheduledSize * scaleRatio * 4.1f)
                    onTransformChanged();
            } else {
                lastScheduledSize = -1;
                onTransformChanged();
            }
        }

        @Override
        public synchronized void run() {
            lock.lock();
            try {
            ComponentModel imageSource = stickerModel.getStickerAsset();
            scaleRatio = 1f;
            // The sticker asset must be an item.StickerItem, or this cast throws.
            sourceImage = (selfie.photo.editor.ext.internal.cmp.item.StickerItem) imageSource;
            Bitmap bitmap = decodeBitmap();
            cacheBitmap(bitmap);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Aims for max(pendingSize, 16384) pixels at the source aspect: width sqrt(max times
         * aspect), height sqrt(max over aspect). A 1000 by 500 source at 20000 gives 200 by 100. A
         * failed decode yields the shared placeholder, and a result more than 1 percent over the
         * target is rescaled to exactly the target.
         */
        Bitmap decodeBitmap() {
            synchronized (this) {
                if (sizeFactor == 0) {
                    return null;
                }
                double maxSize = Math.max(pendingSize * scaleRatio, 16384f);
                ImgInputSrc imgSrc = sourceImage.getInputSrc();
                ImageSize imageSize = imgSrc.getSize();
                int[] sourceSize = new int[]{imageSize.width, imageSize.height};
                StickerRenderer.this.setSourceSize(sourceSize[0], sourceSize[1]);
                // Vector sources can be rasterized at any size; for others the cap is the source's
                // own pixel count, so scheduleLoad never asks them for more pixels than they have.
                StickerRenderer.this.maxSize = (imgSrc.isVector()) ? Integer.MAX_VALUE : (long) Math.ceil(sourceSize[0] * sourceSize[1]);
                double sourceAspect = sourceSize[0] / (double) sourceSize[1];
                int targetWidth = (int) Math.sqrt(maxSize * sourceAspect);
                int targetHeight = (int) Math.sqrt(maxSize / sourceAspect);
                Bitmap bitmap = imgSrc.decodeScaled(targetWidth, targetHeight, true);
                if (bitmap == null) {
                    return BitmapLoader.PLACEHOLDER;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                if (width * height > maxSize * 1.01f && targetWidth > 0 && targetHeight > 0) {
                    Bitmap destinationBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                    bitmap.recycle();
                    bitmap = destinationBitmap;
                }
                return bitmap;
            }
        }
    }
}
