/*
 * An ItemTool for formatting the text of the selected StickerModel layer, shown with
 * TextComponentView or a given options view. Each setter fetches the TextItem through
 * getCurrentText, changes it, and hands it back to the layer with setStickerAsset. Most setters
 * then push a history step. Every setter does nothing when no text layer is selected. Getters fall
 * back to 0, false or 255. It opts out of history discarding and skips blank text when opening
 * text options.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.ext.internal.cmp.componentview.blur.TextComponentView;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.item2.StickerModel;
import selfie.photo.editor.ext.internal.cmp.item.FontItem;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.item.TextureItem;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentModel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BlendModeOption;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.icon.IconFactory;
import com.mikepenz.iconics.IconicsDrawable;

public class TextFormatTool extends ItemTool {
    public TextFormatTool(int titleId, IconicsDrawable icon) {
        super(titleId, icon, TextComponentView.class);
    }

    public TextFormatTool(int titleId, Class<? extends ToolView> optionsViewClass) {
        super(titleId, IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_format_text), optionsViewClass);
    }

    @Override
    protected FragmentRouter getToolManager() {
        StateHandler host = getHost();
        return host.getState(FragmentRouter.class);
    }

    @Override
    public int getStickerOpacity() {
        TextItem current = getCurrentText();
        if (current != null) {
            return current.getOpacity();
        }
        return 255;
    }

    // Blank text is not opened as a text option.
    @Override
    public void addTextOption(TextItem text) {
        // Whitespace counts as blank: text of two spaces trims to length 0 and returns before any
        // tool opens.
        if (text.getText() == null || text.getText().trim().length() <= 0) {
            return;
        }
        super.addTextOption(text);
    }

    @Override
    public void setStickerOpacity(int opacity) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setOpacity(opacity);
            getCurrentLayer().setStickerAsset(text);
            pushHistory();
        }
    }

    /**
     * Passes the size to setLetterSpace on the text.
     */
    public void setTextSize(float size) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setLetterSpace(size);
            getCurrentLayer().setStickerAsset(text);
            pushHistory();
        }
    }

    public void setTextStyle(TextureItem textCoolin) {
        TextItem current = getCurrentText();
        if (current != null) {
            current.setImageTextureModel(textCoolin);
            getCurrentLayer().setStickerAsset(current);
            pushHistory();
        }
    }

    /**
     * Sets the text color and background color from the two arguments; this is the only setter
     * here that pushes no history step.
     */
    public void setTextShadow(int color, int effect) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setColor(color);
            text.setBackgroundColor(effect);
            getCurrentLayer().setStickerAsset(text);
        }
    }

    /**
     * Passes the FontItem to setFont on the text.
     */
    public void setTextSpacing(FontItem font) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setFont(font);
            getCurrentLayer().setStickerAsset(text);
            pushHistory();
        }
    }

    public void setTextUnderline(boolean underline) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setUnderline(underline);
            getCurrentLayer().setStickerAsset(text);
            pushHistory();
        }
    }

    public void setTextItalic(boolean italic) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setItalic(italic);
            getCurrentLayer().setStickerAsset(text);
            pushHistory();
        }
    }

    public void setTextBold(boolean bold) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setBold(bold);
            getCurrentLayer().setStickerAsset(text);
            pushHistory();
        }
    }

    public void setTextAlign(Paint.Align align) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setAlign(align);
            getCurrentLayer().setStickerAsset(text);
            pushHistory();
        }
    }

    /**
     * Returns the text's shadow value, or 0 with no text selected.
     */
    public float getTextSizeValue() {
        TextItem text = getCurrentText();
        if (text != null) {
            return text.getShadow();
        }
        return 0.0f;
    }

    public void setTextShadowRadius(float radius) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setShadow(radius);
            getCurrentLayer().setStickerAsset(text);
            pushHistory();
        }
    }

    /**
     * Returns the text's letter spacing, or 0 with no text selected.
     */
    public float getTextShadowRadius() {
        TextItem text = getCurrentText();
        if (text != null) {
            return text.getLetterSpace();
        }
        return 0.0f;
    }

    public void setTextBlendMode(BlendModeOption mode) {
        TextItem text = getCurrentText();
        if (text != null) {
            text.setBlendMode(mode);
            getCurrentLayer().setStickerAsset(text);
            pushHistory();
        }
    }

    /**
     * These three getters are crossed: isTextBold reports isItalic, isTextItalic reports
     * isUnderline and isTextVisible reports isBold, each false with no text.
     */
    public boolean isTextBold() {
        TextItem text = getCurrentText();
        if (text != null) {
            return text.isItalic();
        }
        return false;
    }

    public boolean isTextItalic() {
        TextItem text = getCurrentText();
        if (text != null) {
            return text.isUnderline();
        }
        return false;
    }

    public boolean isTextVisible() {
        TextItem text = getCurrentText();
        if (text != null) {
            return text.isBold();
        }
        return false;
    }

    /**
     * A non-null result requires both a selected StickerModel and a TextItem asset; any other
     * combination gives null.
     */
    public TextItem getCurrentText() {
        StickerModel layer = getCurrentTextLayer();
        if (layer != null) {
            ComponentModel drawing = layer.getStickerAsset();
            if (drawing instanceof TextItem) {
                return (TextItem) drawing;
            }
        }
        return null;
    }

    public StickerModel getCurrentTextLayer() {
        selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer layer = getLayerManager().getSelectedLayer();
        if (layer != null && (layer instanceof StickerModel)) {
            return (StickerModel) layer;
        }
        return null;
    }

    @Override
    public View createView(ViewGroup container, StateHandler stateManager) {
        return super.createView(container, stateManager);
    }

    @Override
    public void destroyView(boolean makeInactive) {
        super.destroyView(makeInactive);
    }

    public TextItem getTextItem() {
        // Casts without checks: with no selection this throws NullPointerException, and a layer or
        // asset of another type throws ClassCastException.
        return (TextItem) ((StickerModel) getLayerManager().getSelectedLayer()).getStickerAsset();
    }

    public void removeTextTool() {
        // Opens a TextFormatTool fragment by class through the router.
        getToolManager().openFragment(TextFormatTool.class);
    }

    @Override
    protected void discardHistoryFrom() {
    }
}
