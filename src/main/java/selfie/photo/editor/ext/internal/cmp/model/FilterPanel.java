/*
 * Registers itself as a listener on the state handler for as long as its view exists, and keeps a
 * one-entry history of CanvasModel state. The listener is added after the base view is created and
 * removed before the base teardown, so the two calls bracket the view's lifetime.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.CanvasModel;

public class FilterPanel extends HistoryTool {

    @Override
    protected int defaultHistorySize() {
        return 1;
    }


    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        return new Class[]{
                CanvasModel.class
        };
    }

    @Override
    public View createView(ViewGroup container, StateHandler host) {
        View superView = super.createView(container, host);

        final CanvasModel canvas = getHost().getState(CanvasModel.class);
        final LayerStack stack = getHost().getState(LayerStack.class);
        // Registers on the host passed in, while destroyView later unregisters from the one
        // returned by getHost.
        host.registerListener(this);

        return superView;
    }

    @Override
    public void destroyView(boolean viewReused) {
        // When getHost returns null, unregistering is skipped and the base teardown still runs.
        StateHandler prot = getHost();
        if (prot != null) {
            prot.unregisterListener(this);
        }
        super.destroyView(viewReused);
    }

    protected FilterPanel() {
        super(0, 0, null);
    }
}
