/*
 * Drives the background-removal panel: a list of mask tools plus an adjust overlay and a compare
 * toolbar, working on the PlainBrushState held by the ImageLayerPanel. onBeforeShow sets component
 * and editor, builds the list and wires the listeners; selectTool then applies each tap to the
 * editor. The FILL_CLEAN item toggles editor.enabled, which clears or reloads the render step and
 * swaps the item's label and icon. Because that label lives on a shared enum constant, buildItems
 * re-syncs it from editor.enabled when the list is first built.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.FastAdapter;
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
import selfie.photo.editor.ext.internal.cmp.item2.PlainBrushState;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.mask.layer.DotPatternRenderStep;
import selfie.photo.editor.ext.internal.cmp.model.ImageLayerPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.util.TipHelper;

public class BgRemoveView extends ToolView<ImageLayerPanel> {
    private static final int layoutId = R.layout.pes_bg_removel_component_view;
    protected ImageLayerPanel component;
    protected PlainBrushState editor;
    AdjustController indicator;
    ImageView helpButton;
    ArrayList<IconItem> items;
    TitleBarController toolbar;
    private SPEHRecycler optionList;
    /**
     * Counts onToolStopped calls; tips fire only when it reaches 2 and 4.
     */
    public int clickCount = 0;
    private FastAdapter adapter;

    /**
     * Alpha goes from 0 to 1 and translationY from the list height to 0 over 300 ms; it needs
     * optionList, so it relies on onBeforeShow having run.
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
     * Two separate ifs, but the counts are exclusive, so at most one tip shows per stop: BRUSH at
     * the 2nd stop and ADJUST at the 4th.
     */
    @Override
    public void onToolStopped() {
        super.onToolStopped();
        ++this.clickCount;
        if (this.clickCount == 2) {
            TipHelper.showTip(this.optionList, this.indexOf(BgRemoveView.Tool.BRUSH), R.string.bg_draw_tip, "BG_BRUSH");
        }
        if (this.clickCount == 4) {
            TipHelper.showTip(this.optionList, this.indexOf(BgRemoveView.Tool.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
        }
    }

    /**
     * indicator is created in onBeforeShow, hence the null check before hiding it.
     */
    @Override
    public void onToolStarted() {
        super.onToolStarted();
        if (this.indicator != null) {
            this.indicator.hide();
        }
    }

    @Override
    protected void onViewDetached() {
    }

    /**
     * Builds the list once as MOVE, ERASE, BRUSH, ADJUST, FILL_CLEAN (positions 0 to 4), with
     * ADJUST and FILL_CLEAN non-selectable. It reads editor.enabled, so editor must already be
     * set.
     */
    protected ArrayList<IconItem> buildItems() {
        if (this.items != null) {
            return this.items;
        } else {
            this.items = new ArrayList();
            this.items.add(new IconItem(BgRemoveView.Tool.MOVE));
            this.items.add(new IconItem(BgRemoveView.Tool.ERASE));
            this.items.add(new IconItem(BgRemoveView.Tool.BRUSH));
            ArrayList list = this.items;
            IconItem item = new IconItem(BgRemoveView.Tool.ADJUST);
            item.withSelectable(false);
            list.add(item);
            // Tool constants are single instances shared by every BgRemoveView, so the label and
            // icon are reset here from this editor's state before the item is created.
            if (this.editor.enabled) {
                BgRemoveView.Tool.FILL_CLEAN.setLabelAndIcon(R.string.clean, CommunityMaterial.Icon.cmd_guitar_pick_outline);
            } else {
                BgRemoveView.Tool.FILL_CLEAN.setLabelAndIcon(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);
            }

            list = this.items;
            item = new IconItem(BgRemoveView.Tool.FILL_CLEAN);
            item.withSelectable(false);
            list.add(item);
            return this.items;
        }
    }

    /**
     * Only the compare action is shown. AFTER_BEFORE just shows a hint toast, and returning false
     * leaves the click unconsumed.
     */
    private void setupToolbar(final View root) {
        this.toolbar = new TitleBarController(root, this.component.getHost());
        FastAdapter toolAdapter = this.toolbar.getToolAdapter();
        this.toolbar.showCompareOnly();
        toolAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener() {
            @Override
            public boolean onClick(View view, com.mikepenz.fastadapter.IAdapter itemView, com.mikepenz.fastadapter.IItem headerItem, int i) {
                TitleBarController.ToolAction action = (TitleBarController.ToolAction) ((HeaderItem) headerItem).header;
                switch (action) {
                    case AFTER_BEFORE:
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
     * editor is assigned before AdjustController and buildItems, since both use it.
     */
    @Override
    protected void onBeforeShow(Context context, final View root, final ImageLayerPanel panel) {
        super.onBeforeShow(context, root, panel);
        this.component = panel;
        this.editor = panel.layer;
        this.indicator = new AdjustController(root, this.editor);
        this.optionList = (SPEHRecycler) root.findViewById(R.id.optionList);
        // The item adapter is kept only locally; later refreshes go through this.adapter.
        com.mikepenz.fastadapter.adapters.ModelAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        this.adapter = FastAdapter.with(itemAdapter);
        this.optionList.setAdapter(this.adapter);
        itemAdapter.add(this.buildItems());
        this.adapter.withSelectable(true);
        this.adapter.withMultiSelect(false);
        this.adapter.withSelectWithItemUpdate(false);
        this.adapter.withAllowDeselection(true);
        this.adapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<IconItem>() {
            @Override
            public boolean onClick(View view, com.mikepenz.fastadapter.IAdapter<IconItem> itemView, IconItem iconItem, int i) {
                // Unlike BeautyView, the selection state is not passed on; selectTool works from
                // the tool alone.
                BgRemoveView.this.selectTool((BgRemoveView.Tool) iconItem.provider);
                return true;
            }
        });
        // Position 1 is ERASE in buildItems order, so the panel opens with that tool highlighted.
        this.adapter.select(1, true);
        this.setupToolbar(root);
        // The first tip is anchored at ERASE's position in the list.
        TipHelper.showTip(this.optionList, this.indexOf(BgRemoveView.Tool.ERASE), R.string.bg_remove_tip, "BG_ERASER");
        this.helpButton = (ImageView) root.findViewById(R.id.help);
        this.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.showHelp(view.getContext(), "FPr5cFYQSSI");
            }
        });
    }

    /**
     * Linear search by provider identity over the cached list; it returns -1 when the tool is
     * absent.
     */
    private int indexOf(Tool tool) {
        for (int i = 0; i < this.buildItems().size(); ++i) {
            if (((IconItem) this.buildItems().get(i)).provider == tool) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The reverse of createHideAnimator: alpha goes from 1 to 0 and translationY from 0 to the
     * list height.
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
     * symmetric is true only for MOVE and showIndicator only for ADJUST. Both are applied after
     * the switch, so every other tool turns symmetry off and hides the overlay.
     */
    public void selectTool(Tool tool) {
        boolean symmetric = false;
        boolean showIndicator = false;
        switch (tool) {
            case MOVE:
                symmetric = true;
                TipHelper.showTip(this.optionList, this.indexOf(BgRemoveView.Tool.MOVE), R.string.mask_move_tip, "MASK_MOVE");
                break;
            case ERASE:
                // The ERASE item switches the editor to the NORMAL_BRUSH asset; the BRUSH item
                // below uses the ERASE asset.
                this.editor.setStickerAsset(BrushType.NORMAL_BRUSH);
                break;
            case BRUSH:
                this.editor.setStickerAsset(BrushType.ERASE);
                TipHelper.showTip(this.optionList, this.indexOf(BgRemoveView.Tool.BRUSH), R.string.bg_draw_tip, "BG_BRUSH");
                break;
            case ADJUST:
                TipHelper.showTip(this.optionList, this.indexOf(BgRemoveView.Tool.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
                showIndicator = true;
                break;
            case FILL_CLEAN:
                // Toggles the mask between filled and cleared, swapping the item's label and icon
                this.adapter.deselect();
                // Chooses the item to re-select after the toggle. Turning the mask off selects
                // position 2 (BRUSH); turning it on sets this to 1 (ERASE).
                int selectPos = 2;
                if (this.editor.enabled) {
                    tool.setLabelAndIcon(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);
                    // The layer may be null, so the clear call is skipped in that case; enabled is
                    // still updated below.
                    if (this.editor.getLayer() != null) {
                        ((DotPatternRenderStep) this.editor.getLayer()).onClear();
                    }

                    this.editor.enabled = false;
                } else {
                    selectPos = 1;
                    tool.setLabelAndIcon(R.string.clean, CommunityMaterial.Icon.cmd_guitar_pick_outline);
                    if (this.editor.getLayer() != null) {
                        ((DotPatternRenderStep) this.editor.getLayer()).onLoadingChanged(false);
                    }

                    this.editor.enabled = true;
                }

                // A full refresh makes FILL_CLEAN redraw with the label and icon just written to
                // the enum. Selection is then re-applied at selectPos because of the earlier
                // deselect.
                this.adapter.notifyAdapterDataSetChanged();
                this.adapter.select(selectPos, true);
        }

        if (showIndicator) {
            this.indicator.show();
        } else {
            this.indicator.hide();
        }

        // Runs for every tool, so symmetry stays on only while MOVE is the last tool tapped.
        this.editor.setSymmetric(symmetric);
    }

    /**
     * labelRes and icon are mutable, and because each constant exists once, a change made through
     * setLabelAndIcon is seen by every list that shows that tool.
     */
    public static enum Tool implements IconItem.IconProvider {
        MOVE(R.string.move, CommunityMaterial.Icon.cmd_cursor_move),
        ERASE(R.string.erase, CommunityMaterial.Icon.cmd_eraser),
        BRUSH(R.string.apply, CommunityMaterial.Icon.cmd_brush),
        ADJUST(R.string.size, CommunityMaterial.Icon.cmd_arrow_expand_all),
        FILL_CLEAN(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);

        public int labelRes;
        public CommunityMaterial.Icon icon;

        private Tool(int labelRes, CommunityMaterial.Icon icon) {
            this.labelRes = labelRes;
            this.icon = icon;
        }

        /**
         * Used only to swap FILL_CLEAN between its fill and clean appearances; the adapter must be
         * refreshed for the change to appear.
         */
        public void setLabelAndIcon(int labelRes, CommunityMaterial.Icon icon) {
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
