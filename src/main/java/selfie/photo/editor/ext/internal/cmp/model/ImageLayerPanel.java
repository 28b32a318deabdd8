/*
 * Gives BgRemoveView a PlainBrushState layer to work on. The top layer of the LayerStack is reused
 * when it is a PlainBrushState. Otherwise a new one is attached to the host, added, selected and
 * recorded in history. Binding happens in createView after the base view is made, and destroyView
 * clears the selection when the current fragment is exactly EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.BgRemoveView;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.item2.PlainBrushState;

public class ImageLayerPanel extends PanelTool {

    /**
     * Public field holding the PlainBrushState chosen by the last attachLayer call.
     */
    public PlainBrushState layer;

    public ImageLayerPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, BgRemoveView.class);
    }

    public void attachLayer() {
        Layer top = getPanel().getTopLayer();
        // A PlainBrushState that is not topmost is not found here, so a second one gets stacked
        // above it.
        if (top != null && top instanceof PlainBrushState) {
            layer = (PlainBrushState) top;
            getPanel().selectLayer(layer);
        } else {
            layer = new PlainBrushState();
            // This layer type is connected to the host with attach rather than setHandler.
            layer.attach(getHost());
            getPanel().addLayer(layer);
            getPanel().selectLayer(layer);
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
            // Class equality, not instanceof, decides whether the selection is cleared.
            if (EditorTool.class.equals(
                    getOptions().currentFragment().getClass())) {
                layers.selectLayer(null);
            }
        }
    }
}
