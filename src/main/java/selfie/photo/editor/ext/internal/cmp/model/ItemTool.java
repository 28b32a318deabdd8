/*
 * Base tool for sticker and text layers. It finds the LayerStack through the host and treats its
 * selected layer as the current item. Edits are applied to that item, and most layer changes are
 * recorded with pushHistory against LayerStack snapshots of size one. Getters fall back to -1,
 * 255, BlendModeOption.NONE, positive infinity or null when nothing suitable is selected.
 * createView registers the tool as a listener on the state handler; destroyView unregisters it
 * first and then clears the selection when returning to EditorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import selfie.photo.editor.ext.internal.cmp.componentview.blur.StickerTabsComponent;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.EditableSticker;
import selfie.photo.editor.ext.internal.cmp.item2.StickerItem;
import selfie.photo.editor.ext.internal.cmp.item2.StickerModel;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentModel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BlendModeOption;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import com.mikepenz.iconics.IconicsDrawable;

public class ItemTool extends HistoryTool {
    /**
     * Only assigned inside getLayerManager; once set it is kept for the tool's lifetime.
     */
    LayerStack layerManager;

    public ItemTool(int nameResId, IconicsDrawable icon) {
        super(nameResId, icon, StickerTabsComponent.class);
    }

    public ItemTool(int nameResId, IconicsDrawable icon, Class<? extends ToolView> optionsViewClass) {
        super(nameResId, icon, optionsViewClass);
    }

    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        return new Class[]{LayerStack.class};
    }

    @Override
    protected int defaultHistorySize() {
        return 1;
    }

    /**
     * Opens a new StickerOptionsTool holding the sticker; that tool adds the layer itself when its
     * view is created.
     */
    public void addStickerOption(selfie.photo.editor.ext.internal.cmp.item.StickerItem sticker) {
        getToolManager().openTool(new StickerOptionsTool(sticker));
    }

    /**
     * Opens a TextOptionsTool that adds the text layer in its own createView.
     */
    public void addTextOption(TextItem text) {
        getToolManager().openTool(new TextOptionsTool(text));
    }

    @Override
    protected void discardHistoryFrom() {
        // Exact class comparison: a plain ItemTool skips the base discard, StickerOptionsTool runs
        // the HistoryTool version, and TextFormatTool overrides this with an empty method.
        if (getClass() != ItemTool.class) {
            super.discardHistoryFrom();
        }
    }

    public void setBlendMode(BlendModeOption blendMode) {
        // Like the color and opacity setters, this changes only a selected item2 StickerItem
        // layer, does nothing otherwise, and pushes no history step.
        StickerItem current = getCurrentStickerLayer();
        if (current != null) {
            current.setBlendMode(blendMode);
        }
    }

    public void setStickerColor(int color) {
        StickerItem current = getCurrentStickerLayer();
        if (current != null) {
            current.setColor(color);
        }
    }

    /**
     * Calls bringToFront on the selected EditableSticker and records the result as one history
     * step; with no selection it neither moves anything nor pushes history.
     */
    public void removeCurrentLayer() {
        EditableSticker current = getCurrentLayer();
        if (current != null) {
            getLayerManager().bringToFront(current);
            pushHistory();
        }
    }

    /**
     * Removes the selected EditableSticker from the stack and pops a history step rather than
     * pushing one.
     */
    public void addCurrentLayer() {
        EditableSticker current = getCurrentLayer();
        if (current != null) {
            getLayerManager().removeLayer(current);
            popHistory();
        }
    }

    /**
     * true rotates the selected sticker by 180 and false mirrors it horizontally; pushHistory runs
     * even when nothing is selected.
     */
    public void setCurrentVisible(boolean visible) {
        EditableSticker current = getCurrentLayer();
        if (current != null) {
            if (visible) {
                current.rotate180();
            } else {
                current.mirrorHorizontally();
            }
        }
        pushHistory();
    }

    /**
     * Returns the selected sticker's tint color, or -1 with no selection; -1 is also the Android
     * ARGB int for opaque white, so the two cases share a value.
     */
    public int getCurrentId() {
        EditableSticker current = getCurrentLayer();
        if (current != null) {
            return current.getTintColor();
        }
        return -1;
    }

    public BlendModeOption getBlendMode() {
        StickerItem current = getCurrentStickerLayer();
        if (current != null) {
            return current.getBlendMode();
        }
        return BlendModeOption.NONE;
    }

    /**
     * Two StickerItem types are used: the item package type is the asset returned here, while the
     * imported item2 type is a layer. Returns null with no selection or when the asset is some
     * other ComponentModel.
     */
    public selfie.photo.editor.ext.internal.cmp.item.StickerItem getCurrentSticker() {
        EditableSticker current = getCurrentLayer();
        if (current == null) {
            return null;
        }
        ComponentModel stickerAsset = current.getStickerAsset();
        if (stickerAsset instanceof selfie.photo.editor.ext.internal.cmp.item.StickerItem) {
            return (selfie.photo.editor.ext.internal.cmp.item.StickerItem) stickerAsset;
        }
        return null;
    }

    public void setCurrentContent(ComponentModel drawing) {
        EditableSticker current = getCurrentLayer();
        if (current != null) {
            current.setStickerAsset(drawing);
        }
    }

    /**
     * Reads the selected layer, not the topmost one, and narrows it to the item2 StickerItem layer
     * type.
     */
    public StickerItem getCurrentStickerLayer() {
        LayerStack.Layer topLayer = getLayerManager().getSelectedLayer();
        if (topLayer != null && (topLayer instanceof StickerItem)) {
            return (StickerItem) topLayer;
        }
        return null;
    }

    public EditableSticker getCurrentLayer() {
        LayerStack.Layer topLayer = getLayerManager().getSelectedLayer();
        if (topLayer != null && (topLayer instanceof EditableSticker)) {
            return (EditableSticker) topLayer;
        }
        return null;
    }

    /**
     * A fixed -5317 whenever an EditableSticker is selected, otherwise -1.
     */
    public int getSelectionId() {
        if (getCurrentLayer() != null) {
            return -5317;
        }
        return -1;
    }

    // Lazily resolved from the host; null while no host is attached.
    protected LayerStack getLayerManager() {
        if (this.layerManager == null) {
            StateHandler host = getHost();
            if (host == null) {
                return null;
            }
            this.layerManager = host.getState(LayerStack.class);
        }
        return this.layerManager;
    }

    /**
     * Unlike getLayerManager there is no null guard, so a host must be attached.
     */
    protected FragmentRouter getToolManager() {
        return getHost().getState(FragmentRouter.class);
    }

    public int getStickerOpacity() {
        StickerItem current = getCurrentStickerLayer();
        if (current != null) {
            return current.getOpacity();
        }
        return 255;
    }

    public void setStickerOpacity(int opacity) {
        StickerItem current = getCurrentStickerLayer();
        if (current != null) {
            current.setOpacity(opacity);
        }
    }

    /**
     * Returns the layer's saturation, and Float.POSITIVE_INFINITY when no StickerItem layer is
     * selected.
     */
    public float getStickerScale() {
        StickerItem current = getCurrentStickerLayer();
        if (current != null) {
            return current.getSaturation();
        }
        return Float.POSITIVE_INFINITY;
    }

    /**
     * Passes the value to setSaturation on the selected layer.
     */
    public void setStickerRotation(float rotation) {
        StickerItem current = getCurrentStickerLayer();
        if (current != null) {
            current.setSaturation(rotation);
        }
    }


    /**
     * Passes the value to setBrightness on the selected layer.
     */
    public void setStickerScale(float scale) {
        StickerItem current = getCurrentStickerLayer();
        if (current != null) {
            current.setBrightness(scale);
        }
    }

    /**
     * Wraps the asset in a new layer, binds it to the host, adds and selects it, then pushes one
     * history step; getLayerManager returns null without a host, so this needs one attached.
     */
    public void addStickerLayer(selfie.photo.editor.ext.internal.cmp.item.StickerItem sticker) {
        StickerItem layer = new StickerItem(sticker);
        layer.setHandler(getHost());
        getLayerManager().addLayer(layer);
        getLayerManager().selectLayer(layer);
        pushHistory();
    }

    /**
     * Same sequence as addStickerLayer, with a StickerModel wrapping the text.
     */
    public void addTextLayer(TextItem text) {
        StickerModel layer = new StickerModel(text);
        layer.setHandler(getHost());
        getLayerManager().addLayer(layer);
        getLayerManager().selectLayer(layer);
        pushHistory();
    }

    public void removeTool() {
        getToolManager().pushFragment(ItemTool.class);
    }

    /**
     * Sets the selected layer's rotation to the negated orientation angle from ComponentProvider,
     * so an angle of 90 becomes -90; history is pushed even with no selection.
     */
    public void flipCurrentLayer() {
        EditableSticker layer = getCurrentLayer();
        if (layer != null) {
            layer.setRotation(-this.getHost().getPersistentState(ComponentProvider.class).getOrientationAngle());
        }
        pushHistory();
    }

    @Override
    public View createView(ViewGroup container, StateHandler stateManager) {
        View view = super.createView(container, stateManager);
        getLayerManager().getSelectedLayer();
        // Balanced by the unregister in destroyView, which runs before super.destroyView.
        stateManager.registerListener(this);
        return view;
    }

    @Override
    public void destroyView(boolean makeInactive) {
        StateHandler host = getHost();
        // With no host the unregister is skipped.
        if (host != null) {
            host.unregisterListener(this);
        }
        super.destroyView(makeInactive);
        LayerStack panel = getLayerManager();
        // Clears the selection only when the layer stack exists and the current fragment's class
        // is exactly EditorTool.
        if (!(panel == null || !EditorTool.class.equals(getToolManager().currentFragment().getClass()))) {
            panel.selectLayer(null);
        }
    }
}
