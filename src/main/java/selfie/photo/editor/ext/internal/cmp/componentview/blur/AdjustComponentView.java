/*
 * Lets the user tune tone values of the current edit (contrast, brightness, saturation, shadows,
 * highlights, exposure, gamma) with one slider, and set duo-tone and tint colors with two color
 * bars. onBeforeShow binds the option list, the slider, both color bars and the title bar, and it
 * has to run first because the other methods read the fields it sets. Tapping an option calls
 * selectMode, which toggles mode and has updateSliders load the stored value into the slider.
 * Slider moves come back through onValueChanged, which converts the slider value to the stored
 * scale, and onStopTracking records one history step per drag.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import androidx.core.graphics.ColorUtils;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.eventbus.EditorEventIndex;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SeekSlider;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.colorpickerseekbar.ColorSeekBar;
import selfie.photo.editor.ext.internal.cmp.item.ComponentItem;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.effect.ColorSettings;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.model.AdjustPanel;
import selfie.photo.editor.ext.internal.cmp.model.MaskTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.ToolType;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.util.TipHelper;

public class AdjustComponentView extends ToolView<AdjustPanel> implements SeekSlider.OnValueChangeListener {
    private static final int adjustLayoutId = R.layout.pes_component_view_adjust;
    private SeekSlider seekSlider;
    private ColorSeekBar colorSliderOne;
    private ColorSeekBar colorSliderTwo;
    private SPEHRecycler optionList;
    private FastAdapter optionAdapter;
    /**
     * Same object as editor.getLayerRef(), cached in onBeforeShow; the erase action and the tip
     * check read this field rather than asking editor again.
     */
    private ColorSettings filters;
    private AdjustPanel editor;

    /**
     * Currently selected adjustment; NONE means no option is active. updateSliders and
     * onValueChanged both switch on it, so it decides how a slider value is read and written.
     */
    private ToolType mode = ToolType.NONE;
    /**
     * Created on the first erase request and reused afterwards, so the same MaskTool, bound to
     * filters, is reopened each time.
     */
    MaskTool eraserTool;
    /**
     * Null until setupToolbar runs inside onBeforeShow.
     */
    TitleBarController toolbar;
    /**
     * The toolbar only exists after onBeforeShow has run, so the tip is skipped before that.
     */
    private void showEraseTips() {
        if (toolbar == null) return;
        TipHelper.showTip(toolbar.getToolList(), 0, R.string.eraser_button_tip, "ERASE_TIPS");
    }
    @Override
    protected int getLayoutRes() {
        return adjustLayoutId;
    }

    @Override
    protected void onViewDetached() {
        // Listeners are cleared so the detached controls stop writing into editor; the null checks
        // cover a detach before onBeforeShow has bound the views.
        if (seekSlider != null) {
            seekSlider.setOnSeekBarChangeListener(null);
        }
        if (colorSliderOne != null)
            colorSliderOne.setOnColorChangeListener(null);

        if (colorSliderTwo != null)
            colorSliderTwo.setOnColorChangeListener(null);
        // An export event is posted on every detach, after the listeners are removed.
        getEventBus().post(new EditorEventIndex.EditorExportEvent());
    }
    /**
     * Builds the seven list entries in display order; each entry's option is what selectMode
     * receives on tap, and each of the seven has a matching case in both updateSliders and
     * onValueChanged.
     */
    protected ArrayList<ComponentItem> buildAdjustItems() {
        ArrayList<ComponentItem> items = new ArrayList<>();
        items.add(new ComponentItem(ToolType.CONTRAST));
        items.add(new ComponentItem(ToolType.BRIGHTNESS));
        items.add(new ComponentItem(ToolType.SATURATION));
        items.add(new ComponentItem(ToolType.SHADOW));
        items.add(new ComponentItem(ToolType.HIGHLIGHT));
        items.add(new ComponentItem(ToolType.EXPOSURE));
        items.add(new ComponentItem(ToolType.GAMMA));
        return items;
    }
    /**
     * Needs onBeforeShow to have run first, because editor and all three sliders are used without null
     * checks.
     */
    protected void updateSliders() {

        final ColorSettings filters = editor.getLayerRef();
        int seekBarVisibility = View.VISIBLE;
        int colorSlider1Visibility = View.GONE;
        int colorSlider2Visibility = View.GONE;
        // Each case either converts the stored value to the slider's -1..+1 scale, the reverse of
        // the matching case in onValueChanged, or configures a range of its own for a filter
        // value.
        switch (mode) {
            case NONE:
                // NONE has no break: it resets the slider to 0 and then falls into
                // COLOR_INTENSITY, which hides it.
                setSliderProgress(0);
            case COLOR_INTENSITY:
                seekBarVisibility = View.GONE;
                break;

            //adjust color settings
            case CONTRAST:
                // Slider positions map to contrast -1..2: positive stored values are halved for
                // display, so a stored 1.5 shows as 0.75, while negatives pass through unchanged.
                float input = editor.getContrast();
                if (input > 0) input /= 2;
                setSliderProgress(input);
                break;
            case SATURATION:
                setSliderProgress(editor.getSaturation());
                break;
            case BRIGHTNESS:
                setSliderProgress(editor.getBrightness());
                break;
            case CLARITY:
                setSliderProgress(editor.getContrast());
                break;
            case SHADOW:
                // Shadows are halved on both sides, so slider -1..+1 covers -2..2 and a stored 1.2
                // shows as 0.6.
                setSliderProgress(editor.getShadows()/2);
                break;
            case HIGHLIGHT:
                setSliderProgress(editor.getHighlights());
                break;
            case EXPOSURE:
                setSliderProgress(editor.getExposure());
                break;
            case GAMMA:
                // Gamma is centered on 1 and scaled unevenly: above 1 the offset is halved, below
                // 1 it is doubled, so a stored 3 shows as +1, a stored 0.5 as -1 and a stored 1 as
                // 0.
                input = editor.getGamma()-1;
                if (input > 0) input /= 2;
                else
                    input /= .5f;

                setSliderProgress(input);
                break;
            case AUTO_FIX:
                // The steps argument uses integer division: 100 / 10 is 10, and 100 / 33 is 3 for
                // DOCUMENTARY and SEPIA.
                configureSlider(filters.getAutoFix(), 0, 0.8f, 100 / 10);
                break;
            case DOCUMENTARY:
                configureSlider(filters.getDocumentary(), 0, 1, 100 / 33);
                break;
            case DUO_TONE:
                seekBarVisibility = View.GONE;

                // Duo-tone hides the slider and shows both color bars preset to the two stored
                // colors.
                int firstColor = filters.getDuoToneFirstColor();
                int secondColor = filters.getDuoToneSecondColor();
                colorSlider1Visibility = View.VISIBLE;
                colorSlider2Visibility = View.VISIBLE;
                colorSliderOne.setColor(firstColor);
                colorSliderTwo.setColor(secondColor);
                break;
            case TINT:
                seekBarVisibility = View.GONE;
                colorSlider1Visibility = View.VISIBLE;
                int tint = filters.getTintColor();
                colorSliderOne.setColor(tint);
                break;
            case FILL_LIGHT:
                configureSlider(filters.getFillLight(), 0, 1, 100);
                break;
            case GRAIN:
                configureSlider(filters.getGrain(), 0, 1, 100);
                break;
            case SEPIA:
                configureSlider(filters.getSepia(), 0, 1, 100 / 33);
                break;
            case TEMPERATURE:
                configureSlider(filters.getTemperature(), -0.5f, 0.5f, 100);
                break;
            case VIGNETTE:
                configureSlider(filters.getVignette(), 0, 1, 100);
                break;

            default:
                // Any ToolType without a case here throws, so an option added to the list needs a
                // case here and in onValueChanged.
                throw new RuntimeException("Slider unspported" + mode);
        }


        // The cases only set the three locals; the views are updated together here, starting from
        // the slider shown and both color bars hidden.
        if (seekBarVisibility == View.VISIBLE) seekSlider.setVisibility(View.VISIBLE);
        else seekSlider.setVisibility(View.GONE);

        if (colorSlider1Visibility == View.VISIBLE) colorSliderOne.setVisibility(View.VISIBLE);
        else colorSliderOne.setVisibility(View.GONE);

        if (colorSlider2Visibility == View.VISIBLE) colorSliderTwo.setVisibility(View.VISIBLE);
        else colorSliderTwo.setVisibility(View.GONE);

        // This reads the field set in onBeforeShow, not the local variable that shadows it. The tip
        // shows on every slider update while a filter is active.
        if (this.filters.hasAdjustments()) {
            showEraseTips();
        }
    }

    /**
     * Builds the title bar over the panel's host and routes its clicks by the ToolAction stored as
     * each HeaderItem's header.
     */
    private void setupToolbar(final View view) {
        toolbar =
                new TitleBarController(view, editor.getHost());
        toolbar.getToolAdapter().withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
                // The cast assumes every title bar item is a HeaderItem whose header is a
                // ToolAction; any other item throws ClassCastException.
                final TitleBarController.ToolAction toolId = (TitleBarController.ToolAction) ((HeaderItem) item).header;
                switch (toolId) {
                    case ERASE: {
                        // Erasing needs at least one active filter; otherwise a toast explains why
                        // and the click returns true without opening anything.
                        if (!filters.hasAdjustments()) {
                            Toast.makeText(view.getContext(), ResourceHelper.getString(R.string.pls_select_any_filter_to_erase), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (eraserTool == null) {
                            eraserTool = new MaskTool(filters);
                        }
                        // The mask tool is opened through the FragmentRouter state held by
                        // filters.
                        filters.getState(FragmentRouter.class).openTool(eraserTool);
                    }
                    break;
                    case AFTER_BEFORE: {
                        Toast.makeText(view.getContext(), ResourceHelper.getString(R.string.long_press_info), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                return false;
            }
        });
    }


    @Override
    protected Animator createHideAnimator(final View rootView) {
        // Fades rootView from transparent to opaque while sliding it up from optionList's height
        // to its resting place over 300 ms; optionList must already be bound by onBeforeShow, and
        // its height is read when the animator is built.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(rootView, "translationY", optionList.getHeight(), 0f));
        set.addListener(new LayerTypeListener(rootView));
        set.setDuration(300L);
        return set;
    }

    @Override
    protected Animator createShowAnimator(final View rootView) {
        // The reverse motion: fades to transparent while sliding down by optionList's height, also
        // over 300 ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(rootView, "translationY", 0f, optionList.getHeight()));
        set.addListener(new LayerTypeListener(rootView));
        set.setDuration(300L);
        return set;
    }



    @Override
    protected void onBeforeShow(Context context, View rootView, AdjustPanel item) {
        // After the superclass runs, editor and filters are set before the list, the sliders and
        // the toolbar that use them.
        super.onBeforeShow(context, rootView, item);
        this.editor = item;
        filters = item.getLayerRef();
        optionList = (SPEHRecycler) rootView.findViewById(R.id.optionList);
        ModelAdapter itemList = new ItemAdapter<ComponentItem>();
        optionAdapter = FastAdapter.with(itemList);
        optionList.setAdapter(optionAdapter);
        itemList.add(buildAdjustItems());
        optionAdapter.withSelectable(true);
        // A tap hands the item's option to selectMode, so tapping the active option again turns it
        // off.
        optionAdapter.withOnClickListener(new OnClickListener<ComponentItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ComponentItem> adapter, ComponentItem item, int position) {
                selectMode(item.option);
                return true;
            }
        });



        seekSlider = (SeekSlider) rootView.findViewById(R.id.seekBar);
        seekSlider.setOnSeekBarChangeListener(this);
        // The slider stays hidden until an option is chosen.
        seekSlider.setVisibility(View.GONE);
        colorSliderOne = (ColorSeekBar) rootView.findViewById(R.id.colorSliderOne);
        colorSliderOne.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int position, int colorBarPosition, int color) {
                // The first bar feeds the shared onValueChanged path with null as the slider,
                // packing colorBarPosition into the alpha byte; ColorUtils.setAlphaComponent
                // rejects alpha outside 0 to 255. Only the DUO_TONE and TINT cases read the value,
                // casting it back to int.
                onValueChanged(null, ColorUtils.setAlphaComponent(color, colorBarPosition));
            }
        });
        colorSliderTwo = (ColorSeekBar) rootView.findViewById(R.id.colorSliderTwo);
        colorSliderTwo.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int position, int colorBarPosition, int color) {
                // The second bar bypasses mode and onValueChanged, writing the duo-tone second
                // color and refreshing directly.
                editor.getLayerRef().setDuoToneSecondColor(color);
                editor.getLayerRef().refresh();
            }
        });
        // The toolbar is built last, once editor and filters are set.
        setupToolbar(rootView);
    }

    @Override
    public void onValueChanged(SeekSlider seekSlider, float value) {

        // Each case undoes the display conversion in updateSliders; modes without a case here,
        // NONE included, ignore the value.
        final ColorSettings filters = editor.getLayerRef();
        switch (mode) {
            case CONTRAST:
                // A slider value of 0.75 stores contrast 1.5; negative values pass through
                // unchanged.
                if (value > 0) value *= 2;
                editor.setContrast(value);
                break;
            case SATURATION:
                editor.setSaturation(value);
                break;
            case BRIGHTNESS:
                editor.setBrightness(value);
                break;
            case CLARITY:
                editor.setContrast(value);
                break;
            case SHADOW:
                editor.setShadows(value*2);
                break;
            case HIGHLIGHT:
                editor.setHighlights(value);
                break;
            case GAMMA:
                // Slider +1 becomes gamma 3 (1 × 2 + 1) and -1 becomes 0.5 (-1 × 0.5 + 1); 0
                // leaves gamma at 1.
                if (value > 0) value *= 2;
                else
                    value *= .5f;
                value += 1;
                editor.setGamma(value);
                break;
            case EXPOSURE:
                editor.setExposure(value);
                break;
            case AUTO_FIX: {
                // Each ColorSettings case follows its setter with refresh(), which the AdjustPanel
                // setters above do not.
                filters.setAutoFix(value);
                filters.refresh();
                break;
            }
            case DOCUMENTARY: {
                filters.setDocumentary(value);
                filters.refresh();
                break;
            }
            case DUO_TONE: {
                // Here the float carries the packed ARGB color from the first color bar, and the
                // cast turns it back into an int.
                int input = (int) value;
                filters.setDuoToneFirstColor(input);
                filters.refresh();
                break;
            }
            case TINT: {
                int input = (int) value;
                filters.setTintColor(input);
                filters.refresh();
                break;
            }
            case FILL_LIGHT: {
                filters.setFillLight(value);
                filters.refresh();
                break;
            }
            case GRAIN: {
                filters.setGrain(value);
                filters.refresh();
                break;
            }
            case SEPIA: {
                filters.setSepia(value);
                filters.refresh();
                break;
            }
            case TEMPERATURE: {
                filters.setTemperature(value);
                filters.refresh();
                break;
            }
            case VIGNETTE: {
                filters.setVignette(value);
                filters.refresh();
                break;
            }
        }
    }

    public void selectMode(ToolType mode) {
        // Choosing the active mode again clears it to NONE and removes the list selection; any
        // other mode replaces the current one.
        final boolean unselected = this.mode == mode;
        this.mode = unselected ? ToolType.NONE : mode;
        if (unselected) optionAdapter.deselect();

        // Runs in both cases so the slider and color bars match the new mode.
        updateSliders();
    }

    public void configureSlider(final float value, final float min, final float max, int steps) {
        // The percentage is read before steps and range change, so it reflects the old range; it
        // is reapplied before setValue writes the actual value.
        final float percentage = seekSlider.getPercentageProgress();
        seekSlider.setSteps(steps);

        // sets the ends first
        seekSlider.setMin(min);
        seekSlider.setMax(max);

        // then restores the percentage and sets the value
        seekSlider.setPercentageProgress(percentage);
        seekSlider.setValue(value);
    }

    public void setSliderProgress(final float progress) {
        // Every adjust value uses a -1..+1 slider with 1024 steps; updateSliders and
        // onValueChanged convert to and from each stored range.
        configureSlider(progress, -1, +1, 1024);
    }

    @Override
    public void onStopTracking(SeekSlider seekSlider, float value) {
        // History is pushed once when a drag ends, not on every value change.
        editor.pushHistory();
    }

}
