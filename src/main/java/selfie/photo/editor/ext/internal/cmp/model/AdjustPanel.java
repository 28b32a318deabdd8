/*
 * Drives a ColorSettings layer from a panel. Creating the view adds a fresh ColorSettings layer to
 * the LayerStack, selects it and records a history step. Each setter then stores one value on that
 * layer and calls refresh on it, and the getters read those values back. Every getter and setter
 * therefore depends on createView having run attachLayer first. Tearing down the view clears the
 * stack's selection when the current fragment is exactly EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.AdjustComponentView;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.effect.ColorSettings;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;

public class AdjustPanel extends PanelTool {

    /**
     * Null until attachLayer runs, and replaced by a new instance each time it does.
     */
    private ColorSettings layer;

    public AdjustPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, AdjustComponentView.class);
    }

    /**
     * Always builds a new layer instead of reusing the top of the stack, so every createView adds
     * one more ColorSettings layer. The handler is set on the layer before the layer joins the
     * stack.
     */
    public void attachLayer() {
        layer = new ColorSettings();
        layer.setHandler(getHost());
        getPanel().addLayer(layer);
        getPanel().selectLayer(layer);
        pushHistory();
    }

    public float getBrightness() {
        return layer.getBrightness();
    }

    public float getContrast() {
        return layer.getContrast();
    }

    public float getSaturation() {
        return layer.getSaturation();
    }

    public float getExposure() {
        return layer.getExposure();
    }

    public float getWarmth() {
        return layer.getWarmth();
    }

    public float getTint() {
        return layer.getTint();
    }

    public float getHue() {
        return layer.getHue();
    }

    /**
     * Returns the live layer itself, so edits made through it bypass the refresh that the setters
     * here perform.
     */
    public ColorSettings getLayerRef() {
        return layer;
    }

    public float getShadows() {
        return layer.getShadows();
    }

    public float getHighlights() {
        return layer.getHighlights();
    }

    public float getGamma() {
        return layer.getGamma();
    }

    @Override
    public View createView(ViewGroup container, StateHandler host) {
        // attachLayer runs after the base view is built and before it is returned, so the layer
        // exists by the time the caller gets the view.
        View superView = super.createView(container, host);
        attachLayer();
        return superView;
    }

    /**
     * Each setter writes one value and then calls refresh. Changing several values in a row
     * therefore triggers one refresh per call.
     */
    public void setBrightness(float value) {
        layer.setBrightness(value);
        layer.refresh();
    }

    public void setContrast(float value) {
        layer.setContrast(value);
        layer.refresh();
    }

    public void setSaturation(float value) {
        layer.setSaturation(value);
        layer.refresh();
    }

    @Override
    public void destroyView(boolean viewReused) {
        super.destroyView(viewReused);
        LayerStack layers = getPanel();
        if (layers != null) {
            // Uses exact class equality, so a current fragment that subclasses EditorTool leaves
            // the selection unchanged.
            if (EditorTool.class.equals(
                    getOptions().currentFragment().getClass())) {
                layers.selectLayer(null);
            }
        }
    }

    public void setHue(float value) {
        layer.setHue(value);
        layer.refresh();
    }

    public void setExposure(float value) {
        layer.setExposure(value);
        layer.refresh();
    }

    public void setWarmth(float value) {
        layer.setWarmth(value);
        layer.refresh();
    }

    public void setTint(float value) {
        layer.setTint(value);
        layer.refresh();
    }

    public void setShadows(float value) {
        layer.setShadows(value);
        layer.refresh();
    }

    public void setHighlights(float value) {
        layer.setHighlights(value);
        layer.refresh();
    }

    public void setGamma(float value) {
        layer.setGamma(value);
        layer.refresh();
    }
}
