/*
 * Draws and drives the crop frame of the transform mode: a dimmed surround, a thirds grid, a
 * border, round corner handles and, when the aspect is free, short edge bars. Crop geometry lives
 * in the ComponentProvider persistent state fetched on attach: getCropRect and buildCropRect read
 * it through fitToImage, and setCropRect and applyToController write it back, while the inherited
 * controller fits and animates the view matrix. Gestures reach onScale, which either edits the
 * crop rect or, while crop is disabled, only zooms and pans the preview. Handles are clamped to
 * the image by mapping points into the image frame with the inverse crop matrix, where imageRect
 * is axis aligned. Event bus subscribers react to mode, inset and export changes by enabling,
 * resizing or resetting the crop.
 */
package selfie.photo.editor.ext.internal.cmp.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RotatableMatrix;
import selfie.photo.editor.eventbus.ExportEventIndex;
import selfie.photo.editor.eventbus.InsetsChangedEvent;
import selfie.photo.editor.eventbus.ModeChangedEvent;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.sticker.render.TextStickerView;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.option.mode.AnchorEdge;
import selfie.photo.editor.ext.internal.cmp.option.mode.EditMode;
import selfie.photo.editor.ext.internal.component.render.LayerView;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

public class CropOverlayView extends LayerView {

  /**
   * Stroke widths in dp, multiplied by density when drawing; although static, every constructor
   * rewrites them through initConstants.
   */
  private static float GRID_STROKE;
  private static float FRAME_STROKE;
  private static float CORNER_STROKE;

  /** Base length of an edge handle line, in dp */
  private static float CORNER_LENGTH;

  /**
   * CROP_PADDING is the minimum crop side in dp passed to setMinSize, and TOUCH_RADIUS is the grab
   * distance in dp used by findNearestHandle.
   */
  private static float CROP_PADDING;
  private static float TOUCH_RADIUS;
  private static float HANDLE_INSET;

  private static int GRID_COLOR;
  private static int CORNER_COLOR;
  private static int OVERLAY_COLOR;
  /**
   * Upper bound for zoomScale in the preview pan and zoom, whose lower bound is 1.
   */
  private static float MAX_SCALE;

  /**
   * Crop state from the StateHandler; it is null until onStateAttached runs, so drawing, gestures
   * and resets need the view to be attached first.
   */
  private ComponentProvider controller2;
  /**
   * Preview pan in px, subtracted from the view centre in onScale, clamped to the overscroll range
   * and zeroed by resetCropRect.
   */
  private float[] panOffset;
  private float startZoom;
  private float zoomScale;
  /**
   * True until the first refreshAfterLayout and again after an export size event, so the next
   * reset fits the crop without scaleIfNeeded.
   */
  boolean needsReset;

  /**
   * Gesture start values whose meaning depends on the branch: the grabbed handle position, the
   * crop centre, or the preview pan offset.
   */
  private float startX;
  private float startY;
  private float startScale;
  private float[] anchorPoint;
  private float[] cropCenter;

  /**
   * Scratch arrays reused by the preview branch of onScale to avoid allocating per event.
   */
  private float[] imageCenter;
  /**
   * Pixels at the bottom of the layer covered beyond controller.getMaxHeight(), taken off
   * viewBounds when fitting the preview.
   */
  private int bottomInset;

  private Path cornerPath;
  private Paint overlayPaint;
  private Paint borderPaint;

  /**
   * Scratch copy edited by moveHandleWithinBounds, so the real crop rect only changes once the
   * result is finite.
   */
  private RecyclableRectF tempCropRect;
  /**
   * Crop rect at gesture start; whole-rect pinches restart from it on every event, so scaling does
   * not compound.
   */
  private RecyclableRectF savedCropRect;
  private RecyclableRectF baseCropRect;
  /**
   * Copy of transformation taken at gesture start, so handle maths keeps a fixed frame while the
   * controller animates the live matrix.
   */
  private RotatableMatrix cropMatrix;
  private Rect viewBounds;
  /**
   * Handle grabbed in the current gesture; null means the pinch scales and moves the whole crop
   * rect.
   */
  private AnchorEdge activeHandle;
  private Rect imageRect;

