/*
 * Shows a two-item mode bar (hue and saturation), a slider that edits the BrushItem taken from the
 * GradientPanel's layer, and a title-bar controller whose erase action opens a MaskTool.
 * onBeforeShow wires all of this and must run before the animators, slider callbacks or clicks,
 * since they read hueRecycler, seekSlider and editor, which are set there. Clicking a mode item
 * calls selectMode, which sets the slider's range and value from the editor and shows the slider
 * only while that item stays selected. Slider moves then go through onValueChanged to the setter
 * for selectedMode and refresh the layer, and onToolStarted hides the slider again.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;

import analytics.Analytics;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SeekSlider;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.item2.BrushItem;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.model.MaskTool;
import selfie.photo.editor.ext.internal.cmp.model.GradientPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.util.TipHelper;

public class HueSaturationView extends ToolView<GradientPanel> implements SeekSlider.OnValueChangeListener {
    /**
     * Resource id returned by getLayoutRes, assigned once in the static initializer at the end of
     * the class.
     */
    private static final int layoutId;

    public ImageView helpImage;

    /**
     * Mode the slider currently writes to; it starts as HUE, so a slider change before any mode
     * click goes to setHardness2.
     */
    private HueSaturationMode selectedMode = HueSaturationMode.HUE;

    public FastAdapter hueAdapter;

    /**
     * BrushItem from component.getLayer(); it is read and written by the slider and checked by the
     * erase action, and is null until onBeforeShow.
     */
    private BrushItem editor;

    private GradientPanel component;

    /**
     * Created on the first erase click that passes the hardness/flow check, then reused for later
     * ones.
     */
    private MaskTool maskComponent;
    private SPEHRecycler hueRecycler;

    private SeekSlider seekSlider;

    /**
     * Null until initEraseTip runs, which is why showEraseTip checks it.
     */
    TitleBarController tipAdapter;

    /**
     * Anchors the erase tip at position 0 of the title bar's tool list; it is called after every
     * mode click.
     */
    private void showEraseTip() {
        if (tipAdapter != null) {
            TipHelper.showTip(tipAdapter.getToolList(), 0, R.string.eraser_button_tip, "ERASE_TIPS");
        }
    }

    @Override
    public void onToolStarted() {
        super.onToolStarted();
        // Hides the slider whenever the tool starts, without touching which mode item the adapter
        // still marks as selected.
        if (seekSlider.getVisibility() == View.VISIBLE) {
            seekSlider.setVisibility(View.GONE);
        }
    }

    /**
     * List order sets adapter positions: HUE at 0, which onBeforeShow preselects, and SATURATION
     * at 1.
     */
    public ArrayList<IconItem> createModeItems() {
        ArrayList<IconItem> items = new ArrayList<>();
        items.add(new IconItem(HueSaturationMode.HUE));
        items.add(new IconItem(HueSaturationMode.SATURATION));
        return items;
    }

    /**
     * Fades target from transparent to opaque while sliding it up from one hueRecycler height
     * below to its resting place, over 300 ms; hueRecycler must already be bound by onBeforeShow.
     */
    @Override
    protected Animator createHideAnimator(final View target) {
        final AnimatorSet hideAnim = new AnimatorSet();
        hideAnim.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0F, 1F),
                ObjectAnimator.ofFloat(target, "translationY", hueRecycler.getHeight(), 0F)
        );

        hideAnim.addListener(new LayerTypeListener(target));
        hideAnim.setDuration(300);
        return hideAnim;
    }

    @Override
    protected int getLayoutRes() {
        return layoutId;
    }

    /**
     * Builds the title-bar controller for the panel's host and routes its tool clicks; component
     * must be set first, so onBeforeShow assigns it before calling this.
     */
    private void initEraseTip(final View anchor) {
        tipAdapter = new TitleBarController(anchor, component.getHost());
        tipAdapter.getToolAdapter().withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View view, IAdapter itemView, IItem iItem, int i) {
                // Both casts assume every clicked item is a HeaderItem whose header holds a
                // ToolAction; any other item throws ClassCastException.
                TitleBarController.ToolAction value = (TitleBarController.ToolAction) ((HeaderItem) iItem).header;
                switch (value) {
                    case ERASE: {
                        // When hasHardnessAndFlow reports false, only a toast is shown, and
                        // returning true marks the click as consumed.
                        if (!HueSaturationView.this.editor.hasHardnessAndFlow()) {
                            Toast.makeText(anchor.getContext(), ResourceHelper.getString(R.string.pls_select_any_filter_to_erase), Toast.LENGTH_SHORT)
                                    .show();
                            return true;
                        } else {
                            if (HueSaturationView.this.maskComponent == null) {
                                HueSaturationView.this.maskComponent = new MaskTool(HueSaturationView.this.editor);
                            }

                            // Opens the shared mask tool through the editor's FragmentRouter
                            // state, then breaks so the listener returns false.
                            HueSaturationView.this.editor.getState(FragmentRouter.class).openTool(HueSaturationView.this.maskComponent);
                            break;
                        }
                    }
                    // Only shows the long-press hint; control then falls into default, and the
                    // listener returns false.
                    case AFTER_BEFORE: {
                        Toast.makeText(anchor.getContext(), ResourceHelper.getString(R.string.long_press_info), Toast.LENGTH_SHORT)
                                .show();
                    }

                    default:
                        break;
                }

                return false;
            }
        });
    }

    @Override
    protected void onBeforeShow(final Context context, final View view, final GradientPanel component) {
        super.onBeforeShow(context, view, component);
        seekSlider = (SeekSlider) view.findViewById(R.id.seekBar);
        hueRecycler = (SPEHRecycler) view.findViewById(R.id.hue_filter_settings);

        // component and editor must be set before initEraseTip, and before any click can reach
        // selectMode or onValueChanged.
        this.component = component;
        this.editor = this.component.getLayer();
        initEraseTip(view);

        ItemAdapter modeItems = new ItemAdapter<>();
        final ModelAdapter hueList = modeItems;
        hueAdapter = FastAdapter.with(hueList);
        hueRecycler.setAdapter(hueAdapter);
        hueList.add(createModeItems());
        // Single selection with deselection allowed lets a second click on the active mode clear
        // it, which selectMode turns into hiding the slider.
        hueAdapter.withSelectable(true);
        hueAdapter.withMultiSelect(false);
        hueAdapter.withSelectWithItemUpdate(false);
        hueAdapter.withAllowDeselection(true);
        hueAdapter.withOnClickListener(new OnClickListener<IconItem>() {
            @Override
            public boolean onClick(View view, IAdapter<IconItem> itemView, IconItem iItem, int i) {
                HueSaturationView.this.selectMode((HueSaturationMode) iItem.provider, iItem.isSelected());
                showEraseTip();
                return true;
            }
        });
        // The listener is registered and the slider hidden before HUE is preselected below.
        this.seekSlider.setOnSeekBarChangeListener(this);
        this.seekSlider.setVisibility(View.GONE);

        // Preselects HUE at position 0 with the event flag set, so the click listener above runs
        // for it and selectMode shows the slider with the hue value.
        hueAdapter.select(0, true);
        helpImage = view.findViewById(R.id.help);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Analytics.showHelp(v.getContext(), "zAxGpwcqAuA");
            }
        });

    }

    @Override
    public void onValueChanged(SeekSlider slider, float value) {
        // Each mode writes a different editor property and refreshes the layer on every slider
        // change; any other mode is ignored.
        switch (selectedMode) {
            case HUE: {
                this.editor.setHardness2(value);
                this.editor.refreshLayer();
                break;
            }
            case SATURATION: {
                this.editor.setFlow(value);
                this.editor.refreshLayer();
                break;
            }

            default:
                break;
        }
    }


    @Override
    public void onStopTracking(SeekSlider slider, float value) {
    }

    private void selectMode(HueSaturationMode mode, boolean selected) {
        // The slider is only shown while the clicked mode item is selected.
        boolean computeVisibility = selected;
        // Both modes use 100 steps: HUE spans -1 to 1 and SATURATION -1 to 0.8. Each loads the
        // editor's stored value, so the slider shows that mode's setting rather than the previous
        // mode's.
        switch (mode) {
            case HUE: {

                this.seekSlider.setMin(-1F);
                this.seekSlider.setMax(1F);
                this.seekSlider.setSteps(100);
                this.seekSlider.setValue(this.editor.getHardness2());
                break;
            }

            case SATURATION: {
                this.seekSlider.setMin(-1F);
                this.seekSlider.setMax(0.8F);
                this.seekSlider.setSteps(100);
                this.seekSlider.setValue(this.editor.getFlow());
                break;
            }
            default:
                // An unrecognised mode always hides the slider.
                computeVisibility = false;
        }

        if (computeVisibility) {
            this.seekSlider.setVisibility(View.VISIBLE);
        } else {
            this.seekSlider.setVisibility(View.GONE);
        }

        // Stored even when the item was just deselected, so onValueChanged keeps targeting the
        // last clicked mode.
        this.selectedMode = mode;
    }

    /**
     * Reverse of createHideAnimator: fades target out and slides it down by one hueRecycler height
     * over 300 ms.
     */
    @Override
    protected Animator createShowAnimator(final View target) {
        AnimatorSet showAnim = new AnimatorSet();
        showAnim.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1F, 0F), ObjectAnimator.ofFloat(target, "translationY", 0F, (float) this.hueRecycler.getHeight()));

        showAnim.addListener(new LayerTypeListener(target));
        showAnim.setDuration(300);
        return showAnim;
    }

    @Override
    protected void onViewDetached() {

    }

    /**
     * Supplies the label and icon for each IconItem in the mode bar; the constant itself is the
     * provider that selectMode and onValueChanged switch on.
     */
    public enum HueSaturationMode implements IconItem.IconProvider {
        HUE(R.string.hue, CommunityMaterial.Icon.cmd_leaf),
        SATURATION(R.string.saturation, CommunityMaterial.Icon.cmd_cisco_webex);

        public int nameRes;
        public CommunityMaterial.Icon icon;

        HueSaturationMode(int nameRes, CommunityMaterial.Icon icon) {
            this.nameRes = nameRes;
            this.icon = icon;
        }

        @Override
        public CommunityMaterial.Icon getIcon() {
            return icon;
        }

        @Override
        public int getName() {
            return nameRes;
        }


    }

    static {
        layoutId = R.layout.pes_hue_component_view;
    }
}
