/*
 * Paints drop shadows behind each cell of a collage, either live in onDraw or onto an output
 * canvas through drawPuzzle. For every cell it reads the cell's inner rectangle and picks a shadow
 * shape from the type of the cell's mask drawer. It then adjusts the bounds and, for path-shaped
 * cells, supplies the outline before drawing. One preallocated shadow object per shape is kept and
 * switched through currentShadow, so shape selection, makeSquare and parameter setup run in that
 * order for each cell. setPuzzle must be called before either draw method, and the corner radius
 * and stroke width setters only affect later draws.
 */
package selfie.photo.editor.collages.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

import selfie.photo.editor.common.shadow.OvalShadow;
import selfie.photo.editor.common.shadow.PathShadow;
import selfie.photo.editor.common.shadow.RectShadow;
import selfie.photo.editor.common.shadow.Shadow;
import selfie.photo.editor.common.shadow.ShadowDepth;
import selfie.photo.editor.common.shadow.ShadowParams;
import selfie.photo.editor.common.shadow.SpecialPathShadow;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.collage.CircleMaskDrawer;
import selfie.photo.editor.collages.collage.DisplayScaler;
import selfie.photo.editor.collages.collage.PathMaskLayoutDraw;
import selfie.photo.editor.collages.collage.PathMaskRenderer;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout.CollageShapeView;
import selfie.photo.editor.collages.collage.layout.CollageSpecialShapeView;
import selfie.photo.editor.collages.collage.layout.LayoutView;
import selfie.photo.editor.collages.collage.layout2.CollageData;

public class ShadowBackgroundView extends View {
  
  /**
   * Collage whose cells get shadows; its ratio also becomes layoutScale.
   */
  private CollageData puzzle;

  /* shapes */
  private OvalShadow ovalShadow;
  private RectShadow rectShadow;
  private PathShadow pathShadow;
  private SpecialPathShadow specialPathShadow;

  /**
   * Depth3 shadow settings used by onDraw; drawPuzzle builds its own copies, so this one stays
   * unscaled.
   */
  private ShadowParams shadowDrawer;
  /**
   * Shadow for the current cell; once constructed it points to one of the four instances above,
   * starting with the rectangle.
   */
  private Shadow currentShadow = null;

  /**
   * Corner radius before scaling; it is multiplied by layoutScale and passed through DisplayScaler
   * for rectangle shadows.
   */
  private float layoutRound = 0;
  /**
   * Scratch rectangle refilled for every cell in onDraw.
   */
  private RectF bounds;

  private float pathStrokeWidth;
  /**
   * Replaced by the collage ratio in setPuzzle.
   */
  private float layoutScale = DisplayScaler.scaleFactor;

  /**
   * Shadow shapes that setShape can select; each maps to one of the preallocated shadow objects.
   */
  public static enum ShapeType {
    RECT, OVAL, PATH, SPECIAL_PATH
  }

  public ShadowBackgroundView(Context context) {
    super(context);
    initShadows();
  }