  /**
   * Always returns false, leaving scrolls unconsumed; translation is read from gesture deltas in
   * onScale instead.
   */
  @Override
  public boolean onScroll(TouchGesture gesture) {
    return false;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  /**
   * Returns true for every event. The branch is chosen from isEnabled(), then from
   * isSinglePointer() and isFinished(), and the start state is stored in fields only in the
   * isFinished() branch, so later events depend on that branch having run.
   */
  @Override
  public boolean onScale(TouchGesture gesture) {
    super.onScale(gesture);

    TouchGesture pointerGesture = gesture.getParent();
    if (isEnabled()) {
      RecyclableRectF cropRect = getCropRect();
      // Each branch below works on its own pooled rect, while cropRect is recycled once at the end
      // for all of them.
      if (gesture.isSinglePointer()) {
        // Fit crop within new transform
        RecyclableRectF fitRect = getCropRect();
        applyCropRect(fitRect, true, true);
        fitRect.recycle();
      } else if (gesture.isFinished()) {
        // Snapshot: cropMatrix freezes the current view matrix and the handle nearest the first
        // pointer is looked up. With more than one pointer no handle is taken, so a two-finger
        // pinch always scales the whole rect.
        cropMatrix.set(transformation);

        RecyclableRectF interRect = buildCropRect(cropMatrix);
        if (gesture.getPointerCount() == 1) {
          activeHandle = findNearestHandle(interRect, pointerGesture.getPoint(0));
        } else {
          activeHandle = null;
        }

        if (activeHandle != null) {
          float[] position = interRect.getEdgePoints(activeHandle);
          startX = position[0];
          startY = position[1];
          // The scale at grab time is reused for every later animateMatrix call during the drag,
          // so dragging a handle does not rezoom the view.
          startScale = controller.getScale();
          anchorPoint = interRect.getEdgePoints(activeHandle.opposite());
          cropMatrix.getInverse().mapPoints(anchorPoint);
          cropMatrix.set(transformation);
          savedCropRect.copyFrom(cropRect);
        } else {
          startX = cropRect.centerX();
          startY = cropRect.centerY();
          savedCropRect.copyFrom(cropRect);
        }

        interRect.recycle();
      } else {
        // interRect is rebuilt from the frozen cropMatrix, so handle positions stay in the same
        // frame as startX and startY.
        RecyclableRectF interRect = buildCropRect(cropMatrix);
        if (activeHandle != null) {
          float x, y;
          TouchGesture.TransformDelta delta = pointerGesture.getDelta();
          // The new handle position is the start position plus the total translation of the parent
          // gesture, not an increment, so rounding does not build up over many events.
          x = startX + delta.translateX;
          y = startY + delta.translateY;
          delta.recycle();

          float[] position = new float[] {x, y};
          boolean moved;

          moved =
            moveHandleWithinBounds(cropMatrix, interRect, position, controller2.hasFixedAspect());

          // With a fixed aspect the view is only re-aligned when the handle was clamped.
          // endPosition is mapped back into the image frame so the controller can place that image
          // point under the finger position.
          if (!controller2.hasFixedAspect() || moved) {
            float[] endPosition = interRect.getEdgePoints(activeHandle);
            cropMatrix.getInverse().mapPoints(endPosition);
            controller.animateMatrix(startScale, endPosition, position);
          }

          applyToController(cropMatrix, interRect);
        } else {
          TouchGesture.TransformDelta delta = gesture.getDelta();
          // Rebuilt from savedCropRect each time. Spreading the fingers to twice their distance
          // gives spanRatio 2, so a 400 px wide rect becomes 200 px and the view zooms in. The
          // centre moves against the drag, keeping the image under the fingers.
          cropRect.copyFrom(savedCropRect);

          cropRect.scaleFromCenter(1 / delta.spanRatio);
          cropRect.setCenter(startX - delta.translateX, startY - delta.translateY);
          delta.recycle();

          setCropRect(cropRect);

          // Move to fit crop without zooming
          RecyclableRectF fitRect = getCropRect();
          applyCropRect(fitRect, true, false);
          fitRect.recycle();
        }
        interRect.recycle();
      }
      cropRect.recycle();
      refresh();
    } else {
      // crop disabled
      if (gesture.isFinished()) {
        // Preview mode: a snapshot keeps the current pan and zoom so later deltas apply to them.
        startX = panOffset[0];
        startY = panOffset[1];
        startZoom = zoomScale;
      } else {
        TouchGesture.TransformDelta delta = gesture.getDelta();

        // Pinch zoom is relative to startZoom and clamped to [1, MAX_SCALE]; for example startZoom
        // 3 with spanRatio 2 gives 6, which is cut to 4.2.
        zoomScale = startZoom * delta.spanRatio;
        delta.recycle();
        zoomScale = Math.max(zoomScale, 1.0f);
        zoomScale = Math.min(zoomScale, MAX_SCALE);

        // The usable area excludes bottomInset, so the fitted crop stays above the covered strip.
        viewBounds.set(
          bounds.left, bounds.top, bounds.right, bounds.bottom - bottomInset
        );
        float scale;
        RecyclableRectF cropRect = getCropRect();
        baseCropRect.copyFrom(cropRect);

        // Fit factor of the crop into the view, floored at 0.1. For a 1000x800 view and a 500x500
        // crop, scaleX is 2 and scaleY is 1.6, so 1.6 is used and baseCropRect, after multiply,
        // supplies the fitted 800x800 size.
        float scaleX = viewBounds.width() / baseCropRect.width();
        float scaleY = viewBounds.height() / baseCropRect.height();
        scale = Math.min(scaleX, scaleY);
        scale = Math.max(scale, 0.1f);

        baseCropRect.multiply(scale);
        scale *= zoomScale;

        cropCenter[0] = cropRect.centerX();
        cropCenter[1] = cropRect.centerY();

        imageCenter[0] = viewBounds.centerX();
        imageCenter[1] = viewBounds.centerY();

        // Pan limit per axis is a quarter of the view plus half of whatever the zoomed crop
        // overflows. Continuing the example at zoom 2: X gives 250 + (1600 - 1000) / 2 = 550 and Y
        // gives 200 + (1600 - 800) / 2 = 600.
        float deadZoneX = viewBounds.width() * 0.25f;
        float deadZoneY = viewBounds.height() * 0.25f;

        float overflowX =
            (baseCropRect.width() * zoomScale - viewBounds.width()) / 2.0f;
        float overflowY =
            (baseCropRect.height() * zoomScale - viewBounds.height()) / 2.0f;

        float overscrollX = deadZoneX + Math.max(overflowX, 0);
        float overscrollY = deadZoneY + Math.max(overflowY, 0);

        TouchGesture.TransformDelta delta2 = pointerGesture.getDelta();

        // The offset is the start offset minus the finger translation, clamped symmetrically to
        // plus or minus the overscroll.
        panOffset[0] = startX - delta2.translateX;
        panOffset[0] = Math.max(-overscrollX, Math.min(panOffset[0], overscrollX));

        panOffset[1] = startY - delta2.translateY;
        panOffset[1] = Math.max(-overscrollY, Math.min(panOffset[1], overscrollY));

        delta2.recycle();

        imageCenter[0] -= panOffset[0];
        imageCenter[1] -= panOffset[1];

        // The final scale is fit factor times zoomScale, and the crop centre is sent together with
        // the panned view centre as the target.
        controller.animateMatrix(scale, cropCenter, imageCenter);

        cropRect.recycle();
      }
    }
    return true;
  }

  private void applyCropRect(RecyclableRectF cropRect, boolean animate, boolean scaleIfNeeded) {
    // animate selects the controller zoom-in scale, and otherwise 1 is used; scaleIfNeeded is
    // passed through to fitTo.
    float scale = animate ? controller.getZoomInScale() : 1.0f;
    controller.fitTo(cropRect,
        scale, scaleIfNeeded);
  }

  /**
   * Returns the x of the line through (edge[0], edge[1]) and (edge[2], edge[3]) at the given y;
   * for (0,0)-(10,20) at y 10 this gives 5. A horizontal line divides by zero and yields a
   * non-finite value, which callers screen with isFinite.
   */
  public static float interpolateX(float[] edge, float y) {
    float x1 = edge[0];
    float y1 = edge[1];
    float x2 = edge[2];
    float y2 = edge[3];
    return (y - y1) / (y2 - y1) * (x2 - x1) + x1;
  }

  /**
   * Mirror of interpolateX that solves for y at a given x; a vertical line yields a non-finite
   * value.
   */
  public static float interpolateY(float[] edge, float x) {
    float x1 = edge[0];
    float y1 = edge[1];
    float x2 = edge[2];
    float y2 = edge[3];
    return (x - x1) / (x2 - x1) * (y2 - y1) + y1;
  }

  /**
   * Sides of the image rect. isBeyond tests only the first point of the array, and clampTo slides
   * that point along the line to the second point until it lies on the side, leaving the second
   * point as it is.
   */
  private enum Edge {
    TOP {
      @Override boolean isBeyond(float[] edge, Rect rect) {
        return edge[1] < rect.top;
      }

      @Override
      void clampTo(float[] edge, Rect rect) {
        edge[0] = interpolateX(edge, rect.top);
        edge[1] = rect.top;
      }
    },
    BOTTOM {
      @Override
      boolean isBeyond(float[] edge, Rect rect) {
        return edge[1] > rect.bottom;
      }

      @Override
      void clampTo(float[] edge, Rect rect) {
        edge[0] = interpolateX(edge, rect.bottom);
        edge[1] = rect.bottom;
      }
    },
    LEFT {
      @Override
      boolean isBeyond(float[] edge, Rect rect) {
        return edge[0] < rect.left;
      }

      @Override
      void clampTo(float[] edge, Rect rect) {
        edge[1] = interpolateY(edge, rect.left);
        edge[0] = rect.left;
      }
    },
    RIGHT {
      @Override
      boolean isBeyond(float[] edge, Rect rect) {
        return edge[0] > rect.right;
      }

      @Override
      void clampTo(float[] edge, Rect rect) {
        edge[1] = interpolateY(edge, rect.right);
        edge[0] = rect.right;
      }
    };

    abstract boolean isBeyond(float[] edge, Rect rect);

    abstract void clampTo(float[] edge, Rect rect);
  }

  /**
   * Allocates the pooled scratch rects once per view and sets needsReset, so the first layout fits
   * the crop without forcing a scale.
   */
  public CropOverlayView(Context context) {
    super(context);
    initConstants();

    panOffset = new float[] { 0.0f, 0.0f };
    startZoom = 1.0f;
    zoomScale = 1.0f;

    cropCenter = new float[2];
    imageCenter = new float[2];
    startScale = 1;

    tempCropRect = RecyclableRectF.obtainTemporary();
    savedCropRect = RecyclableRectF.obtainTemporary();
    baseCropRect = RecyclableRectF.obtainTemporary();

    needsReset = true;

    cropMatrix = new RotatableMatrix();
    activeHandle = null;
    viewBounds = new Rect();
    bottomInset = 0;

    cornerPath = new Path();
    overlayPaint = new Paint();
    overlayPaint.setAntiAlias(true);

    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(0x66000000);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(density * 1);
  }

  @Override
  protected void onStateAttached(StateHandler stateHandler) {
    super.onStateAttached(stateHandler);

    // Gives controller2 its value; every crop read and write in this class goes through it.
    controller2 = stateHandler.getPersistentState(ComponentProvider.class);
  }

  /**
   * Sizes are in dp and are multiplied by density at use; colours come from the app resources and
   * the accent colour.
   */
  private void initConstants() {
    GRID_STROKE = 1.0f;
    FRAME_STROKE = 2.0f;
    CORNER_STROKE = 4.0f;

    CORNER_LENGTH = 18;
    CROP_PADDING = 62;
    TOUCH_RADIUS = 42;
    HANDLE_INSET = 18;

    GRID_COLOR = 0x99FFFFFF; // White
    // Crop color
    OVERLAY_COLOR = ContextCompat.getColor(
        PESApp.getInstance(),
        R.color.crop_color);

    CORNER_COLOR = AppUtils.getAccentColor();
    MAX_SCALE = 4.2f;
  }

  /**
   * Any two instances of exactly this class compare equal, whatever their state.
   */
  @Override
  public boolean equals(Object obj) {
    return (obj != null && CropOverlayView.class == obj.getClass());
  }

  @Override
  protected void onStateDetached(StateHandler stateHandler) {
    super.onStateDetached(stateHandler);
  }

  /**
   * In the brush, doodle, tooth brush, focus and frame modes crop is turned off; if it is already
   * off, the crop is only refit. Every other mode enables crop only for TRANSFORM, and setEnabled
   * itself resets the rect on a change.
   */
  protected void updateEnabledState() {
    EditMode mode = controller.getMode();
    if (EditMode.BRUSH == mode
        || EditMode.DOODLE_BRUSH == mode
        || EditMode.TOOTH_BRUSH == mode
        || EditMode.FOCUS == mode
        || EditMode.FRAME == mode) {
      if (isEnabled()) {
        setEnabled(false);
      } else {
        resetCropRect(false, false);
      }
    } else {
      setEnabled(EditMode.TRANSFORM == mode);
    }
    refresh();
  }

  /**
   * The first call after a reset request fits without scaleIfNeeded; later calls pass true.
   */
  protected void refreshAfterLayout() {
    if (needsReset) {
      needsReset = false;
      resetCropRect(isEnabled(), false);
    } else {
      resetCropRect(isEnabled(), true);
    }
    refresh();
  }

  /**
   * Returns a pooled rect filled from the crop state; the caller owns it and must recycle it, as
   * every caller here does.
   */
  protected RecyclableRectF getCropRect() {
    return controller2.fitToImage(RecyclableRectF.acquire());
  }

  protected void onCropChanged() {
    refresh();
  }

  /**
   * bottomInset is how far the layer bottom on screen passes maxHeight: for a top of 100, a height
   * of 900 and a maxHeight of 850 it is 1000 - 850 = 150, it is 0 when maxHeight reaches the
   * bottom, and it is 0 for a negative maxHeight.
   */
  protected void updateInsets() {
    int maxHeight = controller.getMaxHeight();
    if (maxHeight < 0) {
      bottomInset = 0;
    } else {
      int[] coords = new int[2];
      getLocationOnScreen(coords);
      int layerBottom = coords[1] + bounds.height();
      bottomInset = layerBottom - Math.min(maxHeight, layerBottom);
    }

    // The crop is refit to the new area only when the preview is at about 1x, so a user's zoom is
    // left in place.
    if (zoomScale < 1.01f) {
      resetCropRect(isEnabled(), true);
    }
  }

  /**
   * Sticky subscriptions mean the latest event of each type is also delivered on registration, on
   * the main thread.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMassageEvent(ModeChangedEvent event) {
    updateEnabledState();
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMassageEvent(InsetsChangedEvent event) {
    updateInsets();
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMassageEvent(ExportEventIndex.ExportSizeEvent event) {
    // An export size change forces a fit without scaleIfNeeded, as on the first layout.
    needsReset = true;
    refreshAfterLayout();
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMassageEvent(ExportEventIndex.ExportCompressEvent event) {
    onCropChanged();
  }

  protected void setCropRect(RecyclableRectF cropRect) {
    controller2.updateRelativeRect(cropRect);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Acts only on a real change: the crop is refit animated with scaleIfNeeded, and disabling
    // also syncs the crop state.
    if (isEnabled() != enabled) {
      super.setEnabled(enabled);
      resetCropRect(enabled, true);

      if (!enabled) {
        controller2.syncState();
      }
    }
  }

  @Override
  public void setImageRect(Rect rect) {
    // Only the reference is kept, so later changes to the caller's Rect show up here.
    imageRect = rect;
    new RectF(imageRect);
  }

  // Resets zoom and pan, then fits the crop rect once image and layer have a size
  private void resetCropRect(boolean animate, boolean scaleIfNeeded) {
    // Nothing happens until both the image and the layer have a positive size, so early calls
    // before layout are ignored.
    if (imageRect.width() > 0 && imageRect.height() > 0
        && bounds.width() > 0 && bounds.height() > 0) {
      zoomScale = 1.0f;
      panOffset[0] = 0.0f;
      panOffset[1] = 0.0f;
      RecyclableRectF cropRect = getCropRect();
      applyCropRect(cropRect, animate, scaleIfNeeded);
      cropRect.recycle();
      controller2.syncState();
    }
  }

  /**
   * Draws two horizontal and two vertical lines at thirds of the crop rect, four floats per line.
   */
  private void drawGrid(Canvas canvas, RectF cropRect) {
    overlayPaint.setColor(GRID_COLOR);
    overlayPaint.setStyle(Paint.Style.STROKE);
    overlayPaint.setStrokeWidth(density * GRID_STROKE);

    canvas.drawLines(new float[] {
      cropRect.left, cropRect.top + (1 * cropRect.height() / 3.0f), cropRect.right,
      cropRect.top + (1 * cropRect.height() / 3.0f),

      cropRect.left, cropRect.top + (2 * cropRect.height() / 3.0f), cropRect.right,
      cropRect.top + (2 * cropRect.height() / 3.0f),

      cropRect.left + (1 * cropRect.width() / 3.0f), cropRect.top,
      cropRect.left + (1 * cropRect.width() / 3.0f), cropRect.bottom,

      cropRect.left + (2 * cropRect.width() / 3.0f), cropRect.top,
      cropRect.left + (2 * cropRect.width() / 3.0f), cropRect.bottom
    }, overlayPaint);
  }

  /**
   * Dims the area outside the crop with four rects: the top and bottom bands span the full width,
   * and the side bands cover only the crop's vertical span, so no area is painted twice.
   */
  private void drawOverlay(Canvas canvas, RectF cropRect) {
    overlayPaint.setColor(OVERLAY_COLOR);
    overlayPaint.setStyle(Paint.Style.FILL);

    int canvasWidth = canvas.getWidth();
    int canvasHeight = canvas.getHeight();

    canvas.drawRect(0, 0, canvasWidth, cropRect.top, overlayPaint);
    canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, overlayPaint);
    canvas.drawRect(cropRect.right, cropRect.top, canvasWidth, cropRect.bottom, overlayPaint);
    canvas.drawRect(0, cropRect.bottom, canvasWidth, canvasHeight, overlayPaint);
  }

