/*
 * The root menu tool, shown with MenuView, which declares no history types and a history size of
 * zero. It routes menu picks through the host's FragmentRouter: a SplashColorPanel opens its
 * splash color tool, any other HistoryTool is opened directly, and every other tag is ignored.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.MenuView;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentTag;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

public class EditorTool extends HistoryTool {

    public EditorTool() {
        super(R.string.editor, 0, MenuView.class);
    }

    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        return new Class[0];
    }

    @Override
    protected int defaultHistorySize() {
        return 0;
    }

    /**
     * applyChanges maps onto the inherited undo and discardChanges onto redo.
     */
    public void applyChanges() {
        undo();
    }

    public void discardChanges() {
        redo();
    }

    @Override
    public View createView(ViewGroup container, StateHandler stateManager) {
        return super.createView(container, stateManager);
    }

    public void onSelectionChanged(ComponentTag tool) {
        // Checked before HistoryTool, so a SplashColorPanel opens its splash color and returns,
        // never opening itself.
        if (tool instanceof SplashColorPanel) {
            getHost().getState(FragmentRouter.class).openTool(((SplashColorPanel) tool).getSplashColor());
            return;
        }
        if(tool instanceof HistoryTool) {
            getHost().getState(FragmentRouter.class).openTool((HistoryTool) tool);
        }
    }
}
