/*
 * A view placed over a collage cell for touch hints. It is sized to the cell's bounds grown by
 * paddingLayout on every side. setLocationRect stores the bounds, builds the padded rectangle and
 * applies it as RelativeLayout parameters. getShowOrientation checks the CollageData blocks and
 * overlays for edge lists that contain the attached image view, and flags those sides. Changes of
 * visibility play a show or hide animation unless setVisibilityImmediate is used.
 */
package selfie.photo.editor.collages.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import selfie.photo.editor.R;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout.CollageBlock;
import selfie.photo.editor.collages.collage.layout.CollageOverlay;
import selfie.photo.editor.collages.collage.layout.LayoutListener;
import selfie.photo.editor.collages.collage.layout2.CollageData;

public class TouchHintView extends View implements LayoutListener {
    private float accentStroke = 6.0f;
    private int accentColor;
    private RectF bounds;
    private CollageData layoutSource;
    private RectF locationRect;
    private BaseLayoutView imageView;
    private Paint linePaint;
    private Paint touchLinePaint;
    private Paint handlePaint;
    private float handleSize = 10.0f;
    private float lineStroke = 3.5f;
    private float lineWidth = 4.0f;
    private float paddingLayout;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    public TouchHintView(Context context, CollageData layoutSource) {
        super(context);
        HintMode hintMode = HintMode.ALL;
        this.layoutSource = layoutSource;
        // Sizes are converted from dp to pixels once here, before any paint uses them.
        this.handleSize = (float) ScreenUtils.dpToPx(context, this.handleSize);
        this.lineStroke = (float) ScreenUtils.dpToPx(context, this.lineStroke);
        this.accentStroke = (float) ScreenUtils.dpToPx(context, this.accentStroke);
        this.lineWidth = (float) ScreenUtils.dpToPx(context, this.lineWidth);
        this.linePaint = new Paint();
        this.accentColor = context.getResources().getColor(R.color.colorAccent);
        this.linePaint.setColor(this.accentColor);
        this.linePaint.setStrokeWidth(this.lineStroke);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.handlePaint = new Paint();
        this.handlePaint.setColor(this.accentColor);
        this.handlePaint.setStrokeWidth(this.accentStroke);
        this.handlePaint.setStrokeCap(Paint.Cap.ROUND);
        this.touchLinePaint = new Paint();
        this.touchLinePaint.setColor(context.getResources().getColor(R.color.touch_line_color));
        this.touchLinePaint.setStrokeWidth(this.lineWidth);
        this.touchLinePaint.setStrokeCap(Paint.Cap.ROUND);
        this.bounds = new RectF();
    }

    @Override
    public void attachLayout(LayoutListener layout) {
    }

    @Override
    public void copyLocationRect(RectF outRect) {
    }

    @Override
    public void detachLayout(LayoutListener layout) {
    }

    @Override
    public void moveBottom(float moveBottom) {
    }

    @Override
    public void moveLeft(float moveLeft) {
    }

    @Override
    public void moveRight(float moveRight) {
    }

    @Override
    public void moveTop(float moveTop) {
    }

    @Override
    public void onChildDeselected(LayoutListener layout) {
    }

    @Override
    public void onChildSelected(LayoutListener layout) {
    }

    private void updateLayoutParams() {
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative numbers. For
        // example, left 10.6 becomes 11 and width 99.5 becomes 100. The sizes passed to the
        // constructor are replaced by these rounded ones.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) this.locationRect.width(), (int) this.locationRect.height());
        params.leftMargin = (int) (this.locationRect.left + 0.5f);
        params.topMargin = (int) (this.locationRect.top + 0.5f);
        params.width = (int) (this.locationRect.width() + 0.5f);
        params.height = (int) (this.locationRect.height() + 0.5f);
        setLayoutParams(params);
    }

    /**
     * The scale factors multiply together across calls. For example, two calls with 2 leave a
     * factor of 4.
     */
    public void scaleWidth(float scale) {
        this.scaleX *= scale;
    }

    public void scaleHeight(float scale) {
        this.scaleY *= scale;
    }

    /**
     * The Rect is used as four 0/1 flags, not as coordinates. Blocks can set only top and bottom,
     * and overlays only left and right. setImageViewLayout must be called first so the view can be
     * found.
     */
    public Rect getShowOrientation() {
        CollageData data = this.layoutSource;
        Rect result = new Rect();
        for (CollageBlock blocks : data.getBlocks()) {
            if (blocks.getBottomEdges().indexOf(this.imageView) != -1) {
                result.bottom = 1;
            }
            if (blocks.getTopEdges().indexOf(this.imageView) != -1) {
                result.top = 1;
            }
        }
        for (CollageOverlay overlays : data.getOverlays()) {
            if (overlays.getRightEdges().indexOf(this.imageView) != -1) {
                result.right = 1;
            }
            if (overlays.getLeftEdges().indexOf(this.imageView) != -1) {
                result.left = 1;
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setHintControlState(HintMode controlsState) {
    }

    public void setImageViewLayout(BaseLayoutView image) {
        this.imageView = image;
    }

    /**
     * paddingLayout is read only here, so setPaddingLayout must be called before this to take
     * effect. For example, bounds (100,100,300,200) with padding 10 give (90,90,310,210): a
     * 220x120 view with margins of 90.
     */
    @Override
    public void setLocationRect(RectF locationRect) {
        this.bounds = new RectF(locationRect);
        this.locationRect = new RectF();
        this.locationRect.left = this.bounds.left - this.paddingLayout;
        this.locationRect.right = this.bounds.right + this.paddingLayout;
        this.locationRect.top = this.bounds.top - this.paddingLayout;
        this.locationRect.bottom = this.bounds.bottom + this.paddingLayout;
        updateLayoutParams();
    }

    public void setPaddingLayout(float paddingLayout) {
        this.paddingLayout = paddingLayout;
    }

    @Override
    public void setVisibility(int visibility) {
        // The animation is chosen only when the visibility really changes. Visibility 0 is
        // View.VISIBLE and plays the show animation; any other value plays the hide animation.
        if (visibility != getVisibility()) {
            clearAnimation();
            setAnimation(visibility == 0 ? AnimationUtils.loadAnimation(getContext(), R.anim.show_hint_control_anim) : AnimationUtils.loadAnimation(getContext(), R.anim.hide_hint_control_anim));
        }
        super.setVisibility(visibility);
    }

    /**
     * Any running animation is cleared, so the change appears at once.
     */
    public void setVisibilityImmediate(int visibility) {
        clearAnimation();
        super.setVisibility(visibility);
    }

    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {
    }

    public enum HintMode {
        SINGLE,
        ALL
    }
}
