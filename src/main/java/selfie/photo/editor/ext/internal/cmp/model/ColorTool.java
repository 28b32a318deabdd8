/*
 * A panel tool that edits through a PenItem layer in the panel's LayerStack and shows
 * MaskToolsComponent as its options view. Building the view calls attachLayer after the base view
 * exists, which either reuses a PenItem already on top or stacks a new one and records a history
 * step. Tearing the view down deselects the layer when the current fragment is an EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import selfie.photo.editor.ext.internal.cmp.componentview.blur.MaskToolsComponent;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.PenItem;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import com.mikepenz.iconics.IconicsDrawable;

public class ColorTool extends PanelTool {
    /**
     * Null until attachLayer first runs from createView.
     */
    public PenItem layer;

    public ColorTool(int nameResId, IconicsDrawable icon) {
        super(nameResId, icon, MaskToolsComponent.class);
    }

    // Reuses the top pen layer if present, otherwise creates and selects a new one.
    public void attachLayer() {
        LayerStack.Layer layer = getPanel().getTopLayer();
        // Any top layer that is not a PenItem, including none, produces a new layer; only the
        // new-layer path calls pushHistory.
        if (layer == null || !(layer instanceof PenItem)) {
            this.layer = new PenItem();
            this.layer.attach(getHost());
            getPanel().addLayer(this.layer);
            getPanel().selectLayer(this.layer);
            pushHistory();
            return;
        }
        this.layer = (PenItem) layer;
        getPanel().selectLayer(this.layer);
    }

    @Override
    public View createView(ViewGroup container, StateHandler stateManager) {
        View view = super.createView(container, stateManager);
        attachLayer();
        return view;
    }

    @Override
    public void destroyView(boolean makeInactive) {
        super.destroyView(makeInactive);
        LayerStack panel = getPanel();
        // Deselects only with a non-null panel and a current fragment whose class is exactly
        // EditorTool.
        if (!(panel == null || !EditorTool.class.equals(getOptions().currentFragment().getClass()))) {
            panel.selectLayer(null);
        }
    }

}
