/*
 * Ties BrushComponentView to a DoodleSurfaceState layer. createView reuses that type when it
 * already sits at the top of the LayerStack, or else attaches a new one to the host, adds and
 * selects it, and pushes history. getLayer exposes the bound layer. destroyView clears the stack
 * selection only when the current fragment's class is exactly EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.BrushComponentView;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.item2.DoodleSurfaceState;

public class ShadowPanel extends PanelTool {

    /**
     * Protected, so subclasses can reach the bound layer. It is null before createView.
     */
    protected DoodleSurfaceState layer;

    public ShadowPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, BrushComponentView.class);
    }

    public void attachLayer() {
        Layer top = getPanel().getTopLayer();
        // Only the topmost layer can be reused; a DoodleSurfaceState below it is left alone and a
        // new one is stacked.
        if (top != null && top instanceof DoodleSurfaceState) {
            layer = (DoodleSurfaceState) top;
            getPanel().selectLayer(layer);
        } else {
            layer = new DoodleSurfaceState();
            // Uses attach to connect the host, not setHandler.
            layer.attach(getHost());
            getPanel().addLayer(layer);
            getPanel().selectLayer(layer);
            // History grows only on this creation path.
            pushHistory();
        }
    }

    @Override
    public View createView(ViewGroup container, StateHandler host) {
        View superView = super.createView(container, host);
        attachLayer();
        return superView;
    }

    @Override
    public void destroyView(boolean viewReused) {
        super.destroyView(viewReused);
        LayerStack layers = getPanel();
        if (layers != null) {
            // Exact class equality: EditorTool subclasses as the current fragment keep the
            // selection.
            if (EditorTool.class.equals(
                    getOptions().currentFragment().getClass())) {
                layers.selectLayer(null);
            }
        }
    }

    public DoodleSurfaceState getLayer() {
        return layer;
    }
}
