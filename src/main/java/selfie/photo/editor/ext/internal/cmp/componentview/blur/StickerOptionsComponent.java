/*
 * Builds the editing panel for the current sticker of a StickerOptionsTool, made of a title row,
 * an option row, a blend-mode list and a seek slider, all wired in onBeforeShow. Taps in either
 * row go to selectOption, which records currentOption and has refreshOptionPanel either call a
 * model method at once or reveal the slider or the blend list. The slider and colour callbacks
 * read the same currentOption to decide which model setter gets the value, and releasing the
 * slider pushes one history entry. onShown refills the option row for the sticker on display, and
 * onToolStarted collapses an open slider or blend list.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.FastAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SeekSlider;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ColorPickerLauncher;
import selfie.photo.editor.ext.internal.cmp.item.ComponentItem2;
import selfie.photo.editor.ext.internal.cmp.item.ComponentItemVariant;
import selfie.photo.editor.ext.internal.cmp.item.ComponentSimpleItem;
import selfie.photo.editor.ext.internal.cmp.item.StickerItem;
import selfie.photo.editor.ext.internal.cmp.item.ToolbarComponentItem;
import selfie.photo.editor.ext.internal.cmp.model.StickerOptionsTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BlendModeOption;
import selfie.photo.editor.ext.internal.cmp.option.StickerTool;
import selfie.photo.editor.other.ColorPickEvent;

/**
 * Option panel for the selected sticker.
 */

