/*
 * Backs EffectComponentView with a FilterConfig layer. Every createView makes a new FilterConfig,
 * sets its handler, adds and selects it on the LayerStack and pushes history, and getLayer returns
 * it. destroyView removes the selection only while the current fragment's class is exactly
 * EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.EffectComponentView;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.FilterConfig;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;

public class LayerPanel extends PanelTool {

    /**
     * Null until the first createView, then replaced by a new FilterConfig on each later one.
     */
    private FilterConfig layer;

    public LayerPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, EffectComponentView.class);
    }

    /**
     * Never checks the top of the stack, so reopening the view adds another FilterConfig layer.
     */
    public void attachLayer() {
        layer = new FilterConfig();
        layer.setHandler(getHost());
        getPanel().addLayer(layer);
        getPanel().selectLayer(layer);
        pushHistory();
    }

    public FilterConfig getLayer() {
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
            // A current fragment that merely extends EditorTool does not match, so the selection
            // stays.
            if (EditorTool.class.equals(
                    getOptions().currentFragment().getClass())) {
                layers.selectLayer(null);
            }
        }
    }
}