  /**
   * Shared by both constructors; the shadow objects and bounds must exist before the first draw
   * uses them.
   */
  private void initShadows() {
    shadowDrawer = new ShadowParams();
    shadowDrawer.applyDepth(getContext(), ShadowDepth.Depth3);

    ovalShadow = new OvalShadow();
    rectShadow = new RectShadow();
    pathShadow = new PathShadow();
    specialPathShadow = new SpecialPathShadow(getContext());

    currentShadow = rectShadow;

    bounds = new RectF();

  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Throws if setPuzzle has not been called, since puzzle starts null.
    for (BaseLayoutView layout : puzzle.getImages()) {
      layout.getInnerRect(bounds);
      // Inner rectangles are relative to the content area, so they are shifted by the left and top
      // padding into view coordinates.
      bounds.left += getPaddingLeft();
      bounds.right += getPaddingLeft();
      bounds.top += getPaddingTop();
      bounds.bottom += getPaddingTop();

      // Set for every cell even though only the rectangle shadow uses it.
      rectShadow.setCornerRadius(DisplayScaler.getInstance().scale(layoutScale * layoutRound));

      // The first matching drawer type wins; any other drawer gets a rectangle.
      if (layout.getLayoutDraw() instanceof PathMaskLayoutDraw) {
        setShape(ShapeType.SPECIAL_PATH);
      } else if (layout.getLayoutDraw() instanceof CircleMaskDrawer) {
        setShape(ShapeType.OVAL);
      } else if (layout.getLayoutDraw() instanceof PathMaskRenderer) {
        setShape(ShapeType.PATH);
      } else {
        setShape(ShapeType.RECT);
      }
      // Must follow setShape, because it only squares the bounds when the oval shadow is current.
      makeSquare(bounds);
      if (currentShadow instanceof SpecialPathShadow) {
        ((SpecialPathShadow) currentShadow).setStrokeWidth(pathStrokeWidth);
      }
      // Bounds are truncated to whole pixels.
      currentShadow.setParameters(shadowDrawer, (int) bounds.left,
          (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
      // The outline is handed over after the bounds, taken from whichever cell class provides it;
      // other combinations keep the shadow's previous path.
      if (currentShadow instanceof PathShadow && layout instanceof LayoutView) {
        ((PathShadow) currentShadow).setPath(((LayoutView) layout).getPath());
      }
      if (currentShadow instanceof PathShadow && layout instanceof CollageShapeView) {
        ((PathShadow) currentShadow).setPath(((CollageShapeView) layout).getDrawPath());
      }
      if (currentShadow instanceof SpecialPathShadow && layout instanceof CollageSpecialShapeView) {
        ((SpecialPathShadow) currentShadow).setPath(((CollageSpecialShapeView) layout).getDrawPath());
      }
      currentShadow.draw(canvas);
    }
  }

  /**
   * Only stored; the view is not invalidated, so the value is used at the next draw.
   */
  public void setLayoutRound(float r) {
    layoutRound = r;
  }

  public void setPathStrokeWidth(float pathStrokeWidth) {
    this.pathStrokeWidth = pathStrokeWidth;
  }

  /**
   * Also replaces layoutScale with the collage's ratio; passing null throws here.
   */
  public void setPuzzle(CollageData puzzle) {
    this.puzzle = puzzle;
    layoutScale = puzzle.getRatio();
  }

  /**
   * true selects the rectangle shadow and false the oval; path shapes cannot be chosen this way.
   */
  @Deprecated
  public void setShape(boolean isRect) {
    if (isRect) {
      if (!(currentShadow instanceof RectShadow)) {
        currentShadow = rectShadow;
      }
    } else {
      if (!(currentShadow instanceof OvalShadow)) {
        currentShadow = ovalShadow;
      }
    }
  }

  /**
   * Reassigns only when the current shadow is not already of that type; a null shape matches no
   * branch and leaves it unchanged.
   */
  public void setShape(ShapeType shape) {
    if (shape == ShapeType.RECT) {
      if (!(currentShadow instanceof RectShadow)) {
        currentShadow = rectShadow;
      }
    } else if (shape == ShapeType.OVAL) {
      if (!(currentShadow instanceof OvalShadow)) {
        currentShadow = ovalShadow;
      }
    } else if (shape == ShapeType.PATH) {
      if (!(currentShadow instanceof PathShadow)) {
        currentShadow = pathShadow;
      }
    } else if (shape == ShapeType.SPECIAL_PATH) {
      if (!(currentShadow instanceof SpecialPathShadow)) {
        currentShadow = specialPathShadow;
      }
    }
  }

  public ShadowBackgroundView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initShadows();
  }

  /**
   * Puts the given view on a software layer on Honeycomb and later; older versions are left as
   * they are.
   */
  public void enableHardwareLayer(View v) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  /**
   * Draws the same shadows onto an output canvas: ratioX and ratioY scale cell coordinates,
   * padding offsets them, and the min and max sizes drive DisplayScaler's conversion of
   * coordinates, offsets and blur.
   */
  public void drawPuzzle(Canvas canvas, float ratioX, float ratioY,
                         float padding, int minWidth, int minHeight,
                         int maxWidth, int maxHeight) {

    DisplayScaler scaler = DisplayScaler.getInstance();

    Matrix matrix = new Matrix();
    // Translation comes before scaling, so a left edge of 10 with padding 5 and ratioX 2 maps to
    // (10 + 5) * 2 = 30.
    matrix.postTranslate(padding, padding);
    matrix.postScale(ratioX, ratioY);
    RectF innerRect = new RectF();
    for (BaseLayoutView layout : puzzle.getImages()) {

      layout.getInnerRect(innerRect);

      matrix.mapRect(innerRect);

      // Horizontal edges use the width range and vertical edges the height range.
      RectF rect = new RectF(
          DisplayScaler.scale(innerRect.left, minWidth, maxWidth),
          DisplayScaler.scale(innerRect.top, minHeight, maxHeight),
          DisplayScaler.scale(innerRect.right, minWidth, maxWidth),
          DisplayScaler.scale(innerRect.bottom, minHeight, maxHeight));

      // The radius is scaled against the larger side of the output canvas.
      rectShadow.setCornerRadius(scaler.scale(layoutScale * layoutRound, Math.max(canvas.getWidth(), canvas.getHeight())));

      if (layout.getLayoutDraw() instanceof PathMaskLayoutDraw) {
        setShape(ShapeType.SPECIAL_PATH);
      } else if (layout.getLayoutDraw() instanceof CircleMaskDrawer) {
        setShape(ShapeType.OVAL);
      } else if (layout.getLayoutDraw() instanceof PathMaskRenderer) {
        setShape(ShapeType.PATH);
      } else {
        setShape(ShapeType.RECT);
      }
      makeSquare(rect);

      // Set for every cell, whichever shape is current.
      specialPathShadow.setOrigin(minWidth, minHeight);

      // A fresh Depth3 set for each cell, so the scaling below never compounds across cells or
      // changes the set onDraw uses.
      ShadowParams shadowDrawer = new ShadowParams();
      shadowDrawer.applyDepth(getContext(), ShadowDepth.Depth3);

      // Offsets and blur radii are converted with minHeight and this view's height, not the output
      // canvas size.
      shadowDrawer.bottomOffset =
          DisplayScaler.scale(shadowDrawer.bottomOffset, minHeight, getHeight());
      shadowDrawer.topOffset =
          DisplayScaler.scale(shadowDrawer.topOffset, minHeight, getHeight());
      shadowDrawer.bottomBlur =
          DisplayScaler.scale(shadowDrawer.bottomBlur, minHeight, getHeight());
      shadowDrawer.topBlur =
          DisplayScaler.scale(shadowDrawer.topBlur, minHeight, getHeight());


      // Path shapes overwrite these bounds below with a 0,0 origin, because their outlines are
      // built in output coordinates.
      currentShadow.setParameters(shadowDrawer, (int) rect.left, (int) rect.top,
          (int) rect.right, (int) rect.bottom);


      if (currentShadow instanceof PathShadow && layout instanceof LayoutView) {
        currentShadow.setParameters(shadowDrawer, 0, 0,
            (int) rect.right,
            (int) rect.bottom);

        Path p = new Path();
        boolean isFirst = true;


        // Rounded cells read the Bézier list in triples: point i starts a corner, i + 1 is the
        // control point and i + 2 the end, so the list length must be a multiple of three.
        if (((LayoutView) layout).getLayoutRound() != 0) {
          List<PointF> bezierPointList = ((LayoutView) layout).getBezierPointList();
          for (int i = 0; i < bezierPointList.size(); i += 3) {
            // Each coordinate goes through DisplayScaler with the width range, is multiplied by
            // ratioX and gets twice the padding added.
            float x = DisplayScaler.scale(
                bezierPointList.get(i).x, minWidth, maxWidth) * ratioX + padding * 2;
            float y = DisplayScaler.scale(
                bezierPointList.get(i).y, minWidth, maxWidth) * ratioX + padding * 2;
            // The first point opens the subpath, and the lineTo that follows goes to that same
            // point.
            if (isFirst) {
              p.moveTo(x, y);
              isFirst = false;
            }
            p.lineTo(x, y);
            p.quadTo(DisplayScaler.scale(
                bezierPointList.get(i + 1).x, minWidth, maxWidth) * ratioX + padding * 2,
                DisplayScaler.scale(
                    bezierPointList.get(i + 1).y, minWidth, maxWidth) * ratioX + padding * 2,
                DisplayScaler.scale(
                    bezierPointList.get(i + 2).x, minWidth, maxWidth) * ratioX + padding * 2,
                DisplayScaler.scale(
                    bezierPointList.get(i + 2).y, minWidth, maxWidth) * ratioX + padding * 2);
          }
        } else {
          // Square-cornered cells join their vertices with straight lines.
          List<PointF> vertexPointList = ((LayoutView) layout).getVertexPointList();
          for (PointF pt : vertexPointList) {
            float x = DisplayScaler.scale(pt.x, minWidth, maxWidth) * ratioX + padding * 2;
            float y = DisplayScaler.scale(pt.y, minWidth, maxWidth) * ratioX + padding * 2;
            if (isFirst) {
              p.moveTo(x, y);
              isFirst = false;
            }
            Log.i("MyData","name " + ((LayoutView) layout).getName()+ " x "+ x + " y " + y);
            p.lineTo(x, y);
          }
        }
        p.close();
        ((PathShadow) currentShadow).setPath(p);
      } else if (currentShadow instanceof PathShadow && layout instanceof CollageShapeView) {
        currentShadow.setParameters(shadowDrawer, 0, 0,
            (int) rect.right,
            (int) rect.bottom);

        // Copied so that transforming it leaves the cell's own path untouched.
        Path drawPath = ((CollageShapeView) layout).getDrawPath();
        Path p = new Path(drawPath);

        RectF rt = new RectF();
        ((CollageShapeView) layout).getInnerRect(rt);

        // Scale for the outline; e.g. minWidth 1000, ratioX 1 and maxWidth 2000 give 0.5.
        float scale = minWidth * ratioX / maxWidth;
        Matrix m = new Matrix();
        m.setScale(scale, scale);

        // After scaling, the outline is moved to the cell's converted top-left corner plus twice
        // the padding.
        float dx = DisplayScaler.scale(rt.left, minWidth, maxWidth) * ratioX;
        float dy = DisplayScaler.scale(rt.top, minHeight, maxHeight) * ratioY;

        m.postTranslate(dx + padding * 2, dy + padding * 2);

        p.transform(m);
        p.close();
        ((PathShadow) currentShadow).setPath(p);
      } else if (currentShadow instanceof SpecialPathShadow && layout instanceof CollageSpecialShapeView) {
        currentShadow.setParameters(shadowDrawer, 0, 0,
            (int) rect.right,
            (int) rect.bottom);

        // Special-shape cells get the same copy, scale and translate steps as shape cells.
        Path drawPath = ((CollageSpecialShapeView) layout).getDrawPath();
        Path p = new Path(drawPath);

        RectF rt = new RectF();
        ((CollageSpecialShapeView) layout).getInnerRect(rt);

        float scale = minWidth * ratioX / maxWidth;
        Matrix m = new Matrix();
        m.setScale(scale, scale);

        float dx = DisplayScaler.scale(rt.left, minWidth, maxWidth) * ratioX;
        float dy = DisplayScaler.scale(rt.top, minHeight, maxHeight) * ratioY;

        m.postTranslate(dx + padding * 2, dy + padding * 2);

        p.transform(m);
        p.close();
        ((PathShadow) currentShadow).setPath(p);
      }
      if (currentShadow instanceof SpecialPathShadow) {
        // Special paths are drawn as a blurred alpha mask of the shadow bitmap
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 90 out of 255 is about 35 percent opacity, combined with a 15-pixel normal blur.
        paint.setAlpha(90);
        paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        float scale = 2.0f;
        int[] offset = new int[2];
        // extractAlpha fills offset with the shift needed to line the blurred alpha bitmap up with
        // the source, since the blur extends past the original edges.
        Bitmap shadow = ((SpecialPathShadow) currentShadow).createShadowBitmap(scale).extractAlpha(paint, offset);
        canvas.translate(-ScreenUtils.dpToPx(getContext(), offset[0]), -ScreenUtils.dpToPx(getContext(), offset[1]));
        canvas.drawBitmap(shadow, 0, 0, paint);
        // Undoes the shift so that later cells are not displaced.
        canvas.translate(ScreenUtils.dpToPx(getContext(), offset[0]), ScreenUtils.dpToPx(getContext(), offset[1]));
      } else {
        currentShadow.draw(canvas);
      }

    }
  }

  // Oval shadows are shrunk to a centred square
  private void makeSquare(RectF rect) {
    // Non-oval shadows keep their rectangle unchanged.
    if (currentShadow != ovalShadow) {
      return;
    }
    // The longer side is trimmed equally at both ends; e.g. 100x160 gives padding 30, leaving a
    // 100x100 square centred vertically, and equal sides give padding 0.
    if (rect.width() < rect.height()) {
      float padding = (rect.height() - rect.width()) / 2;
      rect.top += padding;
      rect.bottom -= padding;
    } else {
      float padding = (rect.width() - rect.height()) / 2;
      rect.left += padding;
      rect.right -= padding;
    }
  }
}
