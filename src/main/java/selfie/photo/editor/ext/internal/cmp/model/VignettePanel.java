/*
 * Registers itself as a listener on the state handler while its view exists, and keeps a one-entry
 * history of CanvasSurfaceState. Registration follows the base view setup, and unregistering comes
 * before the base teardown, so the listener covers exactly the view's lifetime.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.CanvasSurfaceState;

public class VignettePanel extends HistoryTool {

    @Override
    protected int defaultHistorySize() {
        return 1;
    }

    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        // CanvasSurfaceState is the only state type listed for history.
        return new Class[]{
                CanvasSurfaceState.class
        };
    }

    @Override
    public View createView(ViewGroup container, StateHandler host) {
        View superView = super.createView(container, host);
        final CanvasSurfaceState canvas = getHost().getState(CanvasSurfaceState.class);
        final LayerStack stack = getHost().getState(LayerStack.class);

        // Registers on the host argument, whereas destroyView unregisters through getHost.
        host.registerListener(this);

        return superView;
    }

    @Override
    public void destroyView(boolean viewReused) {
        StateHandler prot = getHost();
        // A null host skips unregistering, and the base teardown still runs afterwards.
        if (prot != null) {
            prot.unregisterListener(this);
        }
        super.destroyView(viewReused);
    }

    protected VignettePanel() {
        super(0, 0, null);
    }
}
