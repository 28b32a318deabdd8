/*
 * Runs a blur-brush tool panel made of a row of mode icons, an intensity slider bound to the
 * overlay state's scale, and an AdjustController for brush size, hardness and opacity.
 * onBeforeShow wires all of these to the panel's OverlayState and marks DRAW selected. Each icon
 * click goes through selectMode, which sets the brush type, toggles the adjust panel or slider,
 * fills or cleans the layer, and sets symmetry. onToolStarted closes the slider and adjust panel,
 * and onToolStopped counts calls to show tips. The fill/clean toggle lives both in fillCleanActive
 * and in the shared FILL_CLEAN enum constant.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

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
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SeekSlider;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.item2.OverlayState;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.model.GlowPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.util.TipHelper;

public class GlowView extends ToolView<GlowPanel> implements SeekSlider.OnValueChangeListener {
    /**
     * True after a fill and false after a clean. It is read when the item list is first built, to
     * pick the FILL_CLEAN label and icon.
     */
    public boolean fillCleanActive = false;

    /**
     * Each constant supplies the label and icon of one toolbar item. indexOfTool and
     * fastAdapter.select use the item's list position, not the constant's ordinal.
     */
    public enum GlowMode implements IconItem.IconProvider {
        MOVE(R.string.move, CommunityMaterial.Icon.cmd_cursor_move),
        DRAW(R.string.draw_blur, CommunityMaterial.Icon.cmd_brush),
        ERASE(R.string.erase, CommunityMaterial.Icon.cmd_eraser),
        INTENSITY(R.string.intensity, CommunityMaterial.Icon.cmd_tune_vertical),
        ADJUST(R.string.brush_size, CommunityMaterial.Icon.cmd_arrow_expand_all),
        FILL_CLEAN(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);

        public int nameRes;
        public CommunityMaterial.Icon icon;

        GlowMode(int nameRes, CommunityMaterial.Icon icon) {
            this.nameRes = nameRes;
            this.icon = icon;
        }

        /**
         * Enum constants are single shared instances, so this changes the label and icon for every
         * item and view built from that constant afterwards.
         */
        public void update(int nameRes, CommunityMaterial.Icon icon) {
            this.nameRes = nameRes;
            this.icon = icon;
        }

        @Override
        public CommunityMaterial.Icon getIcon() {
            return this.icon;
        }

        @Override
        public int getName() {
            return this.nameRes;
        }
    }

    private static final int LAYOUT_ID = R.layout.pes_component_view_blur_bg;
    private SPEHRecycler recycler;
    ItemAdapter<IconItem> adapter;
    ArrayList<IconItem> items;
    ImageView helpButton;
    private SeekSlider slider;

    /**
     * The list is built once and cached. Positions are MOVE 0, DRAW 1, ERASE 2, INTENSITY 3,
     * ADJUST 4 and FILL_CLEAN 5, and the hard-coded select calls in onBeforeShow and selectMode
     * rely on this order.
     */
    private ArrayList<IconItem> buildItems() {
        if (items != null) {
            return items;
        }

        items = new ArrayList<>();
        items.add(new IconItem(GlowMode.MOVE));
        items.add(new IconItem(GlowMode.DRAW));
        items.add(new IconItem(GlowMode.ERASE));
        IconItem intensityItem = new IconItem(GlowMode.INTENSITY);
        // Action-only items are made non-selectable, so tapping them leaves the current brush mode
        // highlighted.
        intensityItem.withSelectable(false);
        items.add(intensityItem);
        IconItem adjustItem = new IconItem(GlowMode.ADJUST);
        adjustItem.withSelectable(false);
        items.add(adjustItem);
        // Runs before the item is created, so the FILL_CLEAN label and icon match the current
        // fillCleanActive.
        updateFillCleanIcon(fillCleanActive);
        IconItem fillCleanItem = new IconItem(GlowMode.FILL_CLEAN);
        fillCleanItem.withSelectable(false);
        items.add(fillCleanItem);
        return items;
    }

    FastAdapter fastAdapter;
    AdjustController adjustController;
    protected GlowPanel panel;
    protected OverlayState state;
    TitleBarController titleBar;

    @Override
    protected Animator createHideAnimator(final View v) {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, recycler.getHeight(), 0));
        anim.addListener(new LayerTypeListener(v));
        anim.setDuration(300);
        return anim;
    }

    @Override
    protected int getLayoutRes() {
        return LAYOUT_ID;
    }

    @Override
    public void onToolStopped() {
        super.onToolStopped();
        // Counts tool stops over the view's life. The third stop shows the erase tip and the fifth
        // the adjust tip; other counts show none.
        stepCount++;
        if (stepCount == 3) {
            TipHelper.showTip(recycler, indexOfTool(GlowMode.ERASE), R.string.erase_blur_tip, "BLUR_ERASE_BRUSH");
        }
        if (stepCount == 5) {
            TipHelper.showTip(recycler, indexOfTool(GlowMode.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
        }
    }

    @Override
    public void onToolStarted() {
        super.onToolStarted();
        // When the tool starts, the intensity slider and the adjust panel are closed. The null
        // checks cover calls made before onBeforeShow has set these fields.
        if (slider != null && slider.getVisibility() == View.VISIBLE) {
            slider.setVisibility(View.GONE);
        }

        if (adjustController != null) {
            adjustController.hide();
        }
    }

    /**
     * Intensity spans 0 to 8 in 50 steps and starts at the state's current scale. The slider stays
     * hidden until INTENSITY is chosen.
     */
    public void resetSlider() {
        slider.setMin(0.0f);
        slider.setMax(8f);
        slider.setSteps(50);
        slider.setValue(state.scale);
        slider.setVisibility(View.GONE);
    }

    private void setupLongPress(final View anchor) {
        // Creates the title bar for the panel's host with only the compare action shown. Tapping
        // AFTER_BEFORE shows a toast with the long-press hint, and every click returns false.
        titleBar = new TitleBarController(anchor, this.panel.getHost());
        FastAdapter fastAdapter = this.titleBar.getToolAdapter();
        this.titleBar.showCompareOnly();
        fastAdapter.withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View v, IAdapter sourceAdapter, IItem item, int position) {
                // Assumes each title bar item is a HeaderItem whose header is a ToolAction; any
                // other item fails these casts.
                TitleBarController.ToolAction action = (TitleBarController.ToolAction)((HeaderItem)item).header;

                switch (action) {
                    case AFTER_BEFORE:
                        Toast.makeText(anchor.getContext(), ResourceHelper.getString(R.string.long_press_info), Toast.LENGTH_SHORT).show();
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * Number of onToolStopped calls since this view was created.
     */
    private int stepCount = 0;

    @Override
    protected void onBeforeShow(Context context, View v, GlowPanel panel) {
        super.onBeforeShow(context, v, panel);
        // panel and state must be set before AdjustController is built, because its constructor
        // reads this state.
        this.panel = panel;
        this.state = panel.layer;
        this.adjustController = new AdjustController(v, this.state);
        this.recycler = (SPEHRecycler)v.findViewById(R.id.blur_filter_settings);
        this.slider = (SeekSlider)v.findViewById(R.id.seekBar);
        this.slider.setOnSeekBarChangeListener(this);
        // Needs the slider found above and the state set, since it reads state.scale.
        resetSlider();
        this.adapter = new ItemAdapter<>();
        this.fastAdapter = FastAdapter.with(this.adapter);
        this.adapter.add(buildItems());
        // One item at a time can be selected, and a selected item may be deselected.
        this.fastAdapter.withSelectable(true);
        this.fastAdapter.withMultiSelect(false);
        this.fastAdapter.withSelectWithItemUpdate(false);
        this.fastAdapter.withAllowDeselection(true);
        this.fastAdapter.withOnClickListener(new OnClickListener<IconItem>() {
            @Override
            public boolean onClick(View view, IAdapter<IconItem> sourceAdapter, IconItem item, int position) {
                selectMode((GlowMode)item.provider);
                return true;
            }
        });
        this.recycler.setAdapter(this.fastAdapter);
        // Marks DRAW, position 1 in buildItems, as selected when the panel opens.
        this.fastAdapter.select(1, true);
        setupLongPress(v);
        TipHelper.showTip(recycler, indexOfTool(GlowMode.DRAW), R.string.blur_apply_tip, "BLUR_APPLY_BRUSH");
        helpButton = v.findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this tool's help through Analytics.showHelp with a fixed id.
                Analytics.showHelp(view.getContext(), "9-dEeGDFhQM");
            }
        });
    }

    /**
     * Linear search over the cached list. It returns -1 when the mode is absent, and that value is
     * passed to TipHelper unchanged.
     */
    private int indexOfTool(GlowMode mode) {
        for (int i = 0; i < buildItems().size(); i++) {
            if (buildItems().get(i).provider == mode) return i;
        }
        return -1;
    }

    /**
     * Changes the shared FILL_CLEAN constant rather than an item, so the adapter must be notified
     * before the new label and icon appear, as selectMode does.
     */
    public void updateFillCleanIcon(boolean active) {
        if (active) {
            GlowMode.FILL_CLEAN.update(R.string.clean, CommunityMaterial.Icon.cmd_guitar_pick_outline);
        } else {
            GlowMode.FILL_CLEAN.update(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);
        }
    }

    @Override
    public void onStopTracking(SeekSlider slider, float f) {

    }

    @Override
    public void onValueChanged(SeekSlider slider, float value) {
        // Each slider move writes the scale straight into the overlay state and refreshes the
        // layer. onStopTracking adds nothing when the drag ends.
        state.scale = value;
        state.refreshLayer();
    }

    @Override
    protected void onViewDetached() {

    }

    @Override
    protected Animator createShowAnimator(final View v) {
        // Fades out from 1 to 0 and slides down from 0 to recycler height.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(v, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, 0, recycler.getHeight()));
        set.addListener(new LayerTypeListener(v));
        set.setDuration(300);
        return set;
    }

    public void selectMode(GlowMode mode) {
        // The flags default to false, so any mode that doesn't set them closes the adjust panel
        // and the slider and turns symmetry off.
        boolean showAdjust = false;
        boolean showSlider = false;
        boolean isSymmetric = false;
        switch (mode) {
            case DRAW: {
                state.setStickerAsset(BrushType.NORMAL_BRUSH);
                break;
            }
            case ERASE: {
                state.setStickerAsset(BrushType.ERASE);
                TipHelper.showTip(recycler, indexOfTool(GlowMode.ERASE), R.string.erase_blur_tip, "BLUR_ERASE_BRUSH");
                break;
            }
            case INTENSITY: {
                showSlider = true;
                break;
            }
            case ADJUST: {
                // A second ADJUST tap closes the panel, since showAdjust is the inverse of its
                // current visibility.
                showAdjust = !adjustController.isVisible();
                TipHelper.showTip(recycler, indexOfTool(GlowMode.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
                break;
            }
            case FILL_CLEAN: {
                // Clears the selection first; the toggle below then picks which brush item to
                // reselect.
                fastAdapter.deselect();
                int select = 1;
                // Toggles between fill and clean: the layer's mask is cleared or filled when one
                // exists.
                if (fillCleanActive) {
                    fillCleanActive = false;
                    updateFillCleanIcon(fillCleanActive);
                    if (state.getLayer() != null) state.getLayer().onClear();
                } else {
                    fillCleanActive = true;
                    updateFillCleanIcon(fillCleanActive);
                    if (state.getLayer() != null) state.getLayer().onLoadingChanged(false);
                    select = 2;
                }
                // Rebinds the items so the FILL_CLEAN label and icon changed by
                // updateFillCleanIcon are drawn.
                fastAdapter.notifyAdapterDataSetChanged();
                // reselect DRAW (1) after a clean, ERASE (2) after a fill
                fastAdapter.select(select, true);
                break;
            }
            case MOVE: {
                TipHelper.showTip(recycler, indexOfTool(GlowMode.MOVE), R.string.mask_move_tip, "MASK_MOVE");
                // Only MOVE turns symmetry on; every other mode passes false below.
                isSymmetric = true;
                break;
            }
        }
        if (showAdjust) {
            // show reloads the slider values from the brush state before revealing the panel.
            adjustController.show();
        } else {
            adjustController.hide();
        }

        if (showSlider) {
            slider.setVisibility(View.VISIBLE);
        } else {
            slider.setVisibility(View.GONE);
        }
        state.setSymmetric(isSymmetric);
    }
}
