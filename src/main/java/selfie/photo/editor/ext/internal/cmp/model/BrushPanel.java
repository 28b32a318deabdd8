/*
 * Attaches a new BrushSettings layer each time its view is created, selects it on the LayerStack
 * and pushes a history step. The layer is exposed through getLayer. Destroying the view drops the
 * stack selection only while the current fragment's class is exactly EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.BeautyView;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.BrushSettings;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;

public class BrushPanel extends PanelTool {

    /**
     * Protected so subclasses can reach the layer. It is null before the first createView and
     * replaced on every later one.
     */
    protected BrushSettings layer;

    public BrushPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, BeautyView.class);
    }

    /**
     * Never reuses an existing layer, so repeated view creation stacks several BrushSettings
     * layers.
     */
    public void attachLayer() {
        layer = new BrushSettings();
        layer.setHandler(getHost());
        getPanel().addLayer(layer);
        getPanel().selectLayer(layer);
        pushHistory();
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
            // Compares classes rather than using instanceof, so fragments that subclass EditorTool
            // keep the selection.
            if (EditorTool.class.equals(
                    getOptions().currentFragment().getClass())) {
                layers.selectLayer(null);
            }
        }
    }

    public BrushSettings getLayer() {
        return layer;
    }
}
