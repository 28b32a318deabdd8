/*
 * Shows a row of mask tools (move, colour brush, eraser, size adjust, fill/clean) for a ColorTool
 * and turns each tap into a change on the model's PenItem layer. onBeforeShow must run first: it
 * stores the model and layer, builds the AdjustController size panel, fills the list from
 * getToolItems and routes clicks to selectTool. selectTool passes a BrushType to the layer, shows
 * the size panel only for ADJUST, toggles the layer's enabled flag for FILL_CLEAN and ends with
 * setSymmetric. The FILL_CLEAN label is kept on the shared enum constant and is re-derived from
 * canvas.enabled whenever the list is built. onToolStopped counts stops so that tips appear at
 * fixed points.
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
import selfie.photo.editor.ext.internal.cmp.item2.PenItem;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.mask.layer.FilterRenderer;
import selfie.photo.editor.ext.internal.cmp.model.ColorTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.util.TipHelper;

public class MaskToolsComponent extends ToolView<ColorTool> {

    private static final int layoutId = R.layout.pes_splash_component_view;

    /**
     * Built on first use by getToolItems and then cached for the component's life; positions in it
     * double as adapter indexes.
     */
    ArrayList<IconItem> toolItems;

    /**
     * The model's layer, set in onBeforeShow; selectTool reads and flips its enabled flag and
     * passes it the chosen BrushType.
     */
    protected PenItem canvas;

    protected ColorTool model;

    private FastAdapter adapter;
    private SPEHRecycler optionList;
    TitleBarController optionsHelper;
    AdjustController panelController;
    /**
     * Counts onToolStopped calls; tips fire only when it reaches exactly 2 or 5.
     */
    public int showCount = 0;

    ImageView helpButton;

    @Override
    protected int getLayoutRes() {
        return layoutId;
    }

    @Override
    protected void onViewDetached() {

    }

    /**
     * Each constant supplies a label resource and icon to an IconItem. Its fields are mutable and
     * enum constants are process-wide singletons, so calling setLabelAndIcon on FILL_CLEAN changes
     * that label for every list that uses it.
     */
    public enum ToolType implements IconItem.IconProvider {
        MOVE(R.string.move, CommunityMaterial.Icon.cmd_cursor_move),
        COLOR(R.string.color, CommunityMaterial.Icon.cmd_brush),
        BW(R.string.black_white, CommunityMaterial.Icon.cmd_eraser),
        ADJUST(R.string.size, CommunityMaterial.Icon.cmd_arrow_expand_all),
        FILL_CLEAN(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);

        public CommunityMaterial.Icon icon;
        public int labelRes;

        ToolType(int labelRes, CommunityMaterial.Icon icon) {
            this.labelRes = labelRes;
            this.icon = icon;
        }

        /**
         * Called only for FILL_CLEAN, to swap between the fill and clean label and icon.
         */
        public void setLabelAndIcon(int labelRes, CommunityMaterial.Icon icon) {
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

    /**
     * Linear search that compares each item's provider by identity and returns -1 when nothing
     * matches. Example: with the standard list, BW gives 2. It goes through getToolItems, so it
     * must not run before onBeforeShow has set canvas.
     */
    private int indexOfTool(ToolType option) {
        for (int i = 0; i < getToolItems().size(); i++) {
            if (getToolItems().get(i).provider == option) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onToolStopped() {
        super.onToolStopped();
        // Example: the first stop leaves showCount at 1 and shows nothing, the second shows the
        // eraser tip, the fifth shows the size tip, and later stops show no tip from here.
        showCount++;
        if (showCount == 2) {
            TipHelper.showTip(optionList, indexOfTool(ToolType.BW), R.string.splash_bw_tip, "SPLASH_BW_ERASER");
        }

        if (showCount == 5) {
            TipHelper.showTip(optionList, indexOfTool(ToolType.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
        }
    }

    @Override
    public void onToolStarted() {
        super.onToolStarted();
        // panelController stays null until onBeforeShow, so a start before the view is built skips
        // the hide.
        if (panelController != null) {
            panelController.hide();
        }
    }

    /**
     * The list is built once and cached, so later calls return it unchanged even if canvas.enabled
     * has changed. Its order fixes the positions used elsewhere: 0 MOVE, 1 COLOR, 2 BW, 3 ADJUST,
     * 4 FILL_CLEAN.
     */
    protected ArrayList<IconItem> getToolItems() {
        if (toolItems != null) {
            return toolItems;
        }

        toolItems = new ArrayList<>();
        toolItems.add(new IconItem(ToolType.MOVE));
        toolItems.add(new IconItem(ToolType.COLOR));
        toolItems.add(new IconItem(ToolType.BW));
        IconItem adjustItem = new IconItem(ToolType.ADJUST);
        // ADJUST and FILL_CLEAN are not selectable, so tapping them runs selectTool without taking
        // the highlight from the current brush.
        adjustItem.withSelectable(false);
        toolItems.add(adjustItem);

        // The label offers the opposite of the current state: an enabled layer gets the clean
        // label, a disabled one the fill label.
        if (canvas.enabled) {
            ToolType.FILL_CLEAN.setLabelAndIcon(R.string.clean, CommunityMaterial.Icon.cmd_guitar_pick_outline);
        } else {
            ToolType.FILL_CLEAN.setLabelAndIcon(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);
        }
        IconItem fillItem = new IconItem(ToolType.FILL_CLEAN);
        fillItem.withSelectable(false);
        toolItems.add(fillItem);
        return toolItems;
    }

    /**
     * Set up the long press compare option
     *
     * @param view rootView
     */
    private void setupLongPressHint(View view) {
        // The title bar is built on the root view and the model's host, then limited to its
        // compare button.
        optionsHelper = new TitleBarController(view, model.getHost());
        FastAdapter adapter = optionsHelper.getToolAdapter();
        optionsHelper.showCompareOnly();
        adapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener() {
            @Override
            public boolean onClick(View v, com.mikepenz.fastadapter.IAdapter source, com.mikepenz.fastadapter.IItem f, int position) {
                // Each header item carries a ToolAction, and only AFTER_BEFORE reacts, with a
                // toast about long pressing. Returning false leaves the click unconsumed.
                TitleBarController.ToolAction action = (TitleBarController.ToolAction) ((HeaderItem) f).header;
                switch (action) {
                    case AFTER_BEFORE:
                        Toast.makeText(view.getContext(), ResourceHelper.getString(R.string.long_press_info), Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onBeforeShow(Context context, View view, ColorTool model) {
        super.onBeforeShow(context, view, model);

        // model and canvas must be set before AdjustController is built and before getToolItems
        // runs, because getToolItems reads canvas.enabled.
        this.model = model;
        this.canvas = model.layer;
        panelController = new AdjustController(view, canvas);
        optionList = (SPEHRecycler) view.findViewById(R.id.optionList);

        // The ItemAdapter holds the items and FastAdapter wraps it for the RecyclerView; the items
        // are added after the adapter is attached.
        com.mikepenz.fastadapter.adapters.ModelAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        adapter = FastAdapter.with(itemAdapter);
        optionList.setAdapter(adapter);
        itemAdapter.add(getToolItems());

        // Single selection that may be cleared, with no item redraw on select.
        adapter.withSelectable(true);
        adapter.withMultiSelect(false);
        adapter.withSelectWithItemUpdate(false);
        adapter.withAllowDeselection(true);
        adapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<IconItem>() {
            @Override
            public boolean onClick(View v, com.mikepenz.fastadapter.IAdapter<IconItem> source, IconItem f, int position) {
                // The provider is a ToolType here, because getToolItems builds every item from
                // one.
                selectTool((ToolType) f.provider);
                return true;
            }
        });

        // Position 1 is COLOR, so the panel opens with the brush highlighted.
        adapter.select(1, true);

        setupLongPressHint(view);

        // Points the colour-brush tip at COLOR's position every time the panel is prepared.
        TipHelper.showTip(optionList, indexOfTool(ToolType.COLOR), R.string.splash_color_tip, "SPLASH_COLOR_BRUSH");

        helpButton = (ImageView) view.findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.showHelp(v.getContext(), "oUwALrHGVOI");
            }
        });
    }

    @Override
    protected Animator createHideAnimator(View root) {
        // Fades the root in from transparent and slides it up by the option list's height into
        // place over 300 ms. It reads optionList, so onBeforeShow must have run.
        AnimatorSet a = new AnimatorSet();
        a.playTogether(
                ObjectAnimator.ofFloat(root, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(root, "translationY", optionList.getHeight(), 0f)
        );
        a.addListener(new LayerTypeListener(root));
        a.setDuration(300);
        return a;
    }

    @Override
    protected Animator createShowAnimator(View root) {
        // The reverse of the other animator: fades the root out and slides it down by the option
        // list's height over 300 ms.
        AnimatorSet a = new AnimatorSet();
        a.playTogether(
                ObjectAnimator.ofFloat(root, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(root, "translationY", 0f, optionList.getHeight())
        );
        a.addListener(new LayerTypeListener(root));
        a.setDuration(300);
        return a;
    }

    public void selectTool(ToolType toolType) {
        // Every case except MOVE clears hideTool, and only ADJUST sets showAdjust; together the
        // two flags drive the size panel and the setSymmetric call below.
        boolean hideTool = true;
        boolean showAdjust = false;
        switch (toolType) {
            case BW:
                // BW and COLOR choose the brush by handing the layer BrushType.ERASE or
                // NORMAL_BRUSH.
                canvas.setStickerAsset(BrushType.ERASE);

                TipHelper.showTip(optionList, indexOfTool(ToolType.BW), R.string.splash_bw_tip, "SPLASH_BW_ERASER");

                hideTool = false;
                break;
            case COLOR:
                canvas.setStickerAsset(BrushType.NORMAL_BRUSH);
                hideTool = false;
                break;

            case MOVE:
                TipHelper.showTip(optionList, indexOfTool(ToolType.MOVE), R.string.mask_move_tip, "MASK_MOVE");
                break;

            case ADJUST:
                TipHelper.showTip(optionList, indexOfTool(ToolType.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");

                hideTool = false;
                showAdjust = true;
                break;
            case FILL_CLEAN:

                // Toggles canvas.enabled and flips the label to the opposite action. With no layer,
                // only the flag, label and selection change. The layer is cast to FilterRenderer,
                // so any other layer type throws ClassCastException.
                int toSelect = 0;
                // Clears the highlight first, so that after the reselect below exactly one item is
                // selected.
                adapter.deselect();
                // Example: with enabled false, a tap sets the clean label, notifies the layer,
                // sets enabled to true and selects position 1 (COLOR); the next tap reverses this
                // and selects position 2 (BW). Both positions depend on the order in getToolItems.
                if (canvas.enabled) {
                    toolType.setLabelAndIcon(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);
                    if (canvas.getLayer() != null) {
                        ((FilterRenderer) canvas.getLayer()).onClear();
                    }
                    canvas.enabled = false;
                    toSelect = 2;
                } else {
                    toolType.setLabelAndIcon(R.string.clean, CommunityMaterial.Icon.cmd_guitar_pick_outline);
                    if (canvas.getLayer() != null) {
                        ((FilterRenderer) canvas.getLayer()).onLoadingChanged(false);
                    }
                    canvas.enabled = true;
                    toSelect = 1;
                }
                // The enum label was changed in place, so a full refresh is needed for the
                // FILL_CLEAN row to redraw with its new text and icon.
                adapter.notifyAdapterDataSetChanged();
                adapter.select(toSelect, true);
                hideTool = false;
                break;
            default:
                hideTool = false;
                break;
        }

        // Every tool except ADJUST hides the size panel, so switching away from ADJUST closes it.
        if (showAdjust) {
            panelController.show();
        } else {
            panelController.hide();
        }

        // only the move tool puts the canvas into move mode
        canvas.setSymmetric(hideTool);
    }

}
