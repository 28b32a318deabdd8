/*
 * Drives the beauty brush panel: a horizontal list of tool icons, an optional value slider, a
 * size-adjust overlay and a compare toolbar, all acting on the BrushSettings layer held by the
 * BrushPanel. onBeforeShow looks up the views, fills the list from buildItems and wires the
 * listeners, so every other method that touches optionList, slider, indicator or editor depends on
 * it having run first. A tap on an icon goes to selectTool, which picks the brush asset, slider
 * range and overlay visibility and records currentTool. Later slider moves reach onValueChanged,
 * which uses currentTool to choose which editor setting to write.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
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
import selfie.photo.editor.ext.internal.cmp.effect.BrushSettings;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.model.BrushPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.util.TipHelper;

public class BeautyView extends ToolView<BrushPanel> implements SeekSlider.OnValueChangeListener {
    private static final int layoutId = R.layout.pes_bty_layout;
    private SeekSlider slider;
    private BrushPanel component;
    private BrushSettings editor;
    private SPEHRecycler optionList;
    private FastAdapter adapter;
    private ItemAdapter itemList;
    ImageView helpButton;
    private TitleBarController toolbar;
    /**
     * Cached by buildItems on its first call and returned as-is afterwards, so list positions stay
     * fixed for the life of this view.
     */
    private ArrayList<IconItem> items;
    private AdjustController indicator;
    /**
     * Chooses which BrushSettings value onValueChanged writes; it starts as SMOOTH to match the
     * item that onBeforeShow selects at position 1.
     */
    private BeautyTool currentTool;
    /**
     * Counts onToolStopped calls so that follow-up tips appear only on the 2nd and 4th stop.
     */
    private int clickCount;

    public BeautyView() {
        this.currentTool = BeautyTool.SMOOTH;
        this.clickCount = 0;
    }

    /**
     * Plays alpha from 0 to 1 and translationY from the list's current height to 0 together over
     * 300 ms; it reads optionList, so it needs onBeforeShow to have run.
     */
    @Override
    protected Animator createHideAnimator(View v) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(v, "alpha", new float[]{0.0F, 1.0F}), ObjectAnimator.ofFloat(v, "translationY", new float[]{(float) this.optionList.getHeight(), 0.0F}));
        animatorSet.addListener(new LayerTypeListener(v));
        animatorSet.setDuration(300L);
        return animatorSet;
    }

    @Override
    protected int getLayoutRes() {
        return layoutId;
    }

    /**
     * Each stop increments clickCount; only the counts 2 and 4 trigger a tip, so from the 5th stop
     * on nothing more is shown.
     */
    @Override
    public void onToolStopped() {
        super.onToolStopped();
        ++this.clickCount;
        if (this.clickCount == 2) {
            TipHelper.showTip(this.optionList, this.indexOf(BeautyView.BeautyTool.ERASER), R.string.erase_beauty_tip, "ERASE_BEAUTY");
        } else if (this.clickCount == 4) {
            TipHelper.showTip(this.optionList, this.indexOf(BeautyView.BeautyTool.MOVE), R.string.mask_move_tip, "MASK_MOVE");
        }
    }

    /**
     * The null checks are needed because slider and indicator are only assigned in onBeforeShow;
     * when they exist, the slider and the adjust overlay start hidden.
     */
    @Override
    public void onToolStarted() {
        super.onToolStarted();
        if (this.slider != null) {
            this.slider.setVisibility(View.GONE);
        }

        if (this.indicator != null) {
            this.indicator.hide();
        }
    }

    /**
     * Builds the list once, in the order MOVE, SMOOTH, INTENSITY, CLARITY, ADJUST, ERASER
     * (positions 0 to 5). INTENSITY and ADJUST are marked non-selectable, so tapping them runs
     * selectTool without moving the single selection. BRIGHTNESS and FILL_CLEAN are never added,
     * so indexOf returns -1 for them.
     */
    public ArrayList<IconItem> buildItems() {
        if (this.items != null) {
            return this.items;
        } else {
            this.items = new ArrayList();
            this.items.add(new IconItem(BeautyTool.MOVE));
            this.items.add(new IconItem(BeautyTool.SMOOTH));
            ArrayList list = this.items;
            IconItem item = new IconItem(BeautyTool.INTENSITY);
            item.withSelectable(false);
            list.add(item);
            this.items.add(new IconItem(BeautyTool.CLARITY));
            list = this.items;
            item = new IconItem(BeautyTool.ADJUST);
            item.withSelectable(false);
            list.add(item);
            this.items.add(new IconItem(BeautyTool.ERASER));
            return this.items;
        }
    }

    /**
     * Shows only the compare action in the title bar. A tap on AFTER_BEFORE only shows a hint
     * toast; the listener ignores every other action.
     */
    private void setupToolbar(final View root) {
        this.toolbar = new TitleBarController(root, this.component.getHost());
        FastAdapter toolAdapter = this.toolbar.getToolAdapter();
        this.toolbar.showCompareOnly();
        toolAdapter.withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View view, IAdapter itemView, IItem headerItem, int i) {
                TitleBarController.ToolAction action = (TitleBarController.ToolAction) ((HeaderItem) headerItem).header;
                switch (action) {
                    case AFTER_BEFORE:
                        Toast.makeText(root.getContext(), ResourceHelper.getString(R.string.long_press_info), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the click unconsumed, so the adapter's own click handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * The order matters here. editor must be set before AdjustController is built from it, and
     * optionList must be set before items are added, selected or used for tips.
     */
    @Override
    protected void onBeforeShow(Context context, final View root, final BrushPanel panel) {
        super.onBeforeShow(context, root, panel);
        this.optionList = (SPEHRecycler) root.findViewById(R.id.beauty_settings);
        this.slider = (SeekSlider) root.findViewById(R.id.seekBar);
        this.component = panel;
        this.editor = panel.getLayer();
        this.helpButton = (ImageView) root.findViewById(R.id.helpBeautify);
        this.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.showHelp(view.getContext(), "XRM8R6MQcFo");
            }
        });
        this.indicator = new AdjustController(root, this.editor);
        this.itemList = new ItemAdapter<>();
        this.adapter = FastAdapter.with(this.itemList);
        this.optionList.setAdapter(this.adapter);
        // buildItems returns the cached list, so the adapter positions match what indexOf reports.
        this.itemList.add(this.buildItems());
        // Single selection with deselection allowed means tapping the selected item again clears
        // it. The click handler then receives isSelected() as false.
        this.adapter.withSelectable(true);
        this.adapter.withMultiSelect(false);
        this.adapter.withSelectWithItemUpdate(false);
        this.adapter.withAllowDeselection(true);
        this.adapter.withOnClickListener(new OnClickListener<IconItem>() {
            @Override
            public boolean onClick(View view, IAdapter<IconItem> itemView, IconItem iconItem, int i) {
                // The item's selection state after the tap is passed as needValue; selectTool
                // overrides it for every tool except CLARITY and BRIGHTNESS.
                BeautyView.this.selectTool((BeautyTool) iconItem.provider, iconItem.isSelected());
                return true;
            }
        });
        this.slider.setOnSeekBarChangeListener(this);
        this.slider.setVisibility(View.GONE);
        // Position 1 is SMOOTH in buildItems order, matching the initial currentTool.
        this.adapter.select(1, true);
        this.setupToolbar(root);
        // SMOOTH's list position anchors the first tip, which tells the user to apply the beauty
        // brush.
        TipHelper.showTip(this.optionList, this.indexOf(BeautyTool.SMOOTH), R.string.apply_beauty_tip, "APPLY_BEAUTY");
    }

    /**
     * SMOOTH and INTENSITY both write strength, CLARITY writes spacing and BRIGHTNESS writes
     * jitter. Each write is followed by refreshLayer so the change is redrawn; for MOVE, ADJUST or
     * ERASER the value is ignored.
     */
    @Override
    public void onValueChanged(SeekSlider slider, float newValue) {
        switch (this.currentTool) {
            case SMOOTH:
            case INTENSITY:
                this.editor.setStrength(newValue);
                this.editor.refreshLayer();
                break;
            case CLARITY:
                this.editor.setSpacing(newValue);
                this.editor.refreshLayer();
                break;
            case BRIGHTNESS:
                this.editor.setJitter(newValue);
                this.editor.refreshLayer();
        }

    }

    @Override
    public void onStopTracking(SeekSlider slider, float progress) {
    }

    /**
     * Linear search over the cached item list by provider identity; it returns -1 when the tool is
     * not in the list.
     */
    private int indexOf(BeautyTool tool) {
        for (int i = 0; i < this.buildItems().size(); ++i) {
            if (((IconItem) this.buildItems().get(i)).provider == tool) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void onViewDetached() {
    }

    /**
     * Mirror of createHideAnimator: alpha goes from 1 to 0 and translationY from 0 to the list
     * height, over 300 ms.
     */
    @Override
    protected Animator createShowAnimator(View v) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(v, "alpha", new float[]{1.0F, 0.0F}), ObjectAnimator.ofFloat(v, "translationY", new float[]{0.0F, (float) this.optionList.getHeight()}));
        animatorSet.addListener(new LayerTypeListener(v));
        animatorSet.setDuration(300L);
        return animatorSet;
    }

    /**
     * needValue decides whether the slider shows and needTool whether the adjust overlay shows.
     * symmetric is true only for MOVE, and because setSymmetric runs on every call, any other tool
     * turns it back off.
     */
    private void selectTool(BeautyTool tool, boolean needValue) {
        boolean needTool = false;
        boolean symmetric = false;
        switch (tool) {
            case MOVE:
                TipHelper.showTip(this.optionList, this.indexOf(BeautyTool.MOVE), R.string.mask_move_tip, "MASK_MOVE");
                needValue = false;
                symmetric = true;
                break;
            case SMOOTH:
                this.editor.setStickerAsset(BrushType.NORMAL_BRUSH);
                needValue = false;
                break;
            // Sets the slider to 0 to 4 in 4 steps, then loads the editor's current strength so
            // the thumb starts at the stored value.
            case INTENSITY:
                needValue = true;
                this.slider.setMin(0.0F);
                this.slider.setMax(4.0F);
                this.slider.setSteps(4);
                this.slider.setValue(this.editor.getStrength());
                this.editor.setStickerAsset(BrushType.NORMAL_BRUSH);
                break;
            // needValue is not reassigned in this case, so the slider is shown only if the CLARITY
            // item is still selected after the tap; a second tap that deselects it hides the
            // slider. The range is -0.5 to 0.5 in 1024 steps, seeded from the current spacing.
            case CLARITY:
                this.slider.setMin(-0.5F);
                this.slider.setMax(0.5F);
                this.slider.setSteps(1024);
                this.slider.setValue(this.editor.getSpacing());
                this.editor.setStickerAsset(BrushType.NORMAL_BRUSH);
                break;
            // Range 0 to 1 in 100 steps, seeded from the editor's current jitter.
            case BRIGHTNESS:
                this.slider.setMin(0.0F);
                this.slider.setMax(1.0F);
                this.slider.setSteps(100);
                this.slider.setValue(this.editor.getJitter());
                this.editor.setStickerAsset(BrushType.NORMAL_BRUSH);
                break;
            // Only this tool switches the brush to the erase asset; SMOOTH, INTENSITY, CLARITY and
            // BRIGHTNESS restore NORMAL_BRUSH.
            case ERASER:
                this.editor.setStickerAsset(BrushType.ERASE);
                TipHelper.showTip(this.optionList, this.indexOf(BeautyTool.ERASER), R.string.erase_beauty_tip, "ERASE_BEAUTY");
                needValue = false;
                break;
            // needTool flips on the overlay's current visibility, so repeated taps on ADJUST
            // alternate between showing and hiding it. For example, when the overlay is hidden,
            // needTool becomes true and show() runs.
            case ADJUST:
                needTool = !this.indicator.isVisible();
                TipHelper.showTip(this.optionList, this.indexOf(BeautyTool.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
                needValue = false;
                break;
            default:
                needValue = false;
                break;
        }

        if (needValue) {
            this.slider.setVisibility(View.VISIBLE);
        } else {
            this.slider.setVisibility(View.GONE);
        }

        if (needTool) {
            this.indicator.show();
        } else {
            this.indicator.hide();
        }

        // Recorded after the slider is set up, so later onValueChanged calls route to this tool's
        // setting.
        this.currentTool = tool;
        this.editor.setSymmetric(symmetric);
    }

    /**
     * Each constant supplies the label string and icon shown by IconItem. The declaration order
     * here is not the list order; list positions come from buildItems.
     */
    public static enum BeautyTool implements IconItem.IconProvider {
        MOVE(R.string.move, CommunityMaterial.Icon.cmd_cursor_move),
        SMOOTH(R.string.smooth, CommunityMaterial.Icon.cmd_face),
        BRIGHTNESS(R.string.brighten, CommunityMaterial.Icon.cmd_lightbulb_outline),
        CLARITY(R.string.tone_intensity, CommunityMaterial.Icon.cmd_image_filter_vintage),
        ADJUST(R.string.size, CommunityMaterial.Icon.cmd_arrow_expand_all),
        ERASER(R.string.erase, CommunityMaterial.Icon.cmd_eraser),
        FILL_CLEAN(R.string.fill, CommunityMaterial.Icon.cmd_basket_fill),
        INTENSITY(R.string.intensity, CommunityMaterial.Icon.cmd_cisco_webex);

        public int labelRes;
        public CommunityMaterial.Icon icon;

        private BeautyTool(int labelRes, CommunityMaterial.Icon icon) {
            this.labelRes = labelRes;
            this.icon = icon;
        }

        @Override
        public CommunityMaterial.Icon getIcon() {
            return this.icon;
        }

        @Override
        public int getName() {
            return this.labelRes;
        }
    }
}
