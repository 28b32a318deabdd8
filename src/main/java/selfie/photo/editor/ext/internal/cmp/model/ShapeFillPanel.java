/*
 * Connects FocusPanel to a FocusState layer on the LayerStack. The top layer is reused when it is
 * a FocusState. Otherwise a new one is given the host as handler, added, selected and recorded
 * with pushHistory. getLayer returns the bound layer, and destroyView clears the selection when
 * the current fragment's class equals EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.FocusPanel;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.item2.FocusState;

public class ShapeFillPanel extends PanelTool {

    /**
     * Starts null and stays null until createView runs, so getLayer returns null before then.
     */
    private FocusState layer = null;

    public ShapeFillPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, FocusPanel.class);
    }

    public void attachLayer() {
        Layer top = getPanel().getTopLayer();
        // The check covers the top of the stack only; deeper FocusState layers are not reused.
        if (top != null && top instanceof FocusState) {
            layer = (FocusState) top;
            getPanel().selectLayer(layer);
        } else {
            layer = new FocusState();
            layer.setHandler(getHost());
            getPanel().addLayer(layer);
            getPanel().selectLayer(layer);
            // Reusing an existing layer skips this, so only a newly added FocusState records
            // history.
            pushHistory();
        }
    }

    public FocusState getLayer() {
        return layer;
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
            // A fragment that subclasses EditorTool fails this test and leaves the layer selected.
            if (EditorTool.class.equals(
                    getOptions().currentFragment().getClass())) {
                layers.selectLayer(null);
            }
        }
    }
}
