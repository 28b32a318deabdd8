package selfie.photo.editor.ext.internal.cmp.componentview.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import com.mikepenz.iconics.IconicsDrawable;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapPool;
import selfie.photo.editor.ext.internal.cmp.componentview.stateviews.StateView;
import selfie.photo.editor.icon.IconFactory;

/**
 * Horizontal slider over [min, max] whose track is split at the position of value 0. Touches
 * within snapRange pixels on either side of that point map to exactly 0, and each half of the
 * remaining track is scaled separately. Touch input always yields a normalized value in [0, 1];
 * setValue and setPercentageProgress store theirs as given.
 */
public class SeekSlider extends StateView {
    private static final int DEFAULT_PROGRESS_COLOR = Color.argb(255, 51, 181, 229);
    /**
     * Minimum value for the range
     */
    private float min;
    /**
     * Maximum value for the range
     */
    private float max;
    /**
     * Color for the progress "track" line
     */
    private final int trackColor;
    /**
     * Color for the progress line
     */
    private final int progressColor;
    /**
     * Radius (half-width) of the progress indicator
     */
    private final float thumbHalfWidth;
    /**
     * Half the thumb bitmap height, used to center the thumb vertically.
     */
    private final float thumbHalfHeight;
    /**
     * Height of the progress "track" line
     */
    private final float trackHeight;
    /**
     * Horizontal padding for seek bar. setPadding() does not affect this.
     */
    private final float horizontalPadding;
    /**
     * Distance in pixels a touch may move before it is treated as a drag
     */
    private int touchSlop;
    /**
     * May be null. Called on every move while the thumb is held and on every release.
     */
    private OnValueChangeListener listener;

    /**
     * Set on ACTION_DOWN only when the touch lands on the thumb; moves are ignored while this is
     * false.
     */
    private boolean thumbPressed;
    /**
     * True while the user is actively dragging the thumb
     */
    private boolean dragging;
    /**
     * X where the active pointer went down, compared against touchSlop to decide when a drag
     * starts.
     */
    private float touchX;
    /**
     * Dead zone in pixels around the zero position of the track
     */
    private int snapRange = Math.round(10 * density);
    /**
     * Used for drawing all parts of the view
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Current position, normalized to the range of the slider
     */
    private float normalizedValue = 0;
    /**
     * Pointer identifier for the primary pointer (finger/stylus) currently dragging the selector
     */
    private int activePointerId = 255;
    /**
     * Reused for both the track and the progress rectangle on every draw.
     */
    final RectF trackRect = new RectF();
    /**
     * drawThumb picks one of these two by pressed state.
     */
    private Bitmap thumbBitmap;
    private Bitmap pressedThumbBitmap;
    public String label;

    public SeekSlider(Context context) {
        this(context, null);
    }

