/*
 * A TextFormatTool for text options, shown with TextMenuComponentView, which can carry a TextItem
 * to place. When built with one, createView adds it as a new selected StickerModel layer with a
 * history step and then clears the reference. trimHistory targets the entry at historyIndex - 1.
 * While text is pending it overwrites that entry with historyTypes; otherwise it fills the entry
 * only if it is absent, also using historyTypes.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.TextMenuComponentView;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.effect.StepNavigator;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

public class TextOptionsTool extends TextFormatTool {
    /**
     * Set only by the text constructor and cleared in createView, so trimHistory's branch depends
     * on the order of those two calls.
     */
    private TextItem pendingText;

    public TextOptionsTool() {
        super(R.string.text_options, TextMenuComponentView.class);
    }

    public TextOptionsTool(TextItem text) {
        super(R.string.text_options, TextMenuComponentView.class);
        this.pendingText = text;
    }

    @Override
    protected void trimHistory() {
        StepNavigator history = getHistoryComponent();
        if (history != null) {
            if (this.pendingText != null) {
                history.putAll(this.historyIndex - 1, this.historyTypes);
            } else {
                // Unlike StickerOptionsTool, the fill-if-absent branch uses this.historyTypes
                // rather than defaultHistoryTypes().
                history.addIfAbsent(this.historyIndex - 1, this.historyTypes);
            }
        }
    }

    @Override
    public View createView(ViewGroup container, StateHandler stateManager) {
        View view = super.createView(container, stateManager);
        if (this.pendingText != null) {
            // Adds, selects and records the text layer; clearing the field afterwards keeps a
            // rebuilt view from adding the same text twice.
            addTextLayer(this.pendingText);
            getLayerManager().getSelectedLayer();
            this.pendingText = null;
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
