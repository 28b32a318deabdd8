/*
 * Edits a brush state's size, hardness and opacity through three sliders, and previews the brush
 * while a slider is dragged. The constructor builds a viewport from the source image, derives the
 * size range from the canvas bounds, finds the views and wires one shared listener to all three
 * sliders. Changes are routed by view id into the brush state, using the stamp setters for size
 * and hardness when the brush type is STAMP. show reloads the values from the state before
 * revealing the panel.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.ext.internal.cmp.brush.BrushCursor;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SeekSlider;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.helper.ResourceHelper;

public class AdjustController {
    BaseBrushState brushState;
    private SeekSlider sizeSlider;
    private SeekSlider hardnessSlider;
    private SeekSlider opacitySlider;
    private ImageView showcaseImage;
    private LinearLayout adjustLayout;
    Viewport viewport;
    private View showcaseContainer;
    private View rootView;
    private float minScale;
    private float maxScale;

    /**
     * One listener serves all three sliders and tells them apart by view id, so the layout's
     * sliders must carry the ids seekBar1, seekBar2 and seekBar3.
     */
    SeekSlider.OnValueChangeListener listener = new SeekSlider.OnValueChangeListener() {

        @Override
        public void onStopTracking(SeekSlider slider, float value) {
            if (showcaseContainer != null) {
                showcaseContainer.setVisibility(View.GONE);
            }
            if (rootView != null) {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void onValueChanged(SeekSlider slider, float value) {
            int s = slider.getId();
            switch (s) {
                case R.id.seekBar1:
                    if (brushState.getBrushType() == BrushType.STAMP) {
                        brushState.setStampSize(value);
                    } else {
                        brushState.setSize(value);
                    }
                    break;
                case R.id.seekBar2:
                    if (brushState.getBrushType() == BrushType.STAMP) {
                        brushState.setStampHardness(value);
                    } else {
                        brushState.setHardness(value);
                    }
                    break;
                case R.id.seekBar3:
                    // The opacity slider runs from 3 to 255, and the int cast drops any fraction.
                    // Stamp and normal brushes use the same opacity setter.
                    brushState.setOpacity((int) value);
                    break;
            }
            // For non-stamp brushes, each change dims the root view and renders a new BrushCursor
            // bitmap from the updated state and the viewport, so the preview follows the slider.
            // Stamp brushes get no preview.
            if (brushState.getBrushType() != BrushType.STAMP) {
                rootView.setBackgroundColor(ResourceHelper.getColor(R.color.black_20));
                showcaseContainer.setVisibility(View.VISIBLE);
                Bitmap bmp = new BrushCursor(brushState.registerEventListeners(), viewport).createBitmap();
                showcaseImage.setImageBitmap(bmp);
            }
        }
    };

    public AdjustController(View view, BaseBrushState brush) {
        this.brushState = brush;
        // The viewport is read by the listener whenever a preview is drawn.
        initViewport(brush);
        Rect boundingBox = brush.getState(CanvasController.class).getBounds();
        // The size range comes from the canvas bounds. For 2000x1500 bounds the minimum is 1/1500
        // and the maximum is 120/1500 = 0.08. For the maximum the shorter side is raised to at
        // least 1024, so 800x600 bounds give 120/1024, about 0.117.
        minScale = 1f / Math.min(boundingBox.width(), boundingBox.height());
        maxScale = 120 / Math.max(Math.min((boundingBox.width()), (boundingBox.height())), 1024f);
        showcaseImage = view.findViewById(R.id.brush_showcase);
        adjustLayout = view.findViewById(R.id.adjust_layout);
        showcaseContainer = view.findViewById(R.id.showcase_container);
        rootView = view.findViewById(R.id.rootView);
        sizeSlider = (SeekSlider) view.findViewById(R.id.seekBar1);
        sizeSlider.setOnSeekBarChangeListener(listener);
        hardnessSlider = (SeekSlider) view.findViewById(R.id.seekBar2);
        hardnessSlider.setOnSeekBarChangeListener(listener);
        opacitySlider = (SeekSlider) view.findViewById(R.id.seekBar3);
        opacitySlider.setOnSeekBarChangeListener(listener);
        // This call needs minScale, maxScale and all three sliders set above. The panel then
        // starts hidden until show is called.
        updateSliders();
        adjustLayout.setVisibility(View.GONE);
    }

    /**
     * Size uses 120 steps across the range derived in the constructor, and hardness spans 0.01 to
     * 1 in 50 steps. Size and hardness read the stamp fields when the brush type is STAMP.
     */
    public void updateSliders() {
        sizeSlider.setMin(minScale);
        sizeSlider.setMax(maxScale);
        sizeSlider.setSteps(120);
        if (brushState.getBrushType() == BrushType.STAMP) {
            sizeSlider.setValue(brushState.getStampSize());
        } else {
            sizeSlider.setValue(brushState.getSize());
        }

        hardnessSlider.setMin(0.01f);
        hardnessSlider.setMax(1.0f);
        hardnessSlider.setSteps(50);
        if (brushState.getBrushType() == BrushType.STAMP) {
            hardnessSlider.setValue(brushState.getStampHardness());
        } else {
            hardnessSlider.setValue(brushState.getHardness());
        }

        opacitySlider.setMin(3);
        opacitySlider.setMax(255);
        opacitySlider.setValue(brushState.collectAnnotatedFields());
    }

    public void hide() {
        if (adjustLayout != null) {
            adjustLayout.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        return adjustLayout != null && adjustLayout.getVisibility() == View.VISIBLE;
    }

    public void show() {
        updateSliders();
        if (adjustLayout != null) {
            adjustLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the viewport as a rectangle at the origin whose sides are the source image width and
     * height, each passed through RecyclableRectF.alignToEight.
     */
    public void initViewport(BaseBrushState state) {
        EditorImageState editorImageState = state.findState(EditorImageState.class);
        int width = RecyclableRectF.alignToEight(editorImageState.getSourceWidth());
        int height = RecyclableRectF.alignToEight(editorImageState.getSourceHeight());
        viewport = new Viewport(new Rect(0, 0, width, height));
    }
}
