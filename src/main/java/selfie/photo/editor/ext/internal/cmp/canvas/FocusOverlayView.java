/*
 * Draws the on-screen guides for a focus effect, lets the user edit them by touch, and renders the
 * effect on the GPU. Touch arrives through onScale. In LINEAR or RADIAL mode, applyDrag moves,
 * rotates and resizes the focus through the touch controller built in setImageRect; DRAW mode
 * defers to the base drawing view. onDrawUi paints the guide circles or lines in view space
 * through transformation2, and fadeAnimator fades them out after each gesture. render turns the
 * source texture into the output: DRAW blurs the source and composites it with the splash script,
 * LINEAR and RADIAL go through splashRenderer, and NO_FOCUS passes the source through.
 */
package selfie.photo.editor.ext.internal.cmp.canvas;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.ext.external.executor.platform.scrt.GaussianBlurFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.TriangleBlurScript;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.FocusPanel.FocusType;
import selfie.photo.editor.ext.internal.cmp.item2.FocusState;
import selfie.photo.editor.ext.internal.component.render.ResourceHolder;
import selfie.photo.editor.ext.internal.cmp.render.GradientRenderer;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RotatableMatrix;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("WrongThread")
public class FocusOverlayView extends BaseDrawView {
    /**
     * Renders the LINEAR and RADIAL effect in render, after onFirstFrame has initialised it with
     * the image size.
     */
    GradientRenderer splashRenderer;
    /**
     * Each guide is drawn twice, first with a black paint and then with the matching white one, so
     * a dark outline frames the light stroke on any background.
     */
    private final Paint strokePaintWhite;
    private final Paint strokePaintBlack;
    private final Paint dashPaintWhite;
    private final Paint dashPaintBlack;
    private final RectF innerOval;
    private final RectF outerOval;
    private final RectF outerRect;
    private final Paint fillPaint;
    /**
     * Both arrays are replaced on every LINEAR draw by the rotated point arrays that
     * rotateAndMapPoints returns.
     */
    float[] linePoints = new float[8];
    float[] dashLinePoints = new float[8];
    /**
     * Display density that scales the guide stroke widths in onDrawUi.
     */
    private final float density2;
    private final ValueAnimator fadeAnimator;
    private FramebufferTexture textureA;
    private FramebufferTexture textureB;
    private GaussianBlurFilter blurFilter;
    private FocusState focusModel;
    private FocusState.TouchController focusHelper;
    private Rect imageRect2;
    /**
     * Guide opacity from 0 to 1. fadeAnimator writes it, restartFade resets it, and onDrawUi skips
     * drawing once it reaches 0.
     */
    private float alpha;
    /**
     * Base radius captured when a gesture starts. The scale delta is added to it, and isNearOrigin
     * tests against it.
     */
    private float anchorX;
    /**
     * Clamped radius captured when a gesture starts, used only by isNearStart.
     */
    private float anchorY;
    /**
     * Set when a single-pointer gesture begins near the clamped-radius ring, so moves resize that
     * ring instead of moving the focus.
     */
    private boolean draggingX;
    /**
     * Set when a single-pointer gesture begins near the base-radius ring. It is checked before
     * draggingX, so it wins when both rings are within reach.
     */
    private boolean draggingY;
    private Bitmap icon;
    /**
     * Scratch matrix that rotateAndMapPoints resets on every call.
     */
    private Matrix matrix2;
    private RectF iconRect;
    /**
     * Copy of the view bounds, refreshed on each drag event and used to keep the focus center
     * inside them.
     */
    private RecyclableRectF textureInfo;
    /**
     * Maps image coordinates held by the touch controller to view coordinates for drawing.
     */
    protected RotatableMatrix transformation2;
    /**
     * Focus angle at gesture start, in the degrees that Matrix.preRotate expects.
     */
    private float startRight;

    /**
     * Focus center at gesture start. Clamping shifts it so later deltas start from the edge.
     */
    private float currentX;
    private float currentY;

