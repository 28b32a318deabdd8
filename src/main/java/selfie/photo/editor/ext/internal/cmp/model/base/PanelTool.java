/*
 * Tool whose history records LayerStack state in a single slot, and which reads the host's
 * FragmentRouter and LayerStack. The layer stack is looked up once a host exists and is then
 * cached in this tool.
 */
package selfie.photo.editor.ext.internal.cmp.model.base;

import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import com.mikepenz.iconics.IconicsDrawable;

public abstract class PanelTool extends HistoryTool {
    private LayerStack panel;

    public PanelTool(int actionId, IconicsDrawable category, Class<? extends ToolView> toolViewClass) {
        super(actionId, category, toolViewClass);
    }

    protected FragmentRouter getOptions() {
        return getHost().getState(FragmentRouter.class);
    }

    /**
     * Returns null without caching while no host is set, so a call made after createView retries
     * the lookup.
     */
    protected LayerStack getPanel() {
        if (panel == null) {
            StateHandler componentHost = getHost();
            if (componentHost == null)
                return null;
            panel = componentHost.getState(LayerStack.class);
        }

        return panel;
    }

    /**
     * Runs from HistoryTool's field initializer before this class's own fields are assigned, so it
     * must not read them.
     */
    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        return new Class[]{LayerStack.class};
    }

    @Override
    protected int defaultHistorySize() {
        return 1;
    }
}