  @Override
  public void onDrawUi(Canvas canvas) {
    // Crop UI is drawn only in TRANSFORM mode, and edge bars only with a free aspect, matching the
    // handles findNearestHandle accepts.
    if (EditMode.TRANSFORM == controller.getMode()) {
      if (controller.isPng()) {
        // Draw the original image rect
        canvas.save();
        // The border is drawn in image coordinates by concatenating the view transformation, so it
        // follows the image's rotation and scale.
        canvas.concat(transformation);
        canvas.drawRect(imageRect, borderPaint);
        canvas.restore();
      }
      RecyclableRectF cropRect = buildCropRect(transformation);
      drawOverlay(canvas, cropRect);
      drawGrid(canvas, cropRect);
      drawFrame(canvas, cropRect);
      drawCornerHandle(canvas, cropRect, AnchorEdge.T_L);
      drawCornerHandle(canvas, cropRect, AnchorEdge.T_R);
      drawCornerHandle(canvas, cropRect, AnchorEdge.B_R);
      drawCornerHandle(canvas, cropRect, AnchorEdge.B_L);

      if (!controller2.hasFixedAspect()) {
        drawCornerHandle(canvas, cropRect, AnchorEdge.T);
        drawCornerHandle(canvas, cropRect, AnchorEdge.B);
        drawCornerHandle(canvas, cropRect, AnchorEdge.R);
        drawCornerHandle(canvas, cropRect, AnchorEdge.L);
      }
      cropRect.recycle();
    }
  }

