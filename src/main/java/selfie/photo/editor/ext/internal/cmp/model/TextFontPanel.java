/*
 * Declares a font panel that shows FontStoreScreen, with the text_font title and an icon made from
 * the color helper glyph. It keeps a one-entry history over an empty list of state types.
 * createView and destroyView only delegate to the base, and reset is empty.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.FontStoreScreen;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.icon.IconFactory;

/**
 * Suppresses Android lint's WrongThread check for the whole class.
 */
@SuppressLint("WrongThread")
public class TextFontPanel extends PanelTool {

    public TextFontPanel() {
        super(
                R.string.text_font,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_color_helper),
                FontStoreScreen.class);
    }

    @Override
    protected int defaultHistorySize() {
        return 1;
    }

    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        // No state types, so the history tracks nothing for this panel.
        return new Class[]{};
    }

    @Override
    public View createView(ViewGroup container, StateHandler host) {
        return super.createView(container, host);
    }

    @Override
    public void destroyView(boolean viewReused) {
        super.destroyView(viewReused);

    }

    /**
     * Empty override: resetting this panel has no effect.
     */
    @Override
    public void reset() {

    }
}