    public FocusOverlayView(Context context, FocusState focusModel) {
        super(context, focusModel);
        this.focusModel = focusModel;
        this.innerOval = new RectF();
        this.outerOval = new RectF();
        this.imageRect2 = new Rect();
        this.anchorX = 0;
        this.anchorY = 0;
        this.startRight = 0;
        this.currentX = 0;
        this.currentY = 0;
        this.alpha = 1;
        this.draggingX = false;
        this.draggingY = false;
        this.icon = IconFactory.createWhiteIcon(CommunityMaterial.Icon.cmd_brightness_1).toBitmap();
        this.matrix2 = new Matrix();
        this.iconRect = new RectF();
        this.textureInfo = RecyclableRectF.acquire();
        this.density2 = getResources().getDisplayMetrics().density;
        this.strokePaintWhite = new Paint();
        this.strokePaintWhite.setStyle(Paint.Style.STROKE);
        this.strokePaintWhite.setColor(Color.WHITE);
        this.strokePaintWhite.setAntiAlias(true);
        this.strokePaintWhite.setFilterBitmap(true);
        this.strokePaintBlack = new Paint();
        this.strokePaintBlack.setStyle(Paint.Style.STROKE);
        this.strokePaintBlack.setColor(Color.BLACK);
        this.strokePaintBlack.setAntiAlias(true);
        this.strokePaintBlack.setFilterBitmap(true);
        this.dashPaintWhite = new Paint();
        this.dashPaintWhite.setStyle(Paint.Style.STROKE);
        this.dashPaintWhite.setPathEffect(new DashPathEffect(new float[]{10, 10}, 1));
        this.dashPaintWhite.setARGB(255, 255, 255, 255);
        this.dashPaintWhite.setAntiAlias(true);
        this.dashPaintWhite.setFilterBitmap(true);
        this.dashPaintBlack = new Paint();
        this.dashPaintBlack.setStyle(Paint.Style.STROKE);
        this.dashPaintBlack.setPathEffect(new DashPathEffect(new float[]{10, 10}, 1));
        this.dashPaintBlack.setColor(Color.BLACK);
        this.dashPaintBlack.setAntiAlias(true);
        this.dashPaintBlack.setFilterBitmap(true);
        this.outerRect = new RectF();
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(-1);
        this.fillPaint.setAntiAlias(true);
        // After each finger lift the guides stay fully visible for 1000 ms, then fade to 0 over
        // 500 ms.
        this.fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.fadeAnimator.setDuration(500L);
        this.fadeAnimator.setStartDelay(1000);
        this.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                alpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                refresh();
            }
        });
        setBackgroundColor(Color.TRANSPARENT);
        // A View with willNotDraw set skips its draw pass, so this must be false for the guides to
        // appear.
        setWillNotDraw(false);
        setWillDrawUi(true);
        // Starts as a default matrix until setTransformation replaces it.
        this.transformation2 = new RotatableMatrix();
        this.splashRenderer = new GradientRenderer(this);
        new Point();
        new Point();
        new Point();
        new Point();
        new Point();
        new Point();
        new Point();
        new Point();
    }

    /**
     * With snap true the guides stay fully opaque with no fade pending, as while a finger is down.
     * Otherwise alpha restarts at 1 and the delayed fade runs again.
     */
    public void restartFade(boolean snap) {
        if (snap) {
            this.fadeAnimator.cancel();
            this.alpha = 1.0f;
        } else {
            this.alpha = 1.0f;
            this.fadeAnimator.cancel();
            this.fadeAnimator.start();
        }
        refresh();
    }


    @Override
    public boolean onScale(TouchGesture touchEvent) {
        // Returns false while the model is disabled, so the event is left unconsumed.
        if (!focusModel.isEnabled()) {
            return false;
        }
        FocusType focusType = focusModel.getFocusMode();

        if (focusType == FocusType.DRAW) {
            return super.handleTouch(touchEvent);
        } else if (isFocusActive()) {
            applyDrag(touchEvent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns a gesture into focus changes. At gesture start it records the focus state and picks
     * the mode; on later events it either resizes one ring or moves, rotates and scales the whole
     * focus.
     */
    public void applyDrag(TouchGesture touchEvent) {
        if (!isEnabled()) {
            return;
        }

        // Bounds are taken from the base view's rect on every event, so a resized view is honoured
        // right away.
        textureInfo.set(this.rect);
        RectF bounds = textureInfo;
        FocusState.TouchController focus = focusHelper;

        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                restartFade(true);
                break;
            }
            case MotionEvent.ACTION_UP: {
                restartFade(false);
                break;
            }
        }

        // At the start of a gesture, the base and clamped radii, angle and center are saved so
        // later events can apply deltas to them.
        if (touchEvent.isFinished()) {
            anchorX = focus.getBaseRadius();
            anchorY = focus.getClampedRadius();
            focus.getClampedRadius();
            startRight = focus.getAngle();
            currentX = focus.getCenterX();
            currentY = focus.getCenterY();

            // A single pointer near a ring edits that ring's radius
            if (touchEvent.getPointerCount() == 1) {
                draggingX = isNearStart(touchEvent.getPoint(0));
                draggingY = isNearOrigin(touchEvent.getPoint(0));
            }

        } else {

            if (draggingY) {
                // Dragging a ring sets its radius to the distance from the touch to the saved
                // center. For example, with the center at (100,100) and the touch at (100,250),
                // the radius becomes 150.
                focus.setBaseScaleByRadius(TouchGesture.distance(touchEvent.getPoint(0), new float[]{currentX, currentY}));
            } else if (draggingX) {
                focus.setScaleByRadius(TouchGesture.distance(touchEvent.getPoint(0), new float[]{currentX, currentY}));
            } else {

                TouchGesture.TransformDelta transform = touchEvent.getDelta();
                // The new position is the gesture-start value plus the transform delta.
                float x = currentX + transform.translateX;
                float y = currentY + transform.translateY;
                float angle = startRight + transform.rotation;
                float radius = anchorX + transform.scale;
                transform.recycle();

                // When x goes past an edge, currentX moves by the overshoot and x is pinned to the
                // edge. Example: left 0, currentX 10, translateX -30 gives x -20, so currentX
                // becomes 30 and x 0. Reversing direction then moves the focus at once, with no
                // overshoot to undo.
                if (bounds.left > x) {
                    currentX += bounds.left - x;
                    x = bounds.left;
                }
                if (bounds.right < x) {
                    currentX += bounds.right - x;
                    x = bounds.right;
                }
                if (bounds.top > y) {
                    currentY += bounds.top - y;
                    y = bounds.top;
                }
                if (bounds.bottom < y) {
                    currentY += bounds.bottom - y;
                    y = bounds.bottom;
                }

                focus.applyTouch(x, y, angle, radius);
            }

        }
        requestRedraw();
    }

    @Override
    public void onFirstFrame() {
        super.onFirstFrame();
        // Textures sized to the image, with linear filtering and edge clamping.
        new FramebufferTexture(this.imageRect.width(), this.imageRect.height()).setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        new FramebufferTexture(this.imageRect.width(), this.imageRect.height()).setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        new TriangleBlurScript();

        blurFilter = new GaussianBlurFilter();
        try {
            // Any exception thrown while initialising the renderer is ignored, so the blur
            // textures below are still created.
            splashRenderer.init(controller, focusModel, imageRect.width(), imageRect.height());
        } catch (Throwable th2) {
        }

        textureA = new FramebufferTexture(this.imageRect.width(), this.imageRect.height());
        textureB = new FramebufferTexture(this.imageRect.width(), this.imageRect.height());

        // Both textures use mipmapped linear filtering for minification.
        textureA.setParams(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        textureB.setParams(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

    }

    @Override
    public void setImageRect(Rect rect) {
        super.setImageRect(rect);
        this.imageRect2 = rect;
        // A new touch controller is built for each image rect. focusHelper is null until this
        // runs, and applyDrag and onDrawUi read it without a null check.
        this.focusHelper = focusModel.createTouchController(this.imageRect2);
        requestRedraw();

    }

    @Override
    public void setTransformation(RotatableMatrix rotatableMatrix) {
        super.setTransformation(rotatableMatrix);
        this.transformation2 = rotatableMatrix;
    }

    public boolean isFocusActive() {
        // Only these two modes have draggable guides. DRAW and NO_FOCUS do not.
        return focusModel.getFocusMode() == FocusType.LINEAR || focusModel.getFocusMode() == FocusType.RADIAL;
    }

    @Override
    public void onDrawUi(Canvas canvas) {

        if (!focusModel.isEnabled()) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        if (!isFocusActive()) {
            return;
        }

        FocusState.TouchController focusState = this.focusHelper;

        if (this.alpha <= 0) {
            return;
        }

        // Black strokes are 1.2 px wider than white ones so a thin dark rim shows on both sides.
        // At density 2, white is 4 px and black 5.2 px.
        float touchRadius = this.density2 * 2.0f;
        strokePaintBlack.setStrokeWidth(1.2f + touchRadius);
        dashPaintBlack.setStrokeWidth(touchRadius + 1.2f);
        strokePaintWhite.setStrokeWidth(this.density2 * 2.0f);
        dashPaintWhite.setStrokeWidth(this.density2 * 2.0f);
        fillPaint.setStrokeWidth(this.density2 * 2.0f);
        // Scales opacity to the 0–255 paint range, so alpha 0.5 gives 127.
        int paintAlpha = (int) (this.alpha * 255);
        strokePaintBlack.setAlpha(paintAlpha);
        strokePaintWhite.setAlpha(paintAlpha);
        dashPaintBlack.setAlpha(paintAlpha);
        dashPaintWhite.setAlpha(paintAlpha);
        fillPaint.setAlpha(paintAlpha);

        if (focusModel.getFocusMode().equals(FocusType.RADIAL)) {
            // The radius values are in image space. mapRadius converts them to view pixels, just
            // as mapPoints converts the center.
            float[] radCenterPoint = new float[]{focusState.getCenterX(), focusState.getCenterY()};
            this.transformation2.mapPoints(radCenterPoint);
            float rad1 = this.transformation2.mapRadius(focusState.getBaseRadius()),
                    rad2 = this.transformation2.mapRadius(focusState.getMaxRadius()),
                    touchRad = this.transformation2.mapRadius(20.0f);

            this.innerOval.set(radCenterPoint[0] - rad1, radCenterPoint[1] - rad1, radCenterPoint[0] + rad1, radCenterPoint[1] + rad1);
            this.outerOval.set(radCenterPoint[0] - rad2, radCenterPoint[1] - rad2, radCenterPoint[0] + rad2, radCenterPoint[1] + rad2);
            // Small filled handle at the center, 20 image units in radius before mapping.
            this.outerRect.set(radCenterPoint[0] - touchRad, radCenterPoint[1] - touchRad, radCenterPoint[0] + touchRad, radCenterPoint[1] + touchRad);

            canvas.drawOval(this.innerOval, this.strokePaintBlack);
            canvas.drawOval(this.innerOval, this.strokePaintWhite);
            canvas.drawOval(this.outerOval, this.dashPaintBlack);
            canvas.drawOval(this.outerOval, this.dashPaintWhite);
            canvas.drawOval(this.outerRect, this.strokePaintBlack);
            canvas.drawOval(this.outerRect, this.fillPaint);
        } else {
            float[] centerPoint = new float[]{focusState.getCenterX(), focusState.getCenterY()};
            float angle = focusState.getAngle(), baseRadius = focusState.getBaseRadius(),
                    clampedRadius = focusState.getMaxRadius(), lineLength = (float) (Math.max(getWidth(), getHeight()) * 5);

            // Two solid lines at ±baseRadius from the center. They are rotated about the center in
            // image space first, then mapped to view space.
            float[] linePoints = new float[]{centerPoint[0] - lineLength, centerPoint[1] - baseRadius, centerPoint[0] + lineLength, centerPoint[1] - baseRadius, centerPoint[0] - lineLength, centerPoint[1] + baseRadius, centerPoint[0] + lineLength, centerPoint[1] + baseRadius};
            this.linePoints = rotateAndMapPoints(matrix2, centerPoint[0], centerPoint[1], angle, linePoints);

            this.transformation2.mapPoints(this.linePoints);
            canvas.drawLine(this.linePoints[0], this.linePoints[1], this.linePoints[2], this.linePoints[3], this.strokePaintBlack);
            canvas.drawLine(this.linePoints[0], this.linePoints[1], this.linePoints[2], this.linePoints[3], this.strokePaintWhite);
            canvas.drawLine(this.linePoints[4], this.linePoints[5], this.linePoints[6], this.linePoints[7], this.strokePaintBlack);
            canvas.drawLine(this.linePoints[4], this.linePoints[5], this.linePoints[6], this.linePoints[7], this.strokePaintWhite);


            // Dashed lines at ±maxRadius, built the same way as the solid ones.
            float[] dashLinesPoints = new float[]{centerPoint[0] - lineLength, centerPoint[1] - clampedRadius, centerPoint[0] + lineLength, centerPoint[1] - clampedRadius, centerPoint[0] - lineLength, centerPoint[1] + clampedRadius, centerPoint[0] + lineLength, centerPoint[1] + clampedRadius};
            this.dashLinePoints = rotateAndMapPoints(matrix2, centerPoint[0], centerPoint[1], angle, dashLinesPoints);

            this.transformation2.mapPoints(this.dashLinePoints);
            canvas.drawLine(dashLinePoints[0], dashLinePoints[1], dashLinePoints[2], dashLinePoints[3], dashPaintBlack);
            canvas.drawLine(dashLinePoints[0], dashLinePoints[1], dashLinePoints[2], dashLinePoints[3], dashPaintWhite);
            canvas.drawLine(dashLinePoints[4], dashLinePoints[5], dashLinePoints[6], dashLinePoints[7], dashPaintBlack);
            canvas.drawLine(dashLinePoints[4], dashLinePoints[5], dashLinePoints[6], dashLinePoints[7], dashPaintWhite);

            this.transformation2.mapPoints(centerPoint);
            // The icon's half-size on each axis is the smaller of half its bitmap size and the
            // base radius.
            iconRect.set(centerPoint[0] - (Math.min(icon.getWidth() / 2.0f, baseRadius)), centerPoint[1] - (Math.min(icon.getHeight() / 2.0f, baseRadius)),
                    centerPoint[0] + (Math.min(icon.getWidth() / 2.0f, baseRadius)), centerPoint[1] + (Math.min(icon.getHeight() / 2.0f, baseRadius)));
            canvas.drawBitmap(this.icon, null, iconRect, strokePaintWhite);
        }
    }

    public boolean isNearStart(float[] touchPoint) {
        // True when the touch lies within 20 density-scaled units of the clamped-radius ring. At
        // density 3 the limit is 60: center (100,100), anchorY 200 and touch (100,350) give
        // |250−200| = 50, which is within it.
        return this.density * 20.0f >= Math.abs(TouchGesture.distance(touchPoint, new float[]{this.currentX, this.currentY}) - this.anchorY);
    }

    @Override
    protected ResourceHolder render(ResourceHolder source) {
        super.logInstance();
        // With the model disabled, the persistent buffers are released and the pass uses textures
        // from the export pool. Each exits by releasing source.texture, so this pass consumes the
        // source texture.
        if (!this.focusModel.isEnabled()) {
            releaseBuffers();
            if (focusModel.getFocusMode() == FocusType.NO_FOCUS) {
                return source;
            } else if (this.focusModel.getFocusMode() == FocusType.DRAW) {

                FramebufferTexture maskMbTexture = getExportTextPool().obtain(imageRect.width(), imageRect.height());
                FramebufferTexture maskSplashTexture = getExportTextPool().obtain(imageRect.width(), imageRect.height());

                // The source is blurred into maskSplashTexture, with maskMbTexture as the
                // horizontal-pass scratch. The composite below then overwrites maskMbTexture, and
                // that texture is returned.
                applyBlur(maskSplashTexture, maskMbTexture, source.texture, focusModel.scaleLimit);
                super.getDrawTexture();
                super.drawAll();

                FramebufferTexture result = obtainTexture(imageRect.width(), imageRect.height());
                renderSplash(maskMbTexture, source, maskSplashTexture, result);

                getExportTextPool().release(maskSplashTexture);
                getExportTextPool().release(result);
                getExportTextPool().release(source.texture);
                releaseBuffers();
                return new ResourceHolder(maskMbTexture, FocusOverlayView.class);
            } else {
                FramebufferTexture result = getExportTextPool().obtain(imageRect.width(), imageRect.height());
                FramebufferTexture textA = getExportTextPool().obtain(imageRect.width(), imageRect.height());
                FramebufferTexture textB = getExportTextPool().obtain(imageRect.width(), imageRect.height());

                // Output goes to result. textA and textB are scratch and go back to the pool right
                // after.
                splashRenderer.render(result, textA, textB, source.texture);

                getExportTextPool().release(textA);
                getExportTextPool().release(textB);
                getExportTextPool().release(source.texture);
                releaseBuffers();

                return new ResourceHolder(result, FocusOverlayView.class);
            }
        }

        if (focusModel.getFocusMode() == FocusType.NO_FOCUS) {
            return source;
        }

        // From here on the model's own textures serve as output and scratch across passes.
        allocateBuffers();

        if (this.focusModel.getFocusMode() == FocusType.DRAW) {

            // The blur is recomputed only when marked dirty. Otherwise the secondaryProperty from the
            // last pass is reused.
            if (isDirty()) {
                applyBlur(this.focusModel.secondaryProperty, this.focusModel.tertiaryProperty, source.texture, this.focusModel.scaleLimit);
                clearDirty();
            }

            // Base drawing runs only while primaryProperty is null. renderHistory runs in either
            // case.
            if (this.focusModel.primaryProperty == null) {
                super.getDrawTexture();
                super.drawAll();
            }
            renderHistory();

            FramebufferTexture result = getFixedSizeOfTexture();
            // tertiaryProperty was the blur scratch and is overwritten here with the composite.
            // The returned texture belongs to focusModel and is written again on the next pass.
            renderSplash(this.focusModel.tertiaryProperty, source, this.focusModel.secondaryProperty, result);
            getExportTextPool().release(result);

            return new ResourceHolder(this.focusModel.tertiaryProperty, FocusOverlayView.class);
        }

        // secondaryProperty receives the result. tertiaryProperty and quaternaryProperty serve as
        // scratch.
        splashRenderer.render(focusModel.secondaryProperty, focusModel.tertiaryProperty, focusModel.quaternaryProperty, source.texture);

        return new ResourceHolder(this.focusModel.secondaryProperty, FocusOverlayView.class);
    }

    /**
     * Composites into maskTexture. The third parameter is bound as the foreground, the fourth as
     * the mask and source.texture as the background. Returns maskTexture after copyToTexture.
     */
    public FramebufferTexture renderSplash(FramebufferTexture maskTexture, ResourceHolder source, FramebufferTexture blurMask2, FramebufferTexture blurMask) {

        maskTexture.render();
        getNormalShape().bind(getSplashScript());

        getSplashScript().bindFgTexture(blurMask2);
        getSplashScript().bindMaskTexture(blurMask);
        getSplashScript().bindBgTexture(source.texture);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getNormalShape().draw();
        maskTexture.copyToTexture();

        return maskTexture;
    }

    public boolean isNearOrigin(float[] touchPoint) {
        // Same test as isNearStart, but against the base radius captured at gesture start.
        return this.density * 20.0f >= Math.abs(TouchGesture.distance(touchPoint, new float[]{this.currentX, this.currentY}) - this.anchorX);
    }

    /**
     * Rotates points in place by angle degrees about (cx, cy). The returned array is the same one
     * passed in. Resetting first drops anything matrix held before.
     */
    public static float[] rotateAndMapPoints(Matrix matrix, float cx, float cy, float angle, float[] points) {
        matrix.reset();
        matrix.preRotate(angle, cx, cy);
        matrix.mapPoints(points);
        return points;
    }

    // Two-pass blur: horizontal into textB, then vertical from textB into textA
    public FramebufferTexture applyBlur(FramebufferTexture textA, FramebufferTexture textB, GlTexture input, float blurLevel) {
        // The texel step is blurLevel divided by the size on that axis. For blurLevel 4 and a
        // width of 1000, each sample steps 0.004 in texture coordinates.
        this.applyShader(textB, input, (float) (blurLevel / input.getWidth()), 0);
        this.applyShader(textA, textB, 0, (float) (blurLevel / input.getHeight()));
        return textA;
    }

    /**
     * Renders one blur pass from source into result. Only one of widthOf and heightOf is nonzero
     * per call, which sets the pass direction.
     */
    private FramebufferTexture applyShader(FramebufferTexture result, GlTexture source, float widthOf, float heightOf) {
        result.render();
        getNormalShape().bind(blurFilter);
        blurFilter.bindImage(source);
        blurFilter.setTexelWidth(widthOf);
        blurFilter.setTexelHeight(heightOf);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getNormalShape().draw();
        result.copyToTexture();
        return result;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean onScroll(TouchGesture touchEvent) {
        // Every scroll gesture is reported as consumed.
        return true;
    }

}
