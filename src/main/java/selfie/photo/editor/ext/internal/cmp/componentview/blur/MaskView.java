/*
 * Runs the mask-editing bar: five IconItems built once by createOptions drive a BaseBrushState
 * taken from the MaskTool and an AdjustController panel. onBeforeShow binds the list and
 * preselects ERASE, and must run before selectTool, the animators or onToolStopped, which read
 * optionList, maskEditor and adjustController. Each click goes through selectTool, which picks a
 * brush type, toggles the adjust panel, or flips between fill and clean mode, and always ends by
 * setting the panel's visibility and the editor's symmetric flag. cleanMode is shared by
 * createOptions and selectTool, and it also rewrites the FILL_CLEAN enum constant's label and
 * icon.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.FastAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.canvas.StateListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.model.MaskTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.util.TipHelper;

public class MaskView extends ToolView<MaskTool> {
    private static final int layoutId;
    /**
     * True means FILL_CLEAN currently offers clean. createOptions reads it for the first label,
     * and each FILL_CLEAN click flips it.
     */
    public boolean cleanMode = true;
    private BaseBrushState maskEditor;
    private SPEHRecycler optionList;
    private FastAdapter optionAdapter;
    /**
     * Cached by createOptions in the order MOVE 0, ERASE 1, APPLY 2, ADJUST 3, FILL_CLEAN 4; the
     * hard-coded select indices rely on this order.
     */
    ArrayList<IconItem> options;
    AdjustController adjustController;

    /**
     * Counts onToolStopped calls for the staggered tips; nothing here resets it, so no further
     * tips come from it after the sixth stop.
     */
    private int clickCount = 0;


    /**
     * Linear search by provider identity over the cached list. It returns -1 when no item carries
     * tool; for example, indexOfTool(MaskOption.APPLY) is 2.
     */
    private int indexOfTool(MaskOption tool) {
        for (int i = 0; i < createOptions().size(); i++) {
            if (((IconItem) createOptions().get(i)).provider == tool) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onToolStopped() {
        super.onToolStopped();
        // Tips for the other options are shown on the 2nd, 4th and 6th stop.
        clickCount++;
        // For example, the third stop raises the count to 3 and shows nothing.
        if (clickCount == 2) {
            TipHelper.showTip(optionList, indexOfTool(MaskOption.APPLY), R.string.mask_apply_tip, "MASK_BRUSH");
        } else {
            if (clickCount == 4) {
                TipHelper.showTip(optionList, indexOfTool(MaskOption.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
            } else {
                if (clickCount == 6) {
                    TipHelper.showTip(optionList, indexOfTool(MaskOption.MOVE), R.string.mask_move_tip, "MASK_MOVE");
                }
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return layoutId;
    }

    @Override
    public void onToolStarted() {
        super.onToolStarted();
        // adjustController is null until onBeforeShow, hence the check; starting the tool always
        // closes the adjust panel.
        if (adjustController != null) {
            adjustController.hide();
        }
    }

    /**
     * Builds the list only on the first call, so cleanMode is read just then. ADJUST and
     * FILL_CLEAN are made unselectable so they act as buttons instead of taking the selection.
     */
    protected ArrayList<IconItem> createOptions() {
        if (options != null) {
            return options;
        }
        options = new ArrayList<>();
        options.add(new IconItem(MaskOption.MOVE));
        options.add(new IconItem(MaskOption.ERASE));
        options.add(new IconItem(MaskOption.APPLY));
        IconItem adjustItem = new IconItem(MaskOption.ADJUST);
        adjustItem.withSelectable(false);
        options.add(adjustItem);
        if (cleanMode) {
            // Enum constants are single shared instances, so this changes the label and icon for
            // every holder of FILL_CLEAN, not just this list.
            MaskOption.FILL_CLEAN.setNameAndIcon(R.string.clean,
                    CommunityMaterial.Icon.cmd_guitar_pick_outline);
        } else {
            MaskOption.FILL_CLEAN.setNameAndIcon(R.string.fill,
                    CommunityMaterial.Icon.cmd_guitar_pick);
        }
        IconItem fillCleanItem = new IconItem(MaskOption.FILL_CLEAN);
        fillCleanItem.withSelectable(false);
        options.add(fillCleanItem);
        return options;
    }

    @Override
    protected void onBeforeShow(Context context, View view,
                                MaskTool component) {
        super.onBeforeShow(context, view, component);
        // maskEditor must be set before AdjustController, selectTool and the fill/clean handling
        // use it.
        this.maskEditor = component.getTarget();
        this.adjustController = new AdjustController(view, this.maskEditor);
        this.optionList = (SPEHRecycler) view.findViewById(R.id.optionList);
        com.mikepenz.fastadapter.adapters.ItemAdapter stickerOptions = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        final com.mikepenz.fastadapter.adapters.ModelAdapter adapter = stickerOptions;
        this.optionAdapter = FastAdapter.with(adapter);
        this.optionList.setAdapter(this.optionAdapter);
        adapter.add(createOptions());
        this.optionAdapter.withSelectable(true);
        this.optionAdapter.withMultiSelect(false);
        this.optionAdapter.withSelectWithItemUpdate(false);
        this.optionAdapter.withAllowDeselection(true);
        this.optionAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<IconItem>() {
            @Override
            public boolean onClick(View view, com.mikepenz.fastadapter.IAdapter<IconItem> itemView, IconItem iItem, int i) {
                MaskView.this.selectTool((MaskOption) iItem.provider);
                return true;
            }
        });
        // Preselects ERASE at index 1 with the event flag set, so selectTool(ERASE) runs and the
        // editor starts with NORMAL_BRUSH and symmetric off.
        this.optionAdapter.select(1, true);
        TipHelper.showTip(this.optionList, indexOfTool(MaskOption.ERASE), R.string.eraser_tip, "MASK_ERASER");
    }

    @Override
    protected Animator createHideAnimator(View target) {
        // Fades target in and slides it up from one optionList height below, over 300 ms;
        // optionList must be bound first.
        AnimatorSet hideAnim = new AnimatorSet();
        hideAnim.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(target, "translationY",
                        (float) this.optionList.getHeight(), 0.0f)
        );

        hideAnim.addListener(new LayerTypeListener(target));
        hideAnim.setDuration(300);
        return hideAnim;
    }

    @Override
    protected Animator createShowAnimator(View target) {
        // Opposite motion: fades target out and slides it down by the list height over 300 ms.
        AnimatorSet showAnim = new AnimatorSet();
        showAnim.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(target, "translationY", 0f,
                        (float) this.optionList.getHeight())
        );

        showAnim.addListener(new LayerTypeListener(target));
        showAnim.setDuration(300);
        return showAnim;
    }

    @Override
    protected void onViewDetached() {
    }

    /**
     * Every path ends with the shared step after the switch, so these two locals decide the
     * outcome; computeVisibility stays false for all options except ADJUST.
     */
    public void selectTool(MaskOption tool) {
        boolean computeVisibility = false;
        // Only MOVE leaves the editor in symmetric mode.
        boolean symmetric = true;
        switch (tool) {
            case FILL_CLEAN: {
                // Clears the selection first, so only the index chosen below ends up selected.
                this.optionAdapter.deselect();
                int selectIndex;
                // Example: with cleanMode true, the button switches to fill, the layer (if any)
                // gets onClear, and APPLY at index 2 is selected. With cleanMode false, it
                // switches back to clean, calls onLoadingChanged(false) and selects ERASE at index
                // 1. The layer must implement StateListener or the cast throws.
                if (this.cleanMode) {
                    tool.setNameAndIcon(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);
                    selectIndex = 2;
                    if (this.maskEditor.getLayer() != null) {
                        ((StateListener) this.maskEditor.getLayer()).onClear();
                    }

                    this.cleanMode = false;
                } else {
                    tool.setNameAndIcon(R.string.clean, CommunityMaterial.Icon.cmd_guitar_pick_outline);
                    selectIndex = 1;
                    if (this.maskEditor.getLayer() != null) {
                        ((StateListener) this.maskEditor.getLayer()).onLoadingChanged(false);
                    }

                    this.cleanMode = true;
                }

                // Redraws every item so the new FILL_CLEAN label and icon appear before the
                // reselection.
                this.optionAdapter.notifyAdapterDataSetChanged();
                this.optionAdapter.select(selectIndex, true);
                symmetric = false;
                break;
            }
            case ADJUST:
                // Acts as a toggle: the panel is shown only if it was hidden when ADJUST was
                // clicked; otherwise the shared step below hides it.
                boolean showAdjust = !this.adjustController.isVisible();
                TipHelper.showTip(this.optionList, indexOfTool(MaskOption.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
                computeVisibility = showAdjust;
                symmetric = false;
                break;
            case APPLY:
                // APPLY sets the BrushType.ERASE asset on the editor, while the ERASE option below
                // sets NORMAL_BRUSH.
                this.maskEditor.setStickerAsset(BrushType.ERASE);
                TipHelper.showTip(this.optionList, indexOfTool(MaskOption.APPLY), R.string.mask_apply_tip, "MASK_BRUSH");
                symmetric = false;
                break;
            case ERASE:
                this.maskEditor.setStickerAsset(BrushType.NORMAL_BRUSH);
                symmetric = false;
                break;
            case MOVE:
                TipHelper.showTip(this.optionList, indexOfTool(MaskOption.MOVE), R.string.mask_move_tip, "MASK_MOVE");
                break;
            default:
                symmetric = false;
        }

        if (computeVisibility) {
            this.adjustController.show();
        } else {
            this.adjustController.hide();
        }

        this.maskEditor.setSymmetric(symmetric);
    }

    /**
     * Label and icon providers for the option items. labelRes and icon are mutable and shared by
     * every user of a constant, which lets FILL_CLEAN swap between fill and clean.
     */
    public enum MaskOption implements IconItem.IconProvider {
        ERASE(R.string.erase, CommunityMaterial.Icon.cmd_eraser),
        APPLY(R.string.apply, CommunityMaterial.Icon.cmd_brush),
        ADJUST(R.string.size, CommunityMaterial.Icon.cmd_arrow_expand_all),
        FILL_CLEAN(R.string.fill, CommunityMaterial.Icon.cmd_basket_fill),
        MOVE(R.string.move, CommunityMaterial.Icon.cmd_cursor_move);

        public int labelRes;
        public CommunityMaterial.Icon icon;

        MaskOption(int labelRes, CommunityMaterial.Icon icon) {
            this.labelRes = labelRes;
            this.icon = icon;
        }

        public void setNameAndIcon(int labelRes, CommunityMaterial.Icon icon) {
            this.labelRes = labelRes;
            this.icon = icon;
        }

        @Override
        public CommunityMaterial.Icon getIcon() {
            return icon;
        }

        @Override
        public int getName() {
            return labelRes;
        }


    }

    static {
        layoutId = R.layout.pes_component_view_mask;
    }
}