  /**
   * Builds the crop rect in view coordinates for the given matrix, enforces a fixed aspect when
   * one is set, and applies the minimum size; the caller must recycle the result.
   */
  private RecyclableRectF buildCropRect(RotatableMatrix cropMatrix) {
    RecyclableRectF rect = controller2.fitToImage(RecyclableRectF.acquire(), cropMatrix);
    if (controller2.hasFixedAspect()) {
      rect.fitToAspectRatio(controller2.getAspectValue());
      rect.setAspectRatio(controller2.getAspectValue());
    }
    rect.setMinSize(CROP_PADDING * density);
    return rect;
  }

  /**
   * Each shape is built around the origin and then offset to the handle point. Corner circles sit
   * half a radius towards the inside of the crop, and edge bars span CORNER_LENGTH / 1.5 dp each
   * way, so at density 2 a bar is 48 px long.
   */
  private void drawCornerHandle(Canvas canvas, RecyclableRectF rect, AnchorEdge corner) {
    overlayPaint.setColor(CORNER_COLOR);
    overlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    overlayPaint.setStrokeWidth(density * CORNER_STROKE);

    float handleRadius = TextStickerView.handleRadiusScale * density;
    cornerPath.reset();
    switch (corner) {

      case T_L:
        cornerPath.addCircle(handleRadius / 2, handleRadius / 2, handleRadius, Path.Direction.CCW);
        break;

      case T_R:
        cornerPath.addCircle(-handleRadius / 2, handleRadius / 2, handleRadius, Path.Direction.CCW);
        break;

      case B_L:
        cornerPath.addCircle(handleRadius / 2, -handleRadius / 2, handleRadius, Path.Direction.CCW);
        break;

      case B_R:
        cornerPath.addCircle(-handleRadius / 2, -handleRadius / 2, handleRadius, Path.Direction.CCW);
        break;

      case T:
        cornerPath.moveTo(-density * CORNER_LENGTH / 1.5f, 0);
        cornerPath.lineTo(density * CORNER_LENGTH / 1.5f, 0);
        break;

      case B:
        cornerPath.moveTo(-density * CORNER_LENGTH / 1.5f, 0);
        cornerPath.lineTo(density * CORNER_LENGTH / 1.5f, 0);
        break;

      case L:
        cornerPath.moveTo(0, -density * CORNER_LENGTH / 1.5f);
        cornerPath.lineTo(0, density * CORNER_LENGTH / 1.5f);
        break;

      case R:
        cornerPath.moveTo(0, -density * CORNER_LENGTH / 1.5f);
        cornerPath.lineTo(0, density * CORNER_LENGTH / 1.5f);
        break;

      default:
        throw new RuntimeException("bad corner");
    }

    float[] point = rect.getEdgePoints(corner);
    cornerPath.offset(point[0], point[1]);
    canvas.drawPath(cornerPath, overlayPaint);
  }

