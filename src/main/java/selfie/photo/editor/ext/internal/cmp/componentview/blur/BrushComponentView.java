/*
 * Runs the brush tool panel of the photo editor. The panel has a row of tool icons, a hidden stamp
 * list and a size panel. onBeforeShow must run first: it takes the layer from the ShadowPanel,
 * builds both lists and wires their click listeners. Tapping a tool stores it in selectedTool, and
 * applyTool then sets the brush type on the shared DoodleSurfaceState and decides which of the
 * stamp list and size panel to show. Color picks go out as a ColorPickEvent and come back through
 * onColorChanged, which writes the color to the layer and tints the color button.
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
import selfie.photo.editor.other.ColorPickEvent;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ColorPickerLauncher;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.item.base.ParcelableComponent;
import selfie.photo.editor.ext.internal.cmp.item.sticker.ColorSticker;
import selfie.photo.editor.ext.internal.cmp.item.sticker.BeeSticker;
import selfie.photo.editor.ext.internal.cmp.item.sticker.StampSticker;
import selfie.photo.editor.ext.internal.cmp.item.sticker.StampSetSticker;
import selfie.photo.editor.ext.internal.cmp.item.sticker.CoinSticker;
import selfie.photo.editor.ext.internal.cmp.item.sticker.MoneySticker;
import selfie.photo.editor.ext.internal.cmp.item.sticker.StarSticker;
import selfie.photo.editor.ext.internal.cmp.item.sticker.HeartSticker;
import selfie.photo.editor.ext.internal.cmp.item.sticker.CrystalSticker;
import selfie.photo.editor.ext.internal.cmp.item2.DoodleSurfaceState;
import selfie.photo.editor.ext.internal.cmp.model.ShadowPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;

public class BrushComponentView extends ToolView<ShadowPanel> implements ColorPickerLauncher.ColorChangeListener {

    /**
     * Layout inflated for this view, returned by getLayoutRes.
     */
    private static final int LAYOUT_ID = R.layout.pes_component_view_brush;
    protected ShadowPanel owner;
    public ImageView brushColorButton;
    AdjustController brushSizePanel;
    FastAdapter stampAdapter;
    ArrayList<com.mikepenz.fastadapter.items.AbstractItem> stamps;
    TitleBarController compareHelper;
    ImageView helpButton;
    /**
     * Starts as DOODLE, matching optionAdapter.select(1), since DOODLE is at index 1 of
     * createToolItems.
     */
    private BrushTool selectedTool = BrushTool.DOODLE;
    private SPEHRecycler optionList;
    private SPEHRecycler stampList;
    private FastAdapter optionAdapter;
    private DoodleSurfaceState brushController;

    /**
     * Fades the view from alpha 0 to 1 over 300 ms while sliding it up by the option list's height
     * to rest, so it depends on optionList having been laid out.
     */
    @Override
    protected Animator createHideAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1f),
                ObjectAnimator.ofFloat(view, "translationY", optionList.getHeight(), 0));
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);
        return set;
    }

    @Override
    protected int getLayoutRes() {
        return LAYOUT_ID;
    }

    /**
     * Each start of the tool closes the size panel and stamp list left open from the previous
     * session. The null checks cover a start that comes before onBeforeShow has created them.
     */
    @Override
    public void onToolStarted() {
        super.onToolStarted();

        if (brushSizePanel != null && brushSizePanel.isVisible()) {
            brushSizePanel.hide();
        }
        if (stampList != null && stampList.getVisibility() == View.VISIBLE) {
            stampList.setVisibility(View.GONE);
        }
    }

    /**
     * The list order is MOVE, DOODLE, COLOR, ERASE, STAMP, ADJUST, so position 1 is DOODLE.
     * PIXELATE_BRUSH is never offered.
     */
    protected ArrayList<IconItem> createToolItems() {
        ArrayList<IconItem> items = new ArrayList<>();
        items.add(new IconItem(BrushTool.MOVE));
        items.add(new IconItem(BrushTool.DOODLE));
        IconItem colorTool = new IconItem(BrushTool.COLOR);
        // COLOR is not selectable, so tapping it runs applyTool without moving the highlight off
        // the current drawing tool. ADJUST below works the same way.
        colorTool.withSelectable(false);
        items.add(colorTool);
        items.add(new IconItem(BrushTool.ERASE));
        items.add(new IconItem(BrushTool.STAMP));
        IconItem adjustTool = new IconItem(BrushTool.ADJUST);
        adjustTool.withSelectable(false);
        items.add(adjustTool);
        return items;
    }

    /**
     * Nine stamps. ColorSticker at index 0 is the default selection and the fallback that
     * applyTool uses.
     */
    protected ArrayList<com.mikepenz.fastadapter.items.AbstractItem> createStampItems() {
        ArrayList<com.mikepenz.fastadapter.items.AbstractItem> items = new ArrayList<>();
        items.add(new ColorSticker());
        items.add(new BeeSticker());
        items.add(new StampSticker());
        items.add(new StampSetSticker());
        items.add(new CoinSticker());
        items.add(new MoneySticker());
        items.add(new StarSticker());
        items.add(new HeartSticker());
        items.add(new CrystalSticker());
        return items;
    }

    /**
     * Maps selectedTool to a brush type on the layer, then sets the visibility of the stamp list
     * and the size panel from local flags. Any tool that does not raise a flag hides both.
     */
    public void applyTool() {
        boolean showAdjustView = false;
        boolean showStampList = false;
        boolean isMoveMode = false;
        switch (selectedTool) {
            case DOODLE:
                brushController.setStickerAsset(BrushType.NORMAL_BRUSH);
                break;
            case ERASE:
                brushController.setStickerAsset(BrushType.ERASE);
                break;
            case ADJUST:
                showAdjustView = true;
                break;
            case STAMP:
                brushController.setStickerAsset(BrushType.STAMP);
                // Toggles the stamp list
                showStampList = stampList.getVisibility() != View.VISIBLE;
                ParcelableComponent selectedStamp = brushController.getTexture();
                if (selectedStamp != null) {
                    // indexOf relies on the layer's texture comparing equal to an item in stamps.
                    // If it finds none, index 0 is highlighted, but only the highlight changes,
                    // not the layer's texture.
                    int index = stamps.indexOf(selectedStamp);
                    if (index >= 0) {
                        stampAdapter.select(index, true);
                    } else {
                        stampAdapter.select(0, true);
                    }
                } else {
                    stampAdapter.select(0, true);
                }
                break;
            case COLOR:
                brushController.setStickerAsset(BrushType.NORMAL_BRUSH);
                updateBrushColor();
                break;
            case MOVE:
                isMoveMode = true;
                break;
        }

        if (showStampList) {
            stampList.setVisibility(View.VISIBLE);
        } else {
            stampList.setVisibility(View.GONE);
        }

        // Tapping ADJUST opens the panel when it is closed. A second tap on ADJUST, or any other
        // tool, takes the else branch and hides it.
        if (showAdjustView && !brushSizePanel.isVisible()) {
            brushSizePanel.show();
        } else {
            brushSizePanel.hide();
        }

        // Only MOVE passes true here; every other tool passes false.
        brushController.setSymmetric(isMoveMode);
    }

    /**
     * Sends the layer's current color on the event bus with this view as the source. This view is
     * a ColorChangeListener, and onColorChanged is where a chosen color comes back.
     */
    protected void updateBrushColor() {
        getEventBus().post(new ColorPickEvent(this, brushController.getColor()));
    }

    @Override
    protected void onViewDetached() {
    }

    /**
     * Tool entries shown as IconItems. Each one supplies a string resource for its label and a
     * CommunityMaterial icon through IconProvider.
     */
    public enum BrushTool implements IconItem.IconProvider {
        COLOR(R.string.brush_color, CommunityMaterial.Icon.cmd_format_color_fill),
        DOODLE(R.string.brush, CommunityMaterial.Icon.cmd_pen),
        ERASE(R.string.erase, CommunityMaterial.Icon.cmd_eraser),
        STAMP(R.string.stamp, CommunityMaterial.Icon.cmd_star),
        ADJUST(R.string.size, CommunityMaterial.Icon.cmd_arrow_expand_all),
        PIXELATE_BRUSH(R.string.pixelate, CommunityMaterial.Icon.cmd_blur_linear),

        MOVE(R.string.move, CommunityMaterial.Icon.cmd_cursor_move);

        public int nameRes;
        public CommunityMaterial.Icon icon;

        BrushTool(int nameRes, CommunityMaterial.Icon icon) {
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

    /**
     * The title bar shows only the compare action. Tapping AFTER_BEFORE shows a toast with the
     * long-press hint, and returning false leaves the click unconsumed.
     */
    private void setupCompare(View anchor) {
        compareHelper = new TitleBarController(anchor, owner.getHost());
        FastAdapter adapter = compareHelper.getToolAdapter();
        compareHelper.showCompareOnly();
        adapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener() {
            @Override
            public boolean onClick(View view, com.mikepenz.fastadapter.IAdapter itemView, com.mikepenz.fastadapter.IItem item, int position) {
                // Every header in this adapter is assumed to be a ToolAction. Any other header
                // type would throw ClassCastException here.
                TitleBarController.ToolAction action = (TitleBarController.ToolAction) ((HeaderItem) item).header;
                switch (action) {
                    case AFTER_BEFORE:
                        Toast.makeText(anchor.getContext(), ResourceHelper.getString(R.string.long_press_info), Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Redraws the fill icon and tints it with the layer's color. Only the button's own click
     * passes true, which also posts a ColorPickEvent.
     */
    private void updateColorButton(boolean updateBrush) {
        brushColorButton.setImageDrawable(IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_format_color_fill));
        brushColorButton.setColorFilter(brushController.getColor());
        if (updateBrush) {
            updateBrushColor();
        }
    }

    /**
     * The order matters here. owner and brushController must be set before the AdjustController is
     * built and before updateColorButton, which reads the color from brushController.
     */
    @Override
    protected void onBeforeShow(Context context, View view, ShadowPanel shadowPanel) {
        super.onBeforeShow(context, view, shadowPanel);
        owner = shadowPanel;
        brushController = shadowPanel.getLayer();
        brushSizePanel = new AdjustController(view, brushController);

        helpButton = (ImageView) view.findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens help for this tool using the fixed id passed to Analytics.showHelp.
                Analytics.showHelp(v.getContext(), "b-wwJ6pm9QU");
            }
        });

        brushColorButton = (ImageView) view.findViewById(R.id.set_brush_color);
        // Passes false so that setting up the view tints the button without posting a color event.
        updateColorButton(false);
        brushColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateColorButton(true);
            }
        });
        optionList = (SPEHRecycler) view.findViewById(R.id.optionList);

        // Both lists use the same FastAdapter setup: selectable, single selection, deselection
        // allowed, and no item rebind on select.
        com.mikepenz.fastadapter.adapters.ModelAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        optionAdapter = FastAdapter.with(itemAdapter);
        optionList.setAdapter(optionAdapter);
        itemAdapter.add(createToolItems());

        optionAdapter.withSelectable(true);
        // Highlights DOODLE to match the default selectedTool. No applyTool runs here, so the
        // layer keeps whatever brush type it already had.
        optionAdapter.select(1);
        optionAdapter.withAllowDeselection(true);
        optionAdapter.withMultiSelect(false);
        optionAdapter.withSelectWithItemUpdate(false);
        optionAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<IconItem>() {
            @Override
            public boolean onClick(View container, com.mikepenz.fastadapter.IAdapter<IconItem> itemView, IconItem Item, int position) {
                // Each item in this list was built from a BrushTool, so the provider cast holds.
                // Returning true consumes the click after applyTool has run.
                BrushTool viewMode = (BrushTool) Item.provider;
                selectedTool = viewMode;
                applyTool();
                return true;
            }
        });


        //Stamp layout config

        stampList = (SPEHRecycler) view.findViewById(R.id.stamp_list);

        com.mikepenz.fastadapter.adapters.ModelAdapter stampItemsAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        stampAdapter = FastAdapter.with(stampItemsAdapter);
        stampList.setAdapter(stampAdapter);
        stamps = createStampItems();
        stampItemsAdapter.add(stamps);

        stampAdapter.withSelectable(true);
        // Highlights the first stamp, but this does not attach it to the layer. Only a tap in the
        // listener below calls attach.
        stampAdapter.select(0);
        stampAdapter.withAllowDeselection(true);
        stampAdapter.withMultiSelect(false);
        stampAdapter.withSelectWithItemUpdate(false);
        stampAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<com.mikepenz.fastadapter.items.AbstractItem>() {
            @Override
            public boolean onClick(View view, com.mikepenz.fastadapter.IAdapter<com.mikepenz.fastadapter.items.AbstractItem> itemView, com.mikepenz.fastadapter.items.AbstractItem item, int position) {
                // Only items that are ParcelableComponent are attached as the layer's texture. Any
                // other item is ignored, though the click is still consumed.
                if (item instanceof ParcelableComponent) {
                    brushController.attach((ParcelableComponent) item);
                }
                return true;
            }
        });

        // Called last because setupCompare reads owner, which is assigned at the top of this
        // method.
        setupCompare(view);

    }

    /**
     * Mirror of createHideAnimator: fades from alpha 1 to 0 and slides down by the option list's
     * height over 300 ms.
     */
    @Override
    protected Animator createShowAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                ObjectAnimator.ofFloat(view, "translationY", 0, optionList.getHeight()));
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);
        return set;
    }

    /**
     * The value named size is a color, and it is stored on the layer. Passing false keeps the
     * button refresh from posting another ColorPickEvent, which would restart the color
     * round-trip.
     */
    @Override
    public void onColorChanged(int size) {
        brushController.setColor(size);
        updateColorButton(false);
    }

}
