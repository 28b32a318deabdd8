/*
 * A panel tool that edits through a BrushModel layer in the panel's LayerStack and shows
 * ToothMaskComponentView as its options view. createView builds the base view and then calls
 * attachLayer, so the layer field is set once the view exists. destroyView clears the panel
 * selection, but only when the fragment now current is an EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import selfie.photo.editor.ext.internal.cmp.componentview.blur.ToothMaskComponentView;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.BrushModel;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import com.mikepenz.iconics.IconicsDrawable;

public class BrushTool extends PanelTool {
    /**
     * Assigned only by attachLayer, so it stays null until the first createView.
     */
    public BrushModel layer;

    public BrushTool(int nameResId, IconicsDrawable icon) {
        super(nameResId, icon, ToothMaskComponentView.class);
    }

    // Reuses the top brush layer if present, otherwise creates and selects a new one.
    public void attachLayer() {
        LayerStack.Layer layer = getPanel().getTopLayer();
        // A missing top layer or one of another type, such as a PenItem, leads to a new BrushModel
        // stacked above it; pushHistory runs only on this branch, so reusing an existing brush
        // layer adds no history step.
        if (layer == null || !(layer instanceof BrushModel)) {
            this.layer = new BrushModel();
            this.layer.attach(getHost());
            getPanel().addLayer(this.layer);
            getPanel().selectLayer(this.layer);
            pushHistory();
            return;
        }
        this.layer = (BrushModel) layer;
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
        // The selection is cleared only when a panel exists and the current fragment's class
        // equals EditorTool exactly, so a subclass of EditorTool would not match; the check runs
        // after super.destroyView.
        if (!(panel == null || !EditorTool.class.equals(getOptions().currentFragment().getClass()))) {
            panel.selectLayer(null);
        }
    }
}
