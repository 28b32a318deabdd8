/*
 * Binds the panel to an OverlayState layer. If the top of the LayerStack already is one, it is
 * reused and selected. Otherwise a new one is created, given the host as handler, pushed on the
 * stack, selected and recorded with pushHistory. createView does this binding after the base view
 * is built, and destroyView clears the selection when the current fragment is exactly EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.GlowView;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.item2.OverlayState;

public class GlowPanel extends PanelTool {

    /**
     * Public and mutable; holds whichever OverlayState attachLayer last bound.
     */
    public OverlayState layer;

    public GlowPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, GlowView.class);
    }

    public void attachLayer() {
        Layer top = getPanel().getTopLayer();
        // Only the topmost layer is checked, so an OverlayState lower in the stack is ignored and
        // a new one is added above it.
        if (top != null && top instanceof OverlayState) {
            layer = (OverlayState) top;
            getPanel().selectLayer(layer);
        } else {
            layer = new OverlayState();
            layer.setHandler(getHost());
            getPanel().addLayer(layer);
            getPanel().selectLayer(layer);
            // Only a newly created layer records a history step; reusing the top layer does not.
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
            if (EditorTool.class.equals(
                    getOptions().currentFragment().getClass())) {
                layers.selectLayer(null);
            }
        }
    }
}
