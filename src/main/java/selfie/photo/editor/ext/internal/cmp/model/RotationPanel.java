/*
 * Edits the image orientation through the ComponentProvider persistent state. createView fetches
 * that state, the getters and setters read and write its aspect item, orientation offset,
 * right-angle rotation and horizontal flip, and destroyView calls syncState on it. The history
 * keeps one entry covering ComponentProvider and LayerStack. Every accessor, rotate and toggleFlip
 * dereference transformLayer, so they must run after createView.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.iconics.IconicsDrawable;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.TransformComponentView;
import selfie.photo.editor.ext.internal.cmp.item.CropItem;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;

public class RotationPanel extends HistoryTool {

    /**
     * Null until createView fills it; destroyView does not clear it, only syncs it.
     */
    private ComponentProvider transformLayer;

    public RotationPanel(int titleId, IconicsDrawable icon) {
        super(titleId, icon, TransformComponentView.class);
    }

    public CropItem getColorValue() {
        return transformLayer.getAspectItem();
    }

    /**
     * The free orientation offset, kept apart from the right-angle step that getRotation returns.
     */
    public float getAngle() {
        return transformLayer.getOrientationOffset();
    }

    public int getRotation() {
        return transformLayer.getOrientationRotation();
    }

    public boolean isFlipped() {
        return transformLayer.isHorizontalFlipped();
    }

    public void setColorValue(CropItem colorValue) {
        transformLayer.setAspectItem(colorValue);
    }

    /**
     * Changes only the offset; the right-angle rotation and the flip are untouched.
     */
    public void setAngle(float angle) {
        transformLayer.setOrientationOffset(angle);
    }

    @Override
    protected int defaultHistorySize() {
        return 1;
    }

    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        return new Class[]{
                ComponentProvider.class,
                LayerStack.class
        };
    }

    @Override
    public View createView(ViewGroup container, StateHandler host) {
        View superView = super.createView(container, host);
        // Fetched as persistent state, unlike other panels here that fetch state with getState.
        transformLayer = getHost().getPersistentState(ComponentProvider.class);
        final CanvasController canvas = getHost().getState(CanvasController.class);
        return superView;
    }

    @Override
    public void destroyView(boolean viewReused) {
        super.destroyView(viewReused);
        // Skips syncing when createView never ran and the field is still null.
        if (transformLayer != null) {
            transformLayer.syncState();
        }
    }

    // Steps the rotation by a right angle; the direction is mirrored while the image is flipped.
    public void rotate(boolean clockwise) {
        // Without flip, clockwise subtracts 90 and counter-clockwise adds 90, wrapping at 360. For
        // example, 90 clockwise gives 0, and 0 clockwise gives 270. With flip the directions swap,
        // so 90 clockwise gives 180.
        int currentDeg = getRotation();
        // A rotation other than 0, 90, 180 or 270 matches no case, so deg stays 0 and the rotation
        // is reset to 0.
        int deg = 0;
        if (transformLayer.isHorizontalFlipped()) {
            switch (currentDeg) {
                case 0:
                    deg = clockwise ? 90 : 270;
                    break;
                case 90:
                    deg = clockwise ? 180 : 0;
                    break;
                case 180:
                    deg = clockwise ? 270 : 90;
                    break;
                case 270:
                    deg = clockwise ? 0 : 180;
                    break;
            }
        } else {
            switch (currentDeg) {
                case 0:
                    deg = clockwise ? 270 : 90;
                    break;
                case 90:
                    deg = clockwise ? 0 : 180;
                    break;
                case 180:
                    deg = clockwise ? 90 : 270;
                    break;
                case 270:
                    deg = clockwise ? 180 : 0;
                    break;
            }
        }
        transformLayer.setOrientationRotation(deg);
    }

    public void toggleFlip() {
        // Only the flip flag changes and the stored rotation stays as it is. The next rotate call
        // reads the new flag to pick its direction.
        transformLayer.setHorizontalFlipped(!transformLayer.isHorizontalFlipped());
    }
}
