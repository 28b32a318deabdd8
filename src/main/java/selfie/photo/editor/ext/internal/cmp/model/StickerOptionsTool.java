/*
 * An ItemTool for sticker options, shown with StickerOptionsComponent, which can carry a sticker
 * to place. When built with one, createView adds it as a new selected layer, which pushes history,
 * and then drops the reference, so a rebuilt view adds nothing. trimHistory writes the history
 * entry one below historyIndex. While a sticker is pending it overwrites that entry with
 * historyTypes; otherwise it only fills the entry, with LayerStack, if it is absent.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.StickerOptionsComponent;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.effect.StepNavigator;
import selfie.photo.editor.ext.internal.cmp.item.StickerItem;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.icon.IconFactory;

public class StickerOptionsTool extends ItemTool {

    /**
     * Non-null from the sticker constructor until createView consumes it; trimHistory's branch
     * depends on whether it runs before or after that.
     */
    private StickerItem pendingSticker;

    public StickerOptionsTool() {
        super(R.string.sticker_options, IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_sticker_emoji), StickerOptionsComponent.class);
    }

    public StickerOptionsTool(StickerItem sticker) {
        super(R.string.sticker_options, IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_sticker_emoji), StickerOptionsComponent.class);
        this.pendingSticker = sticker;
    }

    @Override
    protected void trimHistory() {
        // With a pending sticker, overwrites the previous index with the current history types.
        // Otherwise it adds the previous index only if absent, using the default LayerStack types.
        StepNavigator history = getHistoryComponent();
        // With historyIndex 3 the slot written is 2; without a history component nothing is
        // written.
        if (history != null) {
            if (this.pendingSticker != null) {
                history.putAll(this.historyIndex - 1, this.historyTypes);
            } else {
                history.addIfAbsent(this.historyIndex - 1, defaultHistoryTypes());
            }
        }
    }

    @Override
    public View createView(ViewGroup container, StateHandler stateManager) {
        View view = super.createView(container, stateManager);
        if (this.pendingSticker != null) {
            // Adds and selects the layer and pushes history through ItemTool; clearing the field
            // next keeps a second createView from placing the sticker again.
            addStickerLayer(this.pendingSticker);
            getLayerManager().getSelectedLayer();
            this.pendingSticker = null;
        }
        return view;
    }

    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        return new Class[]{LayerStack.class};
    }

    @Override
    protected int defaultHistorySize() {
        return 1;
    }
}