  private void drawFrame(Canvas canvas, RectF cropRect) {
    overlayPaint.setColor(GRID_COLOR);
    overlayPaint.setStyle(Paint.Style.STROKE);
    overlayPaint.setStrokeWidth(density * FRAME_STROKE);

    canvas.drawLines(new float[] {
      cropRect.left + 0, cropRect.top, cropRect.right - 0, cropRect.top,
      cropRect.left, cropRect.top + 0, cropRect.left, cropRect.bottom - 0,
      cropRect.right, cropRect.top + 0, cropRect.right, cropRect.bottom - 0,
      cropRect.left + 0, cropRect.bottom, cropRect.right - 0, cropRect.bottom
    }, overlayPaint);
  }

  /**
   * Returns the handle closest to the point within TOUCH_RADIUS dp, or null if none is closer.
   * Ties keep the earlier handle in the array, and only corners are tried with a fixed aspect; at
   * density 3 the radius is 126 px.
   */
  public AnchorEdge findNearestHandle(RecyclableRectF rect, float[] point) {
    float minDistance = TOUCH_RADIUS * density;
    AnchorEdge nearest = null;

    float distance;
    AnchorEdge[] allCorners = AnchorEdge.allHandles;
    if (controller2.hasFixedAspect()) {
      allCorners = AnchorEdge.cornerHandles;
    }
    for (AnchorEdge corner : allCorners) {
      distance = distance(point, rect.getEdgePoints(corner));
      if (distance < minDistance) {
        minDistance = distance;
        nearest = corner;
      }
    }

    return nearest;
  }

