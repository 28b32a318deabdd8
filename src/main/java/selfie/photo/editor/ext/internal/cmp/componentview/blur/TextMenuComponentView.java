/*
 * Drives the text-editing tool panel: a main option strip, a title-bar strip, and a shared
 * secondary area that shows either a horizontal list (fonts, style and alignment toggles,
 * textures, blend modes) or a seek slider. onBeforeShow copies the current text item's alignment,
 * color, font and background into fields, wires the adapters and registers on the event bus;
 * onViewDetached clears click listeners, drops the cached adapters and unregisters. Every strip
 * click goes through selectOption, which updates currentOption and calls applyOption to forward
 * the choice to the TextOptionsTool presenter and pick which secondary control is visible. Slider
 * moves, color-picker results, font events from the bus and text-dialog edits are sent on to the
 * presenter according to currentOption. Secondary adapters are built lazily on first use and
 * cached in fields until detach.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.Analytics;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import selfie.photo.editor.R;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.eventbus.ComponentHolder;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SeekSlider;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ColorPickerLauncher;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ComponentDialog;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.TextEditFragment;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.item.ComponentItem2;
import selfie.photo.editor.ext.internal.cmp.item.FontItem;
import selfie.photo.editor.ext.internal.cmp.item.StoreItem;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.item.TextureItem;
import selfie.photo.editor.ext.internal.cmp.item.TitleBarToolItem;
import selfie.photo.editor.ext.internal.cmp.item.ToolItem2;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentModel;
import selfie.photo.editor.ext.internal.cmp.model.TextFontPanel;
import selfie.photo.editor.ext.internal.cmp.model.TextOptionsTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BlendModeOption;
import selfie.photo.editor.ext.internal.cmp.option.TextTool;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.other.ColorPickEvent;
import selfie.photo.editor.other.EditTextEvent;
import selfie.photo.editor.other.KeyValuePair;

/**
 * The view is its own color, slider and dialog callback, so results from the picker, the slider
 * and the edit dialog all come back here and are dispatched on currentOption.
 */