    public SeekSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Renders the drawable at its intrinsic size into a pooled ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = BitmapPool.getInstance().obtain(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the x of the tracked pointer rather than index 0, so another finger moves the thumb
     * only once it becomes the active pointer.
     */
    private void updateValueFromTouch(MotionEvent motionEvent) {
        setNormalizedValue(touchToNormalized(motionEvent.getX(motionEvent.findPointerIndex(activePointerId))));
    }

    private float denormalize(float normalized) {
        return this.min + (normalized * (this.max - this.min));
    }

    /**
     * Inverse of normalizedToPosition. Example with min -100, max 100 (zero at 0.5), a 200 px
     * track and snapRange 10: a touch 5 px right of the zero point returns 0.5. A touch 50 px
     * right gives (50 - 10) / (200 - 100 - 10) * 0.5 + 0.5 ≈ 0.722. The right end, 100 px, gives
     * exactly 1.
     */
    private float touchToNormalized(float touchX) {
        // Track length would be zero or negative here.
        if (getWidth() <= horizontalPadding * 2) {
            // prevent division by zero, simply return 0.
            return 0;
        } else {

            touchX -= horizontalPadding;
            // Rounded the same way as in normalizedToPosition so both mappings agree.
            float trackLength = Math.round(getWidth() - horizontalPadding * 2);

            float zeroDistance = normalize(0);
            // touchX is now the signed distance from the zero point on the track.
            touchX -= zeroDistance * trackLength;

            if (Math.abs(touchX) < snapRange) {
                return zeroDistance;
            }


            // Removes the dead zone so scaling starts at its edge.
            float distZeroToX = touchX + (touchX > 0 ? -snapRange : snapRange);

            // Pixel length of the half the touch is in, minus the dead zone.
            float c = distZeroToX > 0 ? (trackLength - zeroDistance * trackLength - snapRange) : (zeroDistance * trackLength - snapRange);

            return Math.min(1f, Math.max(0f, distZeroToX / c * (distZeroToX > 0 ? 1 - zeroDistance : zeroDistance) + zeroDistance));
        }
    }

    /**
     * An empty range (min == max) gives 0 instead of dividing by zero. Values outside [min, max]
     * give results outside [0, 1].
     */
    private float normalize(float value) {
        return (max - min) == 0 ? 0 : (value - min) / (max - min);
    }

    /**
     * <p>Prevent containing view from intercepting the touch actions on this view.
     */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Only the lower bound is enforced here; touch input is already capped at 1.
     */
    private void setNormalizedValue(float value) {
        normalizedValue = Math.max(0, value);
        invalidate();
    }

    void endDrag() {
        dragging = false;
    }

    /**
     * Recycling failures are swallowed so the references are always cleared.
     */
    @Override
    protected void finalize() {
        try {
            if (thumbBitmap != null) {
                thumbBitmap.recycle();
            }
            if (pressedThumbBitmap != null) {
                pressedThumbBitmap.recycle();
            }
        } catch (Exception e) {
            // ignore
        }
        thumbBitmap = null;
        pressedThumbBitmap = null;
    }

    /**
     * Gets the actual progress position between 0 and 1.
     *
     * @return the actual progress position between 0 and 1.
     */
    public float getPercentageProgress() {
        return normalizedValue;
    }

    /**
     * Gets the current set value
     *
     * @return the current set value
     */
    public float getValue() {
        return denormalize(normalizedValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track spans the width minus the half-thumb padding on each side and is centered
        // vertically.
        trackRect.set(horizontalPadding, (getHeight() - trackHeight) * 0.5f, getWidth() - horizontalPadding, (getHeight() + trackHeight) * 0.5f);
        paint.setColor(trackColor);
        canvas.drawRect(trackRect, paint);

        // draw seek bar progress line:
        if (normalizedToPosition(normalize(0)) < normalizedToPosition(normalizedValue)) {
            trackRect.left = normalizedToPosition(normalize(0));
            trackRect.right = normalizedToPosition(normalizedValue);
        } else {
            trackRect.right = normalizedToPosition(normalize(0));
            trackRect.left = normalizedToPosition(normalizedValue);
        }

        paint.setColor(progressColor);
        canvas.drawRect(trackRect, paint);


        final float thumbCenterX = normalizedToPosition(normalizedValue);
        drawThumb(thumbCenterX, thumbPressed, canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fallback width when the parent imposes no constraint.
        int width =  200;

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        // Height follows the thumb, reduced only when the parent's limit is smaller.
        int height = thumbBitmap.getHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }

        int pointerIndex;

        final int action = motionEvent.getAction();
        // Masking strips the pointer index so multi-touch actions match their base constants.
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                activePointerId = motionEvent.getPointerId(motionEvent.getPointerCount() - 1);
                touchX = motionEvent.getX(motionEvent.findPointerIndex(activePointerId));
                // Touches off the thumb go to the superclass and do not move the value.
                thumbPressed = isTouchOnThumb(touchX);
                if (!thumbPressed) {
                    return super.onTouchEvent(motionEvent);
                }

                setPressed(true);
                invalidate();
                beginDrag();
                updateValueFromTouch(motionEvent);
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                if (thumbPressed) {
                    if (dragging) {
                        updateValueFromTouch(motionEvent);
                    } else {
                        // Start dragging once the pointer moved beyond the touch slop
                        pointerIndex = motionEvent.findPointerIndex(activePointerId);
                        final float x = motionEvent.getX(pointerIndex);

                        // Until the pointer moves past touchSlop, jitter on a press does not
                        // change the value.
                        if (Math.abs(x - touchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            beginDrag();
                            updateValueFromTouch(motionEvent);
                            disallowParentIntercept();
                        }
                    }

                    // Fires on every move while the thumb is held, even before the drag has
                    // started.
                    if (listener != null) {
                        listener.onValueChanged(this, denormalize(normalizedValue));
                    }

                }

                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updateValueFromTouch(motionEvent);
                    endDrag();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold should
                    // be interpreted as a tap-seek to that location.
                    beginDrag();
                    updateValueFromTouch(motionEvent);
                    endDrag();
                }

                thumbPressed = false;

                invalidate();
                // Every release reports the final value and then onStopTracking, whether or not
                // the thumb was pressed.
                if (listener != null) {
                    final float value = denormalize(normalizedValue);
                    listener.onValueChanged(this, value);
                    listener.onStopTracking(this, value);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest pointer becomes the active one, and its x becomes the new slop
                // reference.
                final int index = motionEvent.getPointerCount() - 1;
                touchX = motionEvent.getX(index);
                activePointerId = motionEvent.getPointerId(index);
                invalidate();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(motionEvent);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel leaves the value where the last move put it, and no listener is called.
                if (dragging) {
                    endDrag();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Set the range of the slider
     *
     * @param max maximum value for the slider
     */
    public void setMax(final float max) {
        this.max = max;
    }

    /**
     * Set the range of the slider
     *
     * @param min minimum value for the slider
     */
    public void setMin(final float min) {
        this.min = min;
    }

    public void setOnSeekBarChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the current progress to the specified value.
     *
     * @param progress the value to set the progress to
     */
    public void setPercentageProgress(float progress) {
        normalizedValue = progress;
    }

    /**
     * Set the value of the slider based on its absolute value within its range.
     *
     * @param value The new value to set
     */
    public void setValue(final float value) {
        normalizedValue = normalize(value);
        invalidate();
    }

    void beginDrag() {
        dragging = true;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Attribute indices 1, 0, 2 and 3 are read as min, max, track color and progress color. The
     * defaults give a range of -100 to 100 with zero at the middle of the track.
     */
    public SeekSlider(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekSlider, defStyle, 0);

        IconicsDrawable icon = IconFactory.createIcon(CommunityMaterial.Icon.cmd_circle, 24, 0);
        icon.color(AppUtils.getAccentColor());
        icon.setState(View.ENABLED_STATE_SET);

        // Both thumb states are rendered from the same icon.
        thumbBitmap = drawableToBitmap(icon);
        pressedThumbBitmap = drawableToBitmap(icon);

        this.min = a.getFloat(1, -100f);
        this.max = a.getFloat(0, 100f);
        this.trackColor = a.getColor(2, Color.GRAY);
        this.progressColor = a.getColor(3, DEFAULT_PROGRESS_COLOR);
        a.recycle();

        thumbHalfWidth = 0.5f * thumbBitmap.getWidth();
        thumbHalfHeight = 0.5f * thumbBitmap.getHeight();
        trackHeight = 3 * density;

        // Padding of half a thumb keeps the thumb fully inside the view at either end of the
        // track.
        horizontalPadding = thumbHalfWidth;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setClickable(true);
    }

    /**
     * Returns true if the touch x coordinate lies within half the thumb width from the center of the seek thumb
     */
    private boolean isTouchingThumb(float touchX, float normalizedThumbValue) {
        float pos = normalizedToPosition(normalizedThumbValue);
        return (Math.abs(touchX - pos) <= thumbHalfWidth);
    }

    /**
     * Maps a normalized value to a view x, keeping the dead zone around zero. Values above zero
     * start snapRange right of the zero point, and values below end snapRange left of it. With the
     * numbers above, 0.722 gives 0.222 / 0.5 * 90 + 110 = 150 px past the padding.
     */
    private float normalizedToPosition(final float normalizedThumbValue) {

        float trackLength = Math.round(getWidth() - horizontalPadding * 2);

        float zeroDistance = normalize(0);

        float distance = normalizedThumbValue - zeroDistance;

        if (distance > 0) {
            float c = trackLength - zeroDistance * trackLength - snapRange;
            return distance / (1 - zeroDistance) * c + horizontalPadding + zeroDistance * trackLength + snapRange;
        } else if (distance < 0 && zeroDistance > 0) {
            return distance / zeroDistance * (zeroDistance * trackLength - snapRange) + horizontalPadding + zeroDistance * trackLength - snapRange;
        }

        // Exactly at zero, or no lower half: the thumb sits on the zero point.
        return horizontalPadding + zeroDistance * trackLength;
    }

    public void setSteps(int steps) {
        // Steps are not supported; the slider is continuous.
    }

    private boolean isTouchOnThumb(float touchX) {
        return isTouchingThumb(touchX, normalizedValue);
    }

    private void handlePointerUp(MotionEvent motionEvent) {
        // Index of the pointer that lifted, taken from the action bits.
        final int actionIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = motionEvent.getPointerId(actionIndex);
        if (pointerId == activePointerId) {
            // When the active pointer lifts, tracking moves to whichever of the first two pointers
            // remains.
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            touchX = motionEvent.getX(newPointerIndex);
            activePointerId = motionEvent.getPointerId(newPointerIndex);
        }
    }

    private void drawThumb(float thumbCenterX, boolean pressed, Canvas canvas) {
        // Centers the thumb vertically on the canvas.
        final float top = canvas.getHeight() * 0.5f - thumbHalfHeight;
        canvas.drawBitmap(pressed ? pressedThumbBitmap : thumbBitmap, thumbCenterX - thumbHalfWidth, top, paint);
    }

    public interface OnValueChangeListener {
        void onValueChanged(SeekSlider seekSlider, float value);

        void onStopTracking(SeekSlider seekSlider, float value);
    }
}