  // @return true if the handle position changed
  private boolean moveHandleWithinBounds(RotatableMatrix cropMatrix,
      RecyclableRectF cropRect, float[] desiredRelativePos, boolean preserveAspectRatio) {
    // Works on tempCropRect and copies only the final active handle position into cropRect, and
    // only when that position is finite.
    boolean adjusted = false;
    tempCropRect.copyFrom(cropRect);

    // Fixed aspect: for each image side the desired position is mapped into the image frame. If it
    // lies past that side, the active handle is slid along the diagonal to its opposite handle up
    // to the side, which keeps the ratio. Later sides overwrite earlier ones.
    if (preserveAspectRatio) {
      float[] point = new float[4];
      Matrix inverseCrop = cropMatrix.getInverse();

      // Determine if the handle has moved outside the image area (we operate in image base frame)
      for (Edge edge : Edge.values()) {
        point[0] = desiredRelativePos[0];
        point[1] = desiredRelativePos[1];
        inverseCrop.mapPoints(point);
        if (edge.isBeyond(point, imageRect)) {
          float[] c1 = tempCropRect.getEdgePoints(activeHandle);
          float[] c2 = tempCropRect.getEdgePoints(activeHandle.opposite());

          point[0] = c1[0];
          point[1] = c1[1];
          point[2] = c2[0];
          point[3] = c2[1];
          inverseCrop.mapPoints(point);

          edge.clampTo(point, imageRect);

          // Check if the clamp is a valid NUMBER
          if (isFinite(point[0]) && isFinite(point[1])) {
            cropMatrix.mapPoints(point);
            tempCropRect.setEdge(activeHandle, point[0], point[1]);
            adjusted = true;
          }
        }
      }

      // No side was crossed, so the handle goes exactly where the finger is.
      if (!adjusted) {
        tempCropRect.setEdgePoint(activeHandle, desiredRelativePos);
      }
    } else {
      // Free aspect: the handle is placed first, then its horizontal() and vertical() companions
      // and finally the handle itself are clamped against the image.
      tempCropRect.setEdgePoint(activeHandle, desiredRelativePos);

      AnchorEdge horizontal = activeHandle.horizontal();
      AnchorEdge vertical = activeHandle.vertical();

      adjusted = adjustEdgeHandles(cropMatrix, horizontal, horizontal.vertical(), tempCropRect);
      adjusted |= adjustEdgeHandles(cropMatrix, vertical, vertical.horizontal(), tempCropRect);
      adjusted |=
          adjustEdgeHandles(cropMatrix, activeHandle, activeHandle.opposite(), tempCropRect);
    }

    // Apply the result to the real crop rect
    float[] desiredLoc = tempCropRect.getEdgePoints(activeHandle);
    if (isFinite(desiredLoc[0]) && isFinite(desiredLoc[1])) {
      cropRect.setEdgePoint(activeHandle, desiredLoc);
    } else {
      // A non-finite result leaves cropRect untouched and is reported as no move.
      adjusted = false;
    }
    return adjusted;
  }