public class StickerOptionsComponent extends ToolView<StickerOptionsTool>
        implements SeekSlider.OnValueChangeListener, ColorPickerLauncher.ColorChangeListener {

    private static final int layoutId = R.layout.pes_component_viewsticker_options;

    private SPEHRecycler titleList;

    private SPEHRecycler optionList;
    /**
     * Holds the option row's items; populateColorOptions clears and refills it.
     */
    com.mikepenz.fastadapter.adapters.ItemAdapter optionItems;
    FastAdapter optionAdapter;

    private SPEHRecycler blendList;
    private View optionBar;
    /**
     * The FastAdapter over the six blend entries; refreshOptionPanel highlights the model's
     * current mode in it.
     */
    FastAdapter blendAdapter;

    private SeekSlider seekSlider;

    private StickerOptionsTool model;
    /**
     * The option that the slider, the colour callback and the panel refresh act on; NONE means no
     * panel is open.
     */
    private StickerTool currentOption = StickerTool.NONE;

    @Override
    protected Animator createHideAnimator(View root) {
        // Fades the root in and slides it up by the option list's height over 300 ms. It reads
        // optionList, so onBeforeShow must have run.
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
    protected int getLayoutRes() {
        return layoutId;
    }

    @Override
    public void onToolStarted() {
        super.onToolStarted();
        // The null checks cover a start before onBeforeShow. An open blend list or slider resets
        // currentOption to NONE and clears the row highlight, so the next tap starts fresh.
        if (blendList != null) {
            if (blendList.getVisibility() == View.VISIBLE) {
                currentOption = StickerTool.NONE;
                optionAdapter.deselect();
                blendList.setVisibility(View.GONE);
            }
        }

        if (seekSlider != null) {
            if (seekSlider.getVisibility() == View.VISIBLE) {
                currentOption = StickerTool.NONE;
                optionAdapter.deselect();
                seekSlider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onShown() {
        // optionBar is null until onBeforeShow, and with no current sticker there is nothing to
        // list, so in both cases the row is left as it was.
        if (optionBar == null) {
            return;
        }

        StickerItem item = model.getCurrentSticker();
        if (item == null) {
            return;
        }

        populateColorOptions(item);

        // The bar is hidden whenever the refill leaves the row with no items.
        optionBar.setVisibility(optionAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    protected ArrayList<com.mikepenz.fastadapter.items.AbstractItem> buildTitleItems() {
        ArrayList<com.mikepenz.fastadapter.items.AbstractItem> items = new ArrayList<>();
        // Both entries reach selectOption through the title row's click listener.
        items.add(new ToolbarComponentItem(StickerTool.ADD));
        items.add(new ToolbarComponentItem(StickerTool.DELETE));
        return items;
    }

    public ArrayList<com.mikepenz.fastadapter.items.AbstractItem> buildBlendItems() {
        ArrayList<com.mikepenz.fastadapter.items.AbstractItem> items = new ArrayList<>();
        // The order fixes the positions: NONE is 0, which onBeforeShow selects as the default.
        items.add(new ComponentItem2(BlendModeOption.NONE));
        items.add(new ComponentItem2(BlendModeOption.ADD));
        items.add(new ComponentItem2(BlendModeOption.MULTIPLY));
        items.add(new ComponentItem2(BlendModeOption.SCREEN));
        items.add(new ComponentItem2(BlendModeOption.LIGHTEN));
        items.add(new ComponentItem2(BlendModeOption.DARKEN));
        return items;
    }

    public void postColorChange() {
        // The event carries this component, a ColorChangeListener, and the current sticker id;
        // onColorChanged applies a picked colour only while currentOption is COLOR.
        getEventBus().post(new ColorPickEvent(this, model.getCurrentId()));
    }

    public void addItem() {
        model.removeTool();
    }

    protected void refreshOptionPanel() {
        // With no slider in the layout the method returns before the switch, so even the options
        // that act at once are skipped.
        if (seekSlider == null) {
            return;
        }

        // Defaults for the options that do not set these: the slider value becomes 0 and both the
        // slider and the blend list are hidden.
        float current = 0;
        boolean showSeekSlider = false;
        boolean showBlendList = false;

        switch (currentOption) {
            // Cases other than OPACITY, BLEND_MODE and SHADOW act on the model at once and open no
            // panel; NONE, which has no case, only hides both panels.
            case ADD:
                addItem();
                break;
            case DELETE:
                model.addCurrentLayer();
                break;
            case COLOR:
                postColorChange();
                break;
            // Opacity uses a 0 to 255 slider that starts at the model's current value.
            case OPACITY:
                current = model.getStickerOpacity();
                seekSlider.setMin(0f);
                seekSlider.setMax(255f);
                showSeekSlider = true;
                break;
            case BLEND_MODE:
                BlendModeOption mode = model.getBlendMode();
                // Looks up the list position of a fresh item built from the model's mode; -1 means
                // no match, and the previous highlight stays.
                int index = blendAdapter.getPosition(new ComponentItem2(mode));
                if (index != -1) {
                    blendAdapter.select(index);
                }
                showBlendList = true;
                break;
            case SHADOW:
                current = model.getStickerScale();
                showSeekSlider = true;
                break;
            case FLIP_H:
                model.setCurrentVisible(false);
                break;
            case FLIP_V:
                model.setCurrentVisible(true);
                break;
            case STRAIGHTEN:
                model.flipCurrentLayer();
                break;
            case TO_FRONT:
                model.removeCurrentLayer();
                break;
        }

        // Runs for every option, so switching to one without a slider resets the slider value to
        // 0.
        seekSlider.setValue(current);

        if (showSeekSlider) {
            seekSlider.setVisibility(View.VISIBLE);
        } else {
            seekSlider.setVisibility(View.GONE);
        }

        if (showBlendList) {
            blendList.setVisibility(View.VISIBLE);
        } else {
            blendList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBeforeShow(Context context, View view, StickerOptionsTool model) {
        super.onBeforeShow(context, view, model);

        this.model = model;

        // Starting range is -1 to 1 with the value at 0; OPACITY later sets 0 to 255.
        seekSlider = (SeekSlider) view.findViewById(R.id.seekBar);
        if (seekSlider != null) {
            seekSlider.setOnSeekBarChangeListener(this);
            seekSlider.setMin(-1);
            seekSlider.setMax(1f);
            seekSlider.setValue(0);
        }

        titleList = (SPEHRecycler) view.findViewById(R.id.titlebar_tool_list);
        // Title row: its items are fixed by buildTitleItems, and its clicks go through
        // selectOption just as the option row's do.
        com.mikepenz.fastadapter.adapters.ModelAdapter titleItemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        FastAdapter titleAdapter = FastAdapter.with(titleItemAdapter);
        titleList.setAdapter(titleAdapter);
        titleItemAdapter.add(buildTitleItems());
        titleAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<ComponentSimpleItem>() {
            @Override
            public boolean onClick(View v, com.mikepenz.fastadapter.IAdapter<ComponentSimpleItem> source, ComponentSimpleItem f, int position) {
                selectOption(f.component);
                return true;
            }
        });

        optionBar = view.findViewById(R.id.optionBar);
        optionList = (SPEHRecycler) view.findViewById(R.id.optionList);
        // The option row starts empty; onShown fills it for the current sticker.
        optionItems = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        optionAdapter = FastAdapter.with(optionItems);
        optionList.setAdapter(optionAdapter);
        optionAdapter.withSelectable(true);

        optionAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<ComponentSimpleItem>() {
            @Override
            public boolean onClick(View v, com.mikepenz.fastadapter.IAdapter<ComponentSimpleItem> source, ComponentSimpleItem f, int position) {
                selectOption(f.component);
                return true;
            }
        });

        blendList = (SPEHRecycler) view.findViewById(R.id.blendingOptions);
        // The local blendAdapter is the item holder, while this.blendAdapter is the FastAdapter
        // that wraps it and that the other methods use.
        com.mikepenz.fastadapter.adapters.ModelAdapter blendAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        this.blendAdapter = FastAdapter.with(blendAdapter);
        blendList.setAdapter(this.blendAdapter);

        blendAdapter.add(buildBlendItems());

        // Single selection that may be cleared, with no item redraw on select. A tap writes the
        // mode straight to the model and leaves currentOption alone.
        this.blendAdapter.withSelectable(true);
        this.blendAdapter.withMultiSelect(false);
        this.blendAdapter.withSelectWithItemUpdate(false);
        this.blendAdapter.withAllowDeselection(true);
        this.blendAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<ComponentItem2>() {
            @Override
            public boolean onClick(View v, com.mikepenz.fastadapter.IAdapter<ComponentItem2> source, ComponentItem2 f, int position) {
                StickerOptionsComponent.this.model.setBlendMode(f.component);
                return true;
            }
        });
        // Highlights NONE, at position 0, as the starting mode.
        this.blendAdapter.select(0, true);
    }

    @Override
    public void onValueChanged(SeekSlider seekBar, float value) {
        // Example: with OPACITY current, a slider value of 127.8 is cast to 127 before
        // setStickerOpacity. BLEND_MODE sends the value to setStickerScale and SHADOW sends it to
        // setStickerRotation, and any other option ignores it.
        switch (currentOption) {
            case OPACITY:
                model.setStickerOpacity((int) value);
                break;
            case BLEND_MODE:
                model.setStickerScale(value);
                break;
            case SHADOW:
                model.setStickerRotation(value);
                break;
        }
    }

    protected void populateColorOptions(StickerItem item) {
        // Builds five entries: a non-selectable colour entry tied to the current sticker id, then
        // opacity, blend mode and the two flips. Clearing before adding keeps a panel that is
        // shown again from stacking duplicates.
        ArrayList items = new ArrayList<>();
        com.mikepenz.fastadapter.items.AbstractItem colorItem = new ComponentItemVariant(StickerTool.COLOR, model.getCurrentId());
        colorItem.withSelectable(false);
        items.add(colorItem);
        items.add(new ComponentSimpleItem(StickerTool.OPACITY));
        items.add(new ComponentSimpleItem(StickerTool.BLEND_MODE));
        items.add(new ComponentSimpleItem(StickerTool.FLIP_H));
        items.add(new ComponentSimpleItem(StickerTool.FLIP_V));
        optionItems.clear();
        optionItems.add(items);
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

    public void selectOption(StickerTool option) {
        // Tapping an open option that has a submenu closes it: currentOption becomes NONE, the
        // highlight clears, and the refresh then hides both panels. Any other tap, including a
        // repeat of an option without a submenu, runs that option's action again.
        if (currentOption == option && option.hasSubmenu) {
            currentOption = StickerTool.NONE;
            optionAdapter.deselect();
        } else {
            currentOption = option;
        }
        refreshOptionPanel();
    }


    @Override
    public void onColorChanged(int color) {
        // Only COLOR sends a picked colour to the sticker; under any other option the colour is
        // dropped.
        switch (currentOption) {
            case COLOR:
                model.setStickerColor(color);
                break;
        }
    }

    @Override
    public void onStopTracking(SeekSlider seekBar, float value) {
        // Runs once when the slider is released, so a whole drag becomes one history entry rather
        // than one per value change.
        model.pushHistory();
    }


    @Override
    protected void onViewDetached() {

    }

}
