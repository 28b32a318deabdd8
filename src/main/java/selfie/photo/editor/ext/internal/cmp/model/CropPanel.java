package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.FilterPanel;
import selfie.photo.editor.ext.internal.filter.item.FilterItem;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.CropLayer;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;

/**
 * Panel for a CropLayer, shown in FilterPanel. The setters re-apply the filter after every
 * change.
 */
public class CropPanel extends PanelTool {

    protected CropLayer layer;

    public CropPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, FilterPanel.class);
    }

    /**
     * Always adds a new CropLayer with a history entry. Each createView adds one more layer.
     */
    public void attachLayer() {
        layer = new CropLayer();
        layer.setHandler(getHost());
        getPanel().addLayer(layer);
        getPanel().selectLayer(layer);
        pushHistory();
    }

    /**
     * The getters and setters dereference layer, which is null before createView, so calling them
     * early throws NullPointerException.
     */
    public FilterItem getFilter() {
        return layer.getFilterItem();
    }

    public float getIntensity() {
        return layer.getFilterIntensity();
    }

    /**
     * Returns the live layer. Edits through it are not applied until refreshLayer runs.
     */
    public CropLayer getLayerRef() {
        return layer;
    }

    @Override
    public View createView(ViewGroup container, StateHandler host) {
        View superView = super.createView(container, host);
        attachLayer();
        return superView;
    }

    /**
     * The value is stored before refreshLayer, so the new filter is the one applied. setIntensity
     * follows the same order.
     */
    public void setFilter(FilterItem color) {
        layer.setFilterItem(color);
        layer.refreshLayer();
    }

    public void setIntensity(float value) {
        layer.setFilterIntensity(value);
        layer.refreshLayer();
    }

    @Override
    public void destroyView(boolean viewReused) {
        super.destroyView(viewReused);
        LayerStack layers = getPanel();
        if (layers != null) {
            // Exact class comparison: a subclass of EditorTool keeps the layer selected.
            if (EditorTool.class.equals(
                    getOptions().currentFragment().getClass())) {
                layers.selectLayer(null);
            }
        }
    }
}
