/*
 * Declares a font panel with the text_font title, an icon built from the color helper glyph, and
 * DownloadableFontsScreen as its view class. It keeps a one-entry history over no state types. Its
 * view hooks only delegate to the base, and reset does nothing.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.DownloadableFontsScreen;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.icon.IconFactory;

public class TextFontOptionPanel extends PanelTool {

    public TextFontOptionPanel() {
        super(
                R.string.text_font,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_color_helper),
                DownloadableFontsScreen.class);
    }

    @Override
    protected int defaultHistorySize() {
        return 1;
    }

    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        // An empty array, so no persistent state type is recorded for this panel.
        return new Class[]{};
    }

    @Override
    public View createView(ViewGroup container, StateHandler host) {

        // Adds no layer and registers no listener; the base view is returned as is.
        return super.createView(container, host);
    }

    @Override
    public void destroyView(boolean viewReused) {
        super.destroyView(viewReused);

    }

    /**
     * Overrides the base reset with an empty body, so calling it changes nothing.
     */
    @Override
    public void reset() {

    }
}
