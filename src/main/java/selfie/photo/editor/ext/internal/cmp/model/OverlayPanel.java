/*
 * Binds to a BlendSettings layer. createView first reuses one that is already at the top of the
 * LayerStack, or else creates one with the host as handler, adds and selects it, and records
 * history. destroyView clears the stack selection when the current fragment is exactly EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.BlendSettings;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;

public class OverlayPanel extends PanelTool {

    /**
     * Null until attachLayer; there is no getter, so only this class reads it.
     */
    private BlendSettings layer;

    public void attachLayer() {
        Layer top = getPanel().getTopLayer();
        // Only the topmost layer is inspected for a BlendSettings to reuse.
        if (top != null && top instanceof BlendSettings) {
            layer = (BlendSettings) top;
            getPanel().selectLayer(layer);
        } else {
            layer = new BlendSettings();
            layer.setHandler(getHost());
            getPanel().addLayer(layer);
            getPanel().selectLayer(layer);
            // A history step is pushed only when a layer was added.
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

    protected OverlayPanel() {
        // Passes a zero title id, no icon and no view class to PanelTool.
        super(0, null, null);
    }
}