public class TextMenuComponentView
        extends ToolView<TextOptionsTool>
        implements ColorPickerLauncher.ColorChangeListener, SeekSlider.OnValueChangeListener, ComponentDialog.TextEditListener,
        ComponentDialog.TextEditDismissListener {
    private static final int LAYOUT_ID = R.layout.pes_component_view_text_option;
    /**
     * One tag is used both to show the edit dialog and to look it up in onBeforeShow, so a dialog
     * that already exists under this tag is rebound to this view instead of being lost.
     */
    public String fragmentTag = "TextMenuComponentView";
    private TextOptionsTool presenter;
    private Context context;
    /**
     * NONE means no option is open. applyOption, onValueChanged and onColorChanged all switch on
     * this value, so it decides where slider and color results go.
     */
    private TextTool currentOption = TextTool.NONE;
    private FontItem selectedFont = null;
    private ComponentDialog editDialog;
    /**
     * Null means either not built yet or cleared by onViewDetached; each create method checks for
     * null to decide whether to rebuild.
     */
    private FastAdapter alignAdapter;
    private FastAdapter fontItemsAdapter;
    /**
     * Backing list of alignAdapter; indexOfOption searches it, so it must exist before any
     * alignment lookup.
     */
    private com.mikepenz.fastadapter.adapters.ItemAdapter alignItems;
    private SPEHRecycler optionList;
    private SPEHRecycler extraOptionsList;
    private SeekSlider seekSlider;
    /**
     * textColor and bgColor are always sent to the presenter together, so each keeps its last
     * value while the other changes.
     */
    private int textColor = Color.WHITE;
    /**
     * Color.WHITE is 0xFFFFFFFF; masking with 0xffffff clears the alpha byte, giving 0x00FFFFFF,
     * which is white at zero alpha, so fully transparent.
     */
    private int bgColor = Color.WHITE & 0xffffff;
    /**
     * Cached by getStyleItems so the style list keeps the same item instances between calls.
     */
    private ArrayList<ToolItem2> styleItems;
    private FastAdapter textureAdapter;
    private FastAdapter blendAdapter;
    FastAdapter optionAdapter;
    com.mikepenz.fastadapter.adapters.ItemAdapter fontAdapter;
    /**
     * Null until onBeforeShow sets it. updateAlignment switches on it, and a switch on a null enum
     * throws NullPointerException, so onBeforeShow must run first.
     */
    Paint.Align alignment;
    ImageView helpButton;

    /**
     * Created on the first store click and then reused for later pushes onto the FragmentRouter.
     */
    TextFontPanel fontStoreFragment;

    /**
     * Animates alpha from 0 to 1 and translationY from the option list's height to 0 over 400 ms.
     * optionList must already be found by onBeforeShow, because its height is read here.
     */
    @Override
    protected Animator createHideAnimator(View view) {
        AnimatorSet hideAnim = new AnimatorSet();
        hideAnim.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", this.optionList.getHeight(), 0f));
        hideAnim.addListener(new LayerTypeListener(view));
        hideAnim.setDuration(400);
        return hideAnim;
    }

    @Override
    protected int getLayoutRes() {
        return LAYOUT_ID;
    }

    /**
     * Each cached adapter has its click listener cleared and its field nulled, so the next show
     * rebuilds it against the new view. The dialog is dismissed only when it is attached to a
     * fragment manager.
     */
    @Override
    protected void onViewDetached() {
        if (presenter != null) {
            presenter.getHost().unregisterListener(this);
        }
        if (alignAdapter != null) {
            alignAdapter.withOnClickListener((OnClickListener) null);
            alignAdapter = null;
        }

        if (fontItemsAdapter != null) {
            fontItemsAdapter.withOnClickListener((OnClickListener) null);
            fontItemsAdapter = null;
        }

        if (textureAdapter != null) {
            textureAdapter.withOnClickListener((OnClickListener) null);
            textureAdapter = null;
        }

        if (blendAdapter != null) {
            blendAdapter.withOnClickListener((OnClickListener) null);
            blendAdapter = null;
        }

        if (editDialog != null && editDialog.isAdded()) {
            editDialog.dismiss();
        }


        // Any exception from unregistering is swallowed, so detaching never fails because of the
        // event bus.
        try {
            getEventBus().unregister(this);
        } catch (Exception e) {

        }

    }

    /**
     * Returning to this tool closes any open secondary control and clears the main strip's
     * selection. Both checks can run in one call, and each one resets currentOption to NONE.
     */
    @Override
    public void onToolStarted() {
        super.onToolStarted();

        if (extraOptionsList != null && extraOptionsList.getVisibility() == View.VISIBLE) {
            currentOption = TextTool.NONE;
            optionAdapter.deselect();
            extraOptionsList.setVisibility(View.GONE);
        }

        if (seekSlider != null && seekSlider.getVisibility() == View.VISIBLE) {
            currentOption = TextTool.NONE;
            optionAdapter.deselect();
            seekSlider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShown() {
        presenter.getCurrentText();
    }

    /**
     * onBeforeShow falls back to element 0 of this same list when there is no current text, so the
     * list must not be empty in that case.
     */
    protected ArrayList<FontItem> getFonts() {
        return presenter.getToolState().fontItems();
    }

    /**
     * Built only once. The order BOLD, ITALIC, UNDERLINE, LEFT, CENTER, RIGHT sets the positions 0
     * to 5 that indexOfOption returns; for example RIGHT is found at 5.
     */
    protected ArrayList<ToolItem2> getStyleItems() {
        if (styleItems != null) return styleItems;

        styleItems = new ArrayList<>();
        styleItems.add(new ToolItem2(TextTool.BOLD));
        styleItems.add(new ToolItem2(TextTool.ITALIC));
        styleItems.add(new ToolItem2(TextTool.UNDERLINE));
        styleItems.add(new ToolItem2(TextTool.LEFT));
        styleItems.add(new ToolItem2(TextTool.CENTER));
        styleItems.add(new ToolItem2(TextTool.RIGHT));

        return styleItems;
    }

    /**
     * A new list is built on every call. COLOR and BG_COLOR are marked non-selectable, so tapping
     * them opens a picker without leaving the item highlighted.
     */
    protected ArrayList<com.mikepenz.fastadapter.items.AbstractItem> getOptionItems() {
        ArrayList<com.mikepenz.fastadapter.items.AbstractItem> items = new ArrayList<>();
        items.add(new ToolItem2(TextTool.EDIT));
        items.add(new ToolItem2(TextTool.FONT));

        ToolItem2 textColorToolItem = new ToolItem2(TextTool.COLOR);
        textColorToolItem.withSelectable(false);
        items.add(textColorToolItem);

        ToolItem2 colorItem = new ToolItem2(TextTool.BG_COLOR);
        colorItem.withSelectable(false);
        items.add(colorItem);

        items.add(new ToolItem2(TextTool.ALIGN));
        items.add(new ToolItem2(TextTool.FLIP_H));
        items.add(new ToolItem2(TextTool.FLIP_V));
        items.add(new TitleBarToolItem(TextTool.TEXTURE));
        items.add(new TitleBarToolItem(TextTool.OPACITY));
        items.add(new TitleBarToolItem(TextTool.SHADOW));
        items.add(new TitleBarToolItem(TextTool.LETTER_SPACING));
        items.add(new TitleBarToolItem(TextTool.BLEND));


        return items;
    }

    /**
     * The first entry is a plain color rather than a drawable. It sits at position 0, which
     * createTextureAdapter preselects.
     */
    protected ArrayList<com.mikepenz.fastadapter.items.AbstractItem> getTextures() {
        ArrayList<com.mikepenz.fastadapter.items.AbstractItem> items = new ArrayList<>();
        items.add(new TextureItem(Color.WHITE));
        items.add(new TextureItem(R.drawable.pattern1));
        items.add(new TextureItem(R.drawable.pattern2));


        items.add(new TextureItem(R.drawable.spe_texures_01));
        items.add(new TextureItem(R.drawable.spe_texures_02));
        items.add(new TextureItem(R.drawable.spe_texures_03));
        items.add(new TextureItem(R.drawable.spe_texures_04));
        items.add(new TextureItem(R.drawable.spe_texures_05));
        items.add(new TextureItem(R.drawable.spe_texures_06));
        items.add(new TextureItem(R.drawable.spe_texures_07));
        items.add(new TextureItem(R.drawable.spe_texures_08));


        return items;
    }

    /**
     * Items for the title-bar strip. Their clicks go through the same selectOption path as the
     * main strip.
     */
    protected ArrayList<com.mikepenz.fastadapter.items.AbstractItem> getExtraOptions() {
        ArrayList<com.mikepenz.fastadapter.items.AbstractItem> items = new ArrayList<>();
        items.add(new TitleBarToolItem(TextTool.ADD));
        items.add(new TitleBarToolItem(TextTool.DELETE));
        return items;
    }


    /**
     * Attaches itself to extraOptionsList as soon as it is built, so onBeforeShow must have found
     * that list first. Single selection with deselection allowed. Clicks feed back into
     * selectOption, so style toggles run through applyOption just like main-strip options.
     */
    public FastAdapter createAlignAdapter() {
        if (alignAdapter != null) return alignAdapter;

        alignItems = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        alignAdapter = FastAdapter.with(alignItems);
        extraOptionsList.setAdapter(alignAdapter);
        alignItems.add(getStyleItems());

        alignAdapter.withSelectable(true);
        alignAdapter.withMultiSelect(false);
        alignAdapter.withSelectWithItemUpdate(false);
        alignAdapter.withAllowDeselection(true);

        alignAdapter.withOnClickListener(new OnClickListener<ToolItem2>() {
            @Override
            public boolean onClick(final View v, final IAdapter<ToolItem2> itemView, final ToolItem2 item, final int position) {
                selectOption(item.component);

                return true;
            }
        });


        return alignAdapter;
    }

    /**
     * Handles a font chosen elsewhere and posted on the bus. It is ignored when the key is empty
     * or the font list has not been built. The value and key are passed to FontItem in that order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final KeyValuePair pair) {

        if (TextUtils.isEmpty(pair.key) || fontAdapter == null || fontItemsAdapter == null) {
            return;
        }
        FontItem myFont = new FontItem(pair.value, pair.key);

        applyFont(myFont);
        // Finding the font relies on FontItem equality. If it is absent, it is inserted right
        // after the store entry. For example, [store, A, B] plus a new font C becomes [store, C,
        // A, B], and C is selected at position 1.
        int customFontPosition = fontAdapter.getAdapterItems().indexOf(myFont);
        if (customFontPosition == -1) {
            // position 0 holds the font store entry
            fontAdapter.add(1, Arrays.asList(new FontItem[]{myFont}));
            customFontPosition = 1;
        }

        // All entries are deselected before the new font is selected, so only the applied font
        // stays highlighted.
        com.mikepenz.fastadapter.select.SelectExtension selectExtension = (com.mikepenz.fastadapter.select.SelectExtension) fontItemsAdapter.getExtension(com.mikepenz.fastadapter.select.SelectExtension.class);
        if (selectExtension != null) {
            selectExtension.deselect();
            selectExtension.select(customFontPosition);
        }
    }

    /**
     * Built lazily with the six modes from getBlendModes. A click passes the item's component to
     * presenter.setTextBlendMode. When built, the list starts with position 0, which is NONE,
     * selected.
     */
    public FastAdapter createBlendAdapter() {
        if (blendAdapter != null) return blendAdapter;

        com.mikepenz.fastadapter.adapters.ModelAdapter headerAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        blendAdapter = FastAdapter.with(headerAdapter);
        headerAdapter.add(getBlendModes());

        blendAdapter.withSelectable(true);
        blendAdapter.withMultiSelect(false);
        blendAdapter.withSelectWithItemUpdate(false);
        blendAdapter.withAllowDeselection(true);

        blendAdapter.withOnClickListener(new OnClickListener<ComponentItem2>() {
            @Override
            public boolean onClick(View itemView, IAdapter<ComponentItem2> componentItemView, ComponentItem2 item, int position) {
                presenter.setTextBlendMode(item.component);

                return true;
            }
        });

        blendAdapter.select(0, true);


        return blendAdapter;

    }

    /**
     * The list order sets the adapter positions; NONE must stay first because createBlendAdapter
     * selects position 0.
     */
    public ArrayList<com.mikepenz.fastadapter.items.AbstractItem> getBlendModes() {
        ArrayList<com.mikepenz.fastadapter.items.AbstractItem> blendItems = new ArrayList<>();

        blendItems.add(new ComponentItem2(BlendModeOption.NONE));
        blendItems.add(new ComponentItem2(BlendModeOption.ADD));
        blendItems.add(new ComponentItem2(BlendModeOption.MULTIPLY));
        blendItems.add(new ComponentItem2(BlendModeOption.SCREEN));
        blendItems.add(new ComponentItem2(BlendModeOption.LIGHTEN));
        blendItems.add(new ComponentItem2(BlendModeOption.DARKEN));


        return blendItems;
    }

    /**
     * Position 0 is always the store entry and the fonts follow, which onMessageEvent relies on
     * when it inserts at index 1. This method does not attach the adapter to a view; applyOption
     * does that for FONT.
     */
    public FastAdapter createFontAdapter() {
        if (fontItemsAdapter != null) return fontItemsAdapter;
        fontAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        fontItemsAdapter = FastAdapter.with(fontAdapter);
        fontAdapter.add(new StoreItem(CommunityMaterial.Icon.cmd_shopping, ResourceHelper.getString(R.string.fonts_store)));
        ArrayList<FontItem> fonts = getFonts();
        fontAdapter.add(fonts);


        fontItemsAdapter.withSelectable(true);
        fontItemsAdapter.withMultiSelect(false);
        fontItemsAdapter.withSelectWithItemUpdate(false);
        fontItemsAdapter.withAllowDeselection(true);

        fontItemsAdapter.withOnClickListener(new OnClickListener<com.mikepenz.fastadapter.items.AbstractItem>() {
            @Override
            public boolean onClick(View itemView, IAdapter<com.mikepenz.fastadapter.items.AbstractItem> switchItemView, com.mikepenz.fastadapter.items.AbstractItem item, int position) {
                // Clicks are dispatched by item type: a font is applied at once, while the store
                // entry pushes the cached TextFontPanel onto the FragmentRouter.
                if (item instanceof FontItem) {
                    applyFont((FontItem) item);
                } else if (item instanceof StoreItem) {
                    if (fontStoreFragment == null) {
                        fontStoreFragment = new TextFontPanel();
                    }
                    presenter.getHost().getState(FragmentRouter.class).pushTool(fontStoreFragment);
                }

                return true;
            }
        });

        return fontItemsAdapter;
    }

    /**
     * Built lazily. A click hands the whole TextureItem to presenter.setTextStyle, and position 0
     * is selected when the adapter is first built.
     */
    public FastAdapter createTextureAdapter() {
        if (textureAdapter != null) return textureAdapter;

        com.mikepenz.fastadapter.adapters.ModelAdapter headerAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        textureAdapter = FastAdapter.with(headerAdapter);
        headerAdapter.add(getTextures());

        textureAdapter.withSelectable(true);
        textureAdapter.withMultiSelect(false);
        textureAdapter.withSelectWithItemUpdate(false);
        textureAdapter.withAllowDeselection(true);

        textureAdapter.withOnClickListener(new OnClickListener<TextureItem>() {
            @Override
            public boolean onClick(View itemView, IAdapter<TextureItem> switchItemView, TextureItem item, int position) {
                presenter.setTextStyle(item);

                return true;
            }
        });

        textureAdapter.select(0, true);


        return textureAdapter;
    }


    /**
     * The picker is posted on the bus with this view as listener and white as its starting color.
     * The result arrives in onColorChanged while currentOption is still BG_COLOR.
     */
    protected void openBgColorPicker() {
        getEventBus().post(new ColorPickEvent(this, Color.WHITE));
    }

    /**
     * Unlike the background picker, this one starts from the current text color.
     */
    protected void openColorPicker() {
        getEventBus().post(new ColorPickEvent(this, textColor));
    }

    /**
     * Rebuilds the style list's highlights from state. It clears every selection, selects the
     * entry matching the alignment field, then selects toggle entries based on presenter queries.
     * The align adapter is created first if needed.
     */
    public void updateAlignment() {

        if (alignAdapter == null) {
            createAlignAdapter();
        }
        alignAdapter.deselect();

        // Paint.Align has only LEFT, CENTER and RIGHT, so one case always runs. The -1 check below
        // covers the case where indexOfOption cannot find the item.
        int selectedIndex = 0;

        switch (alignment) {

            case CENTER:
                selectedIndex = indexOfOption(TextTool.CENTER);
                break;
            case LEFT:
                selectedIndex = indexOfOption(TextTool.LEFT);
                break;
            case RIGHT:
                selectedIndex = indexOfOption(TextTool.RIGHT);
                break;
        }


        if (selectedIndex != -1) {
            alignAdapter.select(selectedIndex);
        }



        if (presenter.isTextVisible()) {
            alignAdapter.select(indexOfOption(TextTool.BOLD));

        }


        if (presenter.isTextBold()) {
            alignAdapter.select(indexOfOption(TextTool.ITALIC));
        }

        if (presenter.isTextItalic()) {
            alignAdapter.select(indexOfOption(TextTool.UNDERLINE));
        }


    }


    /**
     * Turns currentOption into a presenter action and decides which secondary control shows.
     * showExtraOptions starts true and showSeekSlider starts false, and one-shot actions clear
     * showExtraOptions.
     */
    public void applyOption() {
        boolean showExtraOptions = true;
        boolean showSeekSlider = false;
        switch (currentOption) {
            case COLOR:
                showExtraOptions = false;
                openColorPicker();
                break;
            case BG_COLOR:
                showExtraOptions = false;
                openBgColorPicker();
                break;
            case ADD:
                showExtraOptions = false;
                presenter.removeTextTool();
                break;
            case EDIT:
                showExtraOptions = false;
                showTextEditDialog(presenter.getTextItem());
                break;
            // FONT keeps the default showExtraOptions, so the font list opens in the secondary
            // area.
            case FONT:
                FastAdapter fontAdapter = createFontAdapter();
                extraOptionsList.setAdapter(fontAdapter);
                break;

            // createAlignAdapter attaches the adapter only when it builds it, so setting it again
            // here also covers the case where a cached adapter was replaced by another list.
            // updateAlignment then syncs the highlights.
            case ALIGN:
                FastAdapter alignAdapter = createAlignAdapter();

                extraOptionsList.setAdapter(alignAdapter);
                updateAlignment();
                break;

            case DELETE:
                showExtraOptions = false;
                presenter.addCurrentLayer();
                break;
            case FLIP_V:
                showExtraOptions = false;
                presenter.setCurrentVisible(true);
                break;
            case FLIP_H:
                showExtraOptions = false;
                presenter.setCurrentVisible(false);
                break;
            case TO_FRONT:
                showExtraOptions = false;
                presenter.removeCurrentLayer();
                break;
            case STRAIGHTEN:
                showExtraOptions = false;
                presenter.flipCurrentLayer();
                break;

            // LEFT, CENTER and RIGHT store the new alignment, push it to the presenter and refresh
            // the highlights, while keeping the style list open.
            case LEFT:
                showExtraOptions = true;
                alignment = Paint.Align.LEFT;
                presenter.setTextAlign(alignment);
                updateAlignment();
                break;

            case CENTER:

                showExtraOptions = true;
                alignment = Paint.Align.CENTER;
                presenter.setTextAlign(alignment);

                updateAlignment();
                break;


            case RIGHT:
                showExtraOptions = true;
                alignment = Paint.Align.RIGHT;
                presenter.setTextAlign(alignment);
                updateAlignment();
                break;

            case BOLD:

                showExtraOptions = true;
                presenter.setTextBold(!presenter.isTextVisible());
                updateAlignment();
                break;


            case ITALIC:
                showExtraOptions = true;
                presenter.setTextItalic(!presenter.isTextBold());
                updateAlignment();
                break;

            case UNDERLINE:
                showExtraOptions = true;
                presenter.setTextUnderline(!presenter.isTextItalic());
                updateAlignment();
                break;

            case TEXTURE:

                showExtraOptions = true;
                FastAdapter textureAdapter = createTextureAdapter();

                extraOptionsList.setAdapter(textureAdapter);


                break;

            case BLEND:
                showExtraOptions = true;
                FastAdapter blendAdapter = createBlendAdapter();

                extraOptionsList.setAdapter(blendAdapter);
                break;
            // A range of 0 to 255 in 255 steps gives one step per integer value, which matches the
            // int cast in onValueChanged.
            case OPACITY:
                showExtraOptions = false;
                showSeekSlider = true;
                seekSlider.setMin(0);
                seekSlider.setMax(255);
                seekSlider.setSteps(255);
                seekSlider.setValue(presenter.getStickerOpacity());
                break;
            case SHADOW:
                showExtraOptions = false;
                showSeekSlider = true;
                seekSlider.setMin(0);
                seekSlider.setMax(100);
                seekSlider.setSteps(100);
                seekSlider.setValue(presenter.getTextSizeValue());
                break;
            // A range of -1 to 1 in 500 steps gives a step of 2 / 500 = 0.004.
            case LETTER_SPACING:
                showExtraOptions = false;
                showSeekSlider = true;
                seekSlider.setMin(-1);
                seekSlider.setMax(1);
                seekSlider.setSteps(500);
                seekSlider.setValue(presenter.getTextShadowRadius());
                break;
            default:
                showExtraOptions = false;
                break;
        }


        // The slider cases OPACITY, SHADOW and LETTER_SPACING all clear showExtraOptions, so at
        // most one secondary control is visible. NONE and any unlisted option hide both.
        if (showExtraOptions) {
            extraOptionsList.setVisibility(View.VISIBLE);
        } else {
            extraOptionsList.setVisibility(View.GONE);
        }

        if (showSeekSlider) {
            seekSlider.setVisibility(View.VISIBLE);

        } else {
            seekSlider.setVisibility(View.GONE);
        }


    }

    /**
     * super runs first, then the presenter is captured before anything reads it. With no current
     * text, the defaults are LEFT alignment, white text, the first font and a transparent
     * background.
     */
    @Override
    protected void onBeforeShow(Context context, View view, final TextOptionsTool tool) {
        super.onBeforeShow(context, view, tool);

        this.context = context;
        this.presenter = tool;
        TextItem textItem = presenter.getCurrentText();

        alignment = textItem != null ? textItem.getAlign() : Paint.Align.LEFT;
        textColor = textItem != null ? textItem.getColor() : AppUtils.getWhiteColor();
        // With no current text item, get(0) throws if the tool state has no fonts.
        selectedFont = textItem != null ? textItem.getFont() : tool.getToolState().fontItems().get(0);


        bgColor = textItem != null ? textItem.getBackgroundColor() : Color.WHITE & 0xffffff;


        helpButton = view.findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.showHelp(v.getContext(), "awBDzPCTTq4");
            }
        });
        optionList = view.findViewById(R.id.optionList);

        com.mikepenz.fastadapter.adapters.ModelAdapter headerAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        optionAdapter = FastAdapter.with(headerAdapter);
        optionList.setAdapter(optionAdapter);
        headerAdapter.add(getOptionItems());

        optionAdapter.withSelectable(true);
        // Main-strip clicks pass the tapped item's TextTool to selectOption.
        optionAdapter.withOnClickListener(new OnClickListener<ToolItem2>() {
            @Override
            public boolean onClick(final View v, final IAdapter<ToolItem2> itemView, final ToolItem2 item, final int position) {
                TextMenuComponentView.this.selectOption(item.component);

                return true;
            }
        });

        IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_chevron_right).colorRes(R.color.white);

        RecyclerView titlebarList = view.findViewById(R.id.titlebar_tool_list);
        com.mikepenz.fastadapter.adapters.ModelAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        FastAdapter titlebarAdapter = FastAdapter.with(itemAdapter);
        titlebarList.setAdapter(titlebarAdapter);

        itemAdapter.add(getExtraOptions());


        // Title-bar clicks share currentOption with the main strip, so choosing one here replaces
        // whatever the main strip had open.
        titlebarAdapter.withOnClickListener(new OnClickListener<TitleBarToolItem>() {
            @Override
            public boolean onClick(final View v, final IAdapter<TitleBarToolItem> itemView, final TitleBarToolItem item, final int position) {
                TextMenuComponentView.this.selectOption(item.component);

                return true;
            }
        });


        // Assumes the context is a PESEditActivity. A dialog still registered under fragmentTag
        // gets this instance's edit and dismiss listeners, so its results reach the current view.
        editDialog = (ComponentDialog) ((PESEditActivity) context).getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (editDialog != null) {
            editDialog.setTextEditListener((ComponentDialog.TextEditListener) this);
            editDialog.setDismissListener((ComponentDialog.TextEditDismissListener) this);
        }


        // extraOptionsList and seekSlider are found here. Option clicks only arrive after this
        // method returns, so applyOption always sees both fields set.
        extraOptionsList = (SPEHRecycler) view.findViewById(R.id.extraOptionsList);
        seekSlider = (SeekSlider) view.findViewById(R.id.seekBar);
        seekSlider.setOnSeekBarChangeListener(this);

        // greenrobot EventBus throws EventBusException when a subscriber registers twice; the
        // catch ignores any such exception.
        try {
            getEventBus().register(this);
        } catch (Exception e) {

        }

    }

    @Subscribe(priority = -1, sticky = true, threadMode = ThreadMode.MAIN)
    public void changeQuickOptionVisibility(ComponentHolder event) {

    }

    /**
     * Tapping the option that is already active closes it when its hasSubmenu flag is set:
     * currentOption becomes NONE and the main selection is cleared, so applyOption then hides both
     * controls. Otherwise the option becomes current. applyOption runs in every case, so tapping a
     * one-shot action such as EDIT again repeats it.
     */
    public void selectOption(TextTool tool) {
        if (currentOption == tool) {
            if (tool.hasSubmenu) {
                currentOption = TextTool.NONE;
                optionAdapter.deselect();
            } else {
                currentOption = tool;
            }
        } else {
            currentOption = tool;
        }

        applyOption();
    }


    /**
     * Opens the edit dialog for the presenter's current text item whenever an EditTextEvent is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditTextEvent event) {

        showTextEditDialog(presenter.getTextItem());
    }

    /**
     * Routes slider values by currentOption; any other option ignores them. Opacity is truncated
     * to an int, so 127.9 becomes 127.
     */
    @Override
    public void onValueChanged(SeekSlider slider, float progress) {
        switch (currentOption) {
            case OPACITY:
                presenter.setStickerOpacity((int) progress);
                break;
            case LETTER_SPACING:
                presenter.setTextSize(progress);
                break;
            case SHADOW:
                presenter.setTextShadowRadius(progress);
                break;
        }
    }

    @Override
    public void onStopTracking(SeekSlider slider, float progress) {

    }

    /**
     * Animates alpha from 1 to 0 and translationY from 0 to the option list's height over 400 ms,
     * the reverse of createHideAnimator.
     */
    @Override
    protected Animator createShowAnimator(View view) {
        AnimatorSet showAnim = new AnimatorSet();
        showAnim.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0f, this.optionList.getHeight()));
        showAnim.addListener(new LayerTypeListener(view));
        showAnim.setDuration(400);
        return showAnim;
    }

    /**
     * The picked color is stored in the field that matches currentOption. Both colors are then
     * sent together, so if currentOption is neither case, the presenter just receives the stored
     * pair unchanged.
     */
    @Override
    public void onColorChanged(int color) {
        switch (currentOption) {
            case COLOR:
                textColor = color;
                break;
            case BG_COLOR:
                bgColor = color;
                break;
        }

        presenter.setTextShadow(textColor, bgColor);
    }

    /**
     * Records the font so the view's selection stays in step, then forwards it to the presenter.
     */
    public void applyFont(FontItem item) {
        selectedFont = item;
        presenter.setTextSpacing(selectedFont);
    }

    /**
     * Each call builds a new dialog and replaces editDialog. The text is passed under
     * "TEXT_FULL_NAME", the same key onTextEdited reads back. The dialog is shown under
     * fragmentTag so onBeforeShow can find it again. myTextItem must be non-null and the context
     * must be a PESEditActivity.
     */
    public void showTextEditDialog(TextItem myTextItem) {
        Bundle b = new Bundle();
        b.putString("TEXT_FULL_NAME", myTextItem.getText());
        ComponentDialog.Builder builder = new ComponentDialog.Builder(context);
        builder.setTitle(R.string.edit_text_mode);
        builder.setPositiveButton(R.string.ok);
        builder.setTextEditListener((ComponentDialog.TextEditListener) this);
        builder.setDismissListener((ComponentDialog.TextEditDismissListener) this);
        builder.setContent(TextEditFragment.class, b);
        editDialog = builder.build();
        editDialog.show(((PESEditActivity) context).getSupportFragmentManager(), fragmentTag);
    }

    /**
     * Linear search over the style list by TextTool, returning the first match or -1. alignItems
     * must already be built by createAlignAdapter, or the lookup fails before the null check.
     */
    public int indexOfOption(TextTool textTool) {
        List itemList = alignItems.getAdapterItems();
        if (itemList == null) return -1;
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i) instanceof ToolItem2 && ((ToolItem2) itemList.get(i)).component == textTool) {
                return i;
            }
        }
        return -1;

    }


    /**
     * Reads back the key that showTextEditDialog wrote. If it is missing, the placeholder string
     * is used instead. The edited item is then pushed to the presenter as the current content.
     */
    @Override
    public void onTextEdited(Bundle bundle) {
        TextItem myTextItem = presenter.getTextItem();
        String fullText = bundle.getString("TEXT_FULL_NAME");
        if (fullText != null) {
            myTextItem.setText(fullText);
        } else {
            myTextItem.setText(ResourceHelper.getString(R.string.double_tap_to_edit));
        }

        presenter.setCurrentContent((ComponentModel) myTextItem);
    }


    @Override
    public void onDialogDismiss() {

    }


}
