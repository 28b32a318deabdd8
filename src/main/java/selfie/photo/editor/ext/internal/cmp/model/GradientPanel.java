/*
 * Connects HueSaturationView to a BrushItem layer. Creating the view reuses a BrushItem already at
 * the top of the LayerStack, or else adds a new one with the host as handler, selects it and
 * pushes history. getLayer hands that layer to callers. Destroying the view clears the stack
 * selection only when the current fragment's class equals EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.HueSaturationView;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.item2.BrushItem;

/**
 * Panel for a BrushItem layer, shown in HueSaturationView.
 */
public class GradientPanel extends PanelTool {

    /**
     * Null until createView runs attachLayer. It may point to a layer created earlier by another
     * instance when that layer was on top.
     */
    public BrushItem layer;

    public GradientPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, HueSaturationView.class);
    }

    public void attachLayer() {
        // Looks at the top layer only; a BrushItem further down is not reused.
        Layer top = getPanel().getTopLayer();
        if (top != null && top instanceof BrushItem) {
            layer = (BrushItem) top;
            getPanel().selectLayer(layer);
        } else {
            layer = new BrushItem();
            layer.setHandler(getHost());
            getPanel().addLayer(layer);
            getPanel().selectLayer(layer);
            // Reached only on the creation path, so switching to an existing BrushItem adds no
            // history entry.
            pushHistory();
        }
    }

    public BrushItem getLayer() {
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
            // Exact class match: a subclass of EditorTool as the current fragment keeps the layer
            // selected.
            if (EditorTool.class.equals(
                    getOptions().currentFragment().getClass())) {
                layers.selectLayer(null);
            }
        }
    }
}
