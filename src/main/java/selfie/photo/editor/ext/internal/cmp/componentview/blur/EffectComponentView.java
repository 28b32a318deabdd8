/*
 * Drives the effects tool panel: a category strip picks which of seven prebuilt filter lists fills
 * the option list, and tapping a filter writes its type into the layer's FilterConfig. Up to three
 * sliders are bound to that config's INTENSITY, INTENSITY2 and INTENSITY3 params. onBeforeShow
 * must run first, since it looks up the views, takes the FilterConfig from the LayerPanel, builds
 * the lists and wires every adapter listener. Slider moves write the labelled param back and
 * refresh the layer, live for most filters and only on release for two of them. A
 * TitleBarController supplies the erase and compare buttons, and erase opens a MaskTool on the
 * same FilterConfig.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.ISelectionListener;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import analytics.Analytics;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SeekSlider;
import selfie.photo.editor.ext.internal.cmp.effect.FilterConfig;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.effects.shader.ShaderParams;
import selfie.photo.editor.ext.internal.cmp.item.CategoryItem;
import selfie.photo.editor.ext.internal.cmp.item.EffectItem;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.model.LayerPanel;
import selfie.photo.editor.ext.internal.cmp.model.MaskTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.FilterType;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.util.TipHelper;

public class EffectComponentView extends ToolView<LayerPanel> implements SeekSlider.OnValueChangeListener {

    private static final int LAYOUT_ID = R.layout.pes_component_view_effect;
    /**
     * Filter lists per category, null until buildFilterLists fills them; each starts with
     * FilterType.NONE, so index 0 in every category is the no-effect entry.
     */
    private ArrayList<EffectItem> blurFilters;
    private ArrayList<EffectItem> artFilters;
    private ArrayList<EffectItem> pixelateFilters;
    private ArrayList<EffectItem> distortionFilters;
    private ArrayList<EffectItem> colorFilters;
    private ArrayList<EffectItem> otherFilters;
    private ArrayList<EffectItem> sketchFilters;

    private SPEHRecycler optionList;
    private SPEHRecycler categoryList;
    /**
     * Backs optionList; showCategory swaps its contents to one of the filter lists above.
     */
    private ItemAdapter optionData;
    private FastAdapter optionAdapter;

    private FastAdapter categoryAdapter;

    /**
     * The layer's filter state, taken from the LayerPanel in onBeforeShow; it holds the chosen
     * filter type and the params the sliders read and write.
     */
    private FilterConfig editorState;
    /**
     * Sliders bound to the INTENSITY, INTENSITY2 and INTENSITY3 params; each stays hidden when the
     * current filter has no such param.
     */
    private SeekSlider intensitySlider;
    private SeekSlider intensitySlider2;
    private SeekSlider intensitySlider3;
    /**
     * Created on the first erase tap and reused for every later one.
     */
    private MaskTool eraser;

    public ImageView helpButton;
    private LayerPanel model;
    /**
     * Decides whether updateSliders shows or hides the bound sliders; updateSliders and
     * onToolStarted flip it after use, and any filter selection change resets it to false.
     */
    public boolean sliderVisible;
    /**
     * Does nothing until setupTitleBar has created titleBar, which matters because the first
     * filter selection in onBeforeShow comes before setupTitleBar; the tip is anchored at index 0
     * of the tool list, which holds the erase button.
     */
    private void showEraseTip() {
        TitleBarController lastController = titleBar;
        if (lastController == null) return;
        TipHelper.showTip(lastController.getToolList(), 0, R.string.eraser_button_tip, "ERASE_TIPS");
    }

    TitleBarController titleBar;

    public EffectComponentView() {
        sliderVisible = false;
    }

    @Override
    protected void onViewDetached() {
    }

    @Override
    public void onToolStarted() {
        super.onToolStarted();

        // Hides whichever sliders are showing; the null checks cover a start before onBeforeShow
        // has found the sliders.
        if (this.intensitySlider != null) {
            if (this.intensitySlider.getVisibility() == View.VISIBLE) {
                this.intensitySlider.setVisibility(View.GONE);
            }
        }
        if (this.intensitySlider2 != null) {
            if (this.intensitySlider2.getVisibility() == View.VISIBLE) {
                this.intensitySlider2.setVisibility(View.GONE);
            }
        }
        if (this.intensitySlider3 != null) {
            if (this.intensitySlider3.getVisibility() == View.VISIBLE) {
                this.intensitySlider3.setVisibility(View.GONE);
            }
        }

        // Flipped so the next updateSliders call takes the opposite branch.
        this.sliderVisible = !this.sliderVisible;
    }


    @Override
    protected int getLayoutRes() {
        return LAYOUT_ID;
    }

    /**
     * getToolAdapter creates and fills the tool list on its first call, so the click listener is
     * attached to an adapter that already holds the erase and compare items.
     */
    private void setupTitleBar(final View root) {
        titleBar = new TitleBarController(root, model.getHost());

        titleBar.getToolAdapter().withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View view, IAdapter adapter, IItem item, int position) {
                // Each tool item's header is a ToolAction, which selects the action to run.
                TitleBarController.ToolAction action = (TitleBarController.ToolAction) ((HeaderItem) item).header;
                switch (action) {
                    case ERASE:
                        // Erasing needs an active filter: without one a toast is shown and the
                        // click is reported as handled.
                        if (!editorState.hasFilterType()) {
                            Toast.makeText(root.getContext(), ResourceHelper.getString(R.string.pls_select_any_filter_to_erase), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (eraser == null) {
                            eraser = new MaskTool(editorState);
                        }

                        // Opens the mask tool through the FragmentRouter state held by the
                        // FilterConfig.
                        editorState.getState(FragmentRouter.class).openTool(eraser);
                        break;
                    case AFTER_BEFORE:
                        // A tap only shows a hint; the compare itself runs from
                        // TitleBarController's touch listener while the button is held.
                        Toast.makeText(root.getContext(), ResourceHelper.getString(R.string.long_press_info), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The order here sets the category strip order, which differs from the enum order; index 0 is
     * BLUR, the category selected first in onBeforeShow.
     */
    public ArrayList<CategoryItem> getCategories() {
        ArrayList<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem(CategoryType.BLUR));
        items.add(new CategoryItem(CategoryType.ART));
        items.add(new CategoryItem(CategoryType.COLOR));
        items.add(new CategoryItem(CategoryType.DISTORTION));
        items.add(new CategoryItem(CategoryType.PIXELATE));
        items.add(new CategoryItem(CategoryType.SKETCH));
        items.add(new CategoryItem(CategoryType.OTHER));
        return items;

    }

    @Override
    protected void onBeforeShow(Context context, final View root, final LayerPanel panel) {
        super.onBeforeShow(context, root, panel);
        // All view lookups happen here, so the animators and the slider code need this method to
        // have run first.
        optionList = (SPEHRecycler) root.findViewById(R.id.optionList);
        intensitySlider = (SeekSlider) root.findViewById(R.id.seekBar);
        intensitySlider2 = (SeekSlider) root.findViewById(R.id.seekBar2);
        intensitySlider3 = (SeekSlider) root.findViewById(R.id.seekBar3);


        model = panel;
        editorState = model.getLayer();

        // Lists are built only on the first show; later shows reuse the same item objects.
        buildFilterLists();


        optionData = new ItemAdapter<>();
        optionAdapter = FastAdapter.with(optionData);

        optionList.setAdapter(optionAdapter);
        // Single selection with deselection disallowed, so a tap on the already selected filter
        // keeps it selected and causes no selection change.
        optionAdapter.withSelectable(true);
        optionAdapter.withMultiSelect(false);

        optionAdapter.withSelectWithItemUpdate(false);
        optionAdapter.withAllowDeselection(false);

        optionAdapter.withSelectionListener(new ISelectionListener<EffectItem>() {
            @Override
            public void onSelectionChanged(EffectItem item, boolean selected) {
                // Redraws only the item whose state changed, after checking its position lies
                // inside the adapter, because item updates on selection are turned off above.
                int moodItem = optionData.getAdapterPosition(item);
                if (moodItem >= 0 && moodItem < optionData.getAdapterItemCount()) {
                    optionAdapter.notifyItemChanged(moodItem);
                }

                // Resetting to false makes the next updateSliders call hide the sliders.
                sliderVisible = false;
                showEraseTip();
            }
        });

        optionAdapter.withOnClickListener(new OnClickListener<EffectItem>() {
            @Override
            public boolean onClick(View view, IAdapter<EffectItem> adapter, EffectItem item, int position) {
                // Switching the filter type changes which INTENSITY params exist, so updateSliders
                // rebinds after it; because updateSliders flips sliderVisible each time, repeated
                // taps on the already selected filter alternate between showing and hiding its
                // sliders.
                editorState.setFilterType(item.effect);
                updateSliders(item.isSelected());
                return false;
            }
        });


        // Initial pass hides all sliders and binds any params of the filter already held in
        // editorState.
        updateSliders(false);

        // One listener serves all three sliders; each slider's label, set by bindSlider, tells
        // which param it writes.
        intensitySlider.setOnSeekBarChangeListener(this);
        intensitySlider2.setOnSeekBarChangeListener(this);
        intensitySlider3.setOnSeekBarChangeListener(this);


        categoryList = (SPEHRecycler) root.findViewById(R.id.effect_category);
        ModelAdapter s = new ItemAdapter<>();
        categoryAdapter = FastAdapter.with(s);
        categoryList.setAdapter(categoryAdapter);
        s.add(getCategories());
        categoryAdapter.withSelectable(true);
        categoryAdapter.withOnClickListener(new OnClickListener<CategoryItem>() {
            @Override
            public boolean onClick(View view, IAdapter<CategoryItem> adapter, CategoryItem item, int position) {
                // Manual single selection: clear every category, mark the tapped one, redraw, then
                // load its filter list into the option adapter.
                categoryAdapter.deselect();
                item.withSetSelected(true);
                categoryAdapter.notifyAdapterDataSetChanged();
                showCategory(item.category);

                return true;
            }
        });

        // Starts with the first category, BLUR, and the first option entry selected; the listeners
        // above are already in place before these calls.
        categoryAdapter.select(0, true);

        optionAdapter.select(0, true);

        setupTitleBar(root);


        helpButton = (ImageView) root.findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.showHelp(v.getContext(), "azsvoDLjHfg");
            }
        });


    }

    @Override
    protected Animator createHideAnimator(View root) {

        // Plays a fade from transparent to opaque together with a slide from one option-list
        // height below up into place, over 300 ms; if optionList has no height yet, only the fade
        // is visible.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(root, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(root, "translationY", (float) this.optionList.getHeight(), 0f));
        animatorSet.addListener(new LayerTypeListener(root));

        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public void onValueChanged(SeekSlider slider, float scale) {
        // these two filters are only updated in onStopTracking
        if (editorState.getFilterType() == FilterType.OIL_PAINT_SKTCH) return;
        if (editorState.getFilterType() == FilterType.TRAINGLE_BLUR) return;

        // The slider's label names the param; a slider never bound by bindSlider has a null label
        // and is ignored.
        String key = slider.label;
        if (key != null) {
            editorState.setParamValue(key, scale);
            editorState.refreshLayer();
        }

    }

    @Override
    public void onStopTracking(SeekSlider slider, float y) {

        // Counterpart of onValueChanged: only OIL_PAINT_SKTCH and TRAINGLE_BLUR apply the value
        // here, on release, so no filter gets its value written by both methods.
        switch (editorState.getFilterType()) {

            case OIL_PAINT_SKTCH:
                String key1 = slider.label;
                if (key1 != null) {
                    editorState.setParamValue(key1, y);
                    editorState.refreshLayer();
                }
                break;
            case TRAINGLE_BLUR:
                String key2 = slider.label;
                if (key2 != null) {
                    editorState.setParamValue(key2, y);
                    editorState.refreshLayer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the option adapter's contents with the prebuilt list for the category, so
     * buildFilterLists must have run first.
     */
    public void showCategory(CategoryType category) {
        switch (category) {
            case BLUR:
                optionData.setNewList(blurFilters);
                break;
            case ART:
                optionData.setNewList(artFilters);
                break;
            case COLOR:
                optionData.setNewList(colorFilters);
                break;
            case DISTORTION:
                optionData.setNewList(distortionFilters);
                break;
            case PIXELATE:
                optionData.setNewList(pixelateFilters);
                break;
            case SKETCH:
                optionData.setNewList(sketchFilters);
                break;
            case OTHER:
                optionData.setNewList(otherFilters);
                break;
            default:
                break;
        }
    }

    /**
     * Each list is created only while still null, so calling this again keeps the existing items
     * and their selection state.
     */
    public void buildFilterLists() {
        if (blurFilters == null) {
            blurFilters = new ArrayList<>();
            blurFilters.add(new EffectItem(FilterType.NONE));
            blurFilters.add(new EffectItem(FilterType.GAUSSIAN_BLUR));
            blurFilters.add(new EffectItem(FilterType.IOS_BLUR));
            blurFilters.add(new EffectItem(FilterType.BOX_BLUR));
            blurFilters.add(new EffectItem(FilterType.MOTION_BLUR));
            blurFilters.add(new EffectItem(FilterType.ZOOM_BLUR));
            blurFilters.add(new EffectItem(FilterType.BILATERAL_BLUR));
            blurFilters.add(new EffectItem(FilterType.TRAINGLE_BLUR));
        }
        if (artFilters == null) {
            artFilters = new ArrayList<>();
            artFilters.add(new EffectItem(FilterType.NONE));
            artFilters.add(new EffectItem(FilterType.OIL_PAINT_SKTCH));
            artFilters.add(new EffectItem(FilterType.POSTER1));
            artFilters.add(new EffectItem(FilterType.THREExTHREE));
        }
        if (colorFilters == null) {
            colorFilters = new ArrayList<>();
            colorFilters.add(new EffectItem(FilterType.NONE));
            colorFilters.add(new EffectItem(FilterType.COLOR_BALANCE));
            colorFilters.add(new EffectItem(FilterType.HIGHLIGHT_SHADOW));
            colorFilters.add(new EffectItem(FilterType.IMAGE_SHARPEN_FILTER));
            colorFilters.add(new EffectItem(FilterType.GRAY));
            colorFilters.add(new EffectItem(FilterType.HUE_FILTER));
            colorFilters.add(new EffectItem(FilterType.COLOR_HALFTONE));

            colorFilters.add(new EffectItem(FilterType.SATURATION));
            colorFilters.add(new EffectItem(FilterType.LUMINANACE));
            colorFilters.add(new EffectItem(FilterType.GAMMA));
            colorFilters.add(new EffectItem(FilterType.HUE_SATURATION));
        }
        if (distortionFilters == null) {
            distortionFilters = new ArrayList<>();
            distortionFilters.add(new EffectItem(FilterType.NONE));
            distortionFilters.add(new EffectItem(FilterType.BULGE));
            distortionFilters.add(new EffectItem(FilterType.SWIRL_FILTER));
            distortionFilters.add(new EffectItem(FilterType.PINCH_DISTORTION));
            distortionFilters.add(new EffectItem(FilterType.STREATCH_DISTORTION));
        }
        if (pixelateFilters == null) {
            pixelateFilters = new ArrayList<>();
            pixelateFilters.add(new EffectItem(FilterType.NONE));
            pixelateFilters.add(new EffectItem(FilterType.PIXELATE_IMAGE));
            pixelateFilters.add(new EffectItem(FilterType.PIXELATE_HEXAGONAL));
            pixelateFilters.add(new EffectItem(FilterType.PIXELATE_IMAGE2));
            pixelateFilters.add(new EffectItem(FilterType.POLAR_PIXELATE));
        }
        if (sketchFilters == null) {
            sketchFilters = new ArrayList<>();
            sketchFilters.add(new EffectItem(FilterType.NONE));
            sketchFilters.add(new EffectItem(FilterType.LIGHT_SKTCH));
            sketchFilters.add(new EffectItem(FilterType.GRAY_COLOR_SKTCH));
            sketchFilters.add(new EffectItem(FilterType.COLOR_SKTCH));
            sketchFilters.add(new EffectItem(FilterType.LINE_SKTCH));
            sketchFilters.add(new EffectItem(FilterType.CROSS_HATCH));
            sketchFilters.add(new EffectItem(FilterType.SKETCH_AFTER_GRAY));
        }
        if (otherFilters == null) {

            otherFilters = new ArrayList<>();
            otherFilters.add(new EffectItem(FilterType.NONE));
            otherFilters.add(new EffectItem(FilterType.VIGNETTE));
            otherFilters.add(new EffectItem(FilterType.VIBRANCE));
            otherFilters.add(new EffectItem(FilterType.NOISE));
            otherFilters.add(new EffectItem(FilterType.INK_EFFECT));
            otherFilters.add(new EffectItem(FilterType.DOT_SCREEN));
        }
    }

    /**
     * Copies the param's range (x to y), step count and current scale into the slider and stores
     * the key in its label; for example a param with x 0, y 100, steps 10 and scale 50 gives a 0
     * to 100 slider starting at 50 that writes back under that key.
     */
    private void bindSlider(SeekSlider slider, ShaderParams shaderParams1, String key) {
        slider.setMin(shaderParams1.x);
        slider.setMax(shaderParams1.y);
        slider.setSteps(shaderParams1.steps);
        slider.setValue(shaderParams1.scale);
        slider.label = key;

    }

    /**
     * For each of the three keys: if editorState has that param, the slider is shown or hidden
     * according to the field sliderVisible and then bound to the param; if not, the slider is
     * hidden. The field is flipped at the end, so two calls in a row first show and then hide the
     * sliders of a filter that has params.
     */
    private void updateSliders(boolean sliderVisible) {

        if (editorState.getParam("INTENSITY") != null) {
            if (this.sliderVisible) {
                this.intensitySlider.setVisibility(View.VISIBLE);
            } else {
                this.intensitySlider.setVisibility(View.GONE);
            }
            bindSlider(intensitySlider, editorState.getParam("INTENSITY"), "INTENSITY");

        } else {
            this.intensitySlider.setVisibility(View.GONE);
        }

        if (editorState.getParam("INTENSITY2") != null) {
            if (this.sliderVisible) {
                this.intensitySlider2.setVisibility(View.VISIBLE);
            } else {
                this.intensitySlider2.setVisibility(View.GONE);
            }
            bindSlider(this.intensitySlider2, editorState.getParam("INTENSITY2"), "INTENSITY2");

        } else {
            this.intensitySlider2.setVisibility(View.GONE);
        }
        if (editorState.getParam("INTENSITY3") != null) {
            if (this.sliderVisible) {
                this.intensitySlider3.setVisibility(View.VISIBLE);
            } else {
                this.intensitySlider3.setVisibility(View.GONE);
            }
            bindSlider(this.intensitySlider3, editorState.getParam("INTENSITY3"), "INTENSITY3");
        } else {
            this.intensitySlider3.setVisibility(View.GONE);
        }
        this.sliderVisible = !this.sliderVisible;
    }

    @Override
    protected Animator createShowAnimator(final View root) {

        // Runs opposite to createHideAnimator: opaque to transparent while sliding down by the
        // option list's height, over 300 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(root, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(root, "translationY", 0f, (float) this.optionList.getHeight()));
        animatorSet.addListener(new LayerTypeListener(root));
        animatorSet.setDuration(300);
        return animatorSet;


    }

    /**
     * Categories with their label string resources; the strip order comes from getCategories, not
     * from the declaration order here.
     */
    public enum CategoryType {
        BLUR(R.string.blur), DISTORTION(R.string.distortion), PIXELATE(R.string.pixelate), COLOR(R.string.color), ART(R.string.art), SKETCH(R.string.sketch), OTHER(R.string.other);
        public int labelRes;

        CategoryType(int labelRes) {
            this.labelRes = labelRes;
        }

        public int getLabelRes() {
            return labelRes;
        }


    }
}