  /**
   * Writes the edited crop rect back to the crop state together with the frame it was measured in.
   */
  protected void applyToController(RotatableMatrix cropMatrix, RecyclableRectF cropRect) {
    controller2.applyTransformedRect(cropMatrix, cropRect);
  }

  /**
   * Euclidean distance between the first two values of each array.
   */
  private float distance(float[] a, float[] b) {
    return (float) Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]));
  }

  /**
   * Clamps the primary handle to the image rect along the line towards the secondary handle.
   *
   * @param primary is the handle being moved
   * @param secondary is the handle that defines the line along which primary is clamped
   *
   * @return true if the primary handle was moved, false otherwise
   */
  public boolean adjustEdgeHandles(RotatableMatrix cropMatrix, AnchorEdge primary,
      AnchorEdge secondary, RecyclableRectF cropRect) {

    // Both points are read again from cropRect on each side, so a clamp from an earlier side is
    // seen by the later checks.
    boolean adjusted = false;

    // x-y co-ords of edge1 and edge2, respectively
    float[] point = new float[4];

    // maps crop co-ords into the image frame
    Matrix inverseCrop = cropMatrix.getInverse();

    // Check that the edge is within image bounds
    for (Edge edge : Edge.values()) {
      {
        // Check the primary
        float[] c1 = cropRect.getEdgePoints(primary);
        // To know how to restrict primary, we check the secondary.
        float[] c2 = cropRect.getEdgePoints(secondary);

        // Check
        point[0] = c1[0];
        point[1] = c1[1];
        point[2] = c2[0];
        point[3] = c2[1];

        inverseCrop.mapPoints(point);
      }

      // Only the primary point is clamped; the secondary point just fixes the line. The result is
      // mapped back into crop coordinates before setEdge.
      if (edge.isBeyond(point, imageRect)) {
        edge.clampTo(point, imageRect);
        // Check if the clamp is a valid NUMBER
        if (isFinite(point[0]) && isFinite(point[1])) {
          cropMatrix.mapPoints(point);

          cropRect.setEdge(primary, point[0], point[1]);

          adjusted = true;
        }
      }
    }

    return adjusted;
  }

  /**
   * NaN fails the self-comparison and infinities fail the magnitude test; every other float
   * passes.
   */
  public static boolean isFinite(float value) {
    return value == value && Math.abs(value) <= Float.MAX_VALUE;
  }
}
