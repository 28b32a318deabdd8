/*
 * A panel tool, shown with MaskView, that edits the mask of a given BaseBrushState. Creating its
 * view turns smoothing on for the target and destroying it turns smoothing off, so smoothing stays
 * on only while the view exists. reset calls onLoadingChanged(true) on the target's layer when
 * that layer implements StateListener. It keeps a history of one step with no state types.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.MaskView;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.model.base.PanelTool;
import selfie.photo.editor.ext.internal.cmp.canvas.StateListener;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.icon.IconFactory;

@SuppressLint("WrongThread")
public class MaskTool extends PanelTool {

    /**
     * Set once in the constructor and never null-checked, so a null target fails at the first
     * createView, destroyView or reset.
     */
    BaseBrushState target;

    public MaskTool(BaseBrushState target) {
        super(R.string.mask, IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_color_helper), MaskView.class);
        this.target = target;
    }

    @Override
    public void reset() {
        // Layers that are null or do not implement StateListener are skipped silently.
        if (this.target.getLayer() != null && (this.target.getLayer() instanceof StateListener)) {
            ((StateListener) this.target.getLayer()).onLoadingChanged(true);
        }
    }

    public BaseBrushState getTarget() {
        return this.target;
    }

    @Override
    public View createView(ViewGroup container, StateHandler host) {
        View view = super.createView(container, host);
        this.target.setSmooth(true);
        return view;
    }

    @Override
    public void destroyView(boolean makeInactive) {
        super.destroyView(makeInactive);
        // Smoothing is turned off after the base teardown, the reverse of the order used in
        // createView.
        this.target.setSmooth(false);
    }

    @Override
    protected int defaultHistorySize() {
        return 1;
    }

    @Override
    protected Class<? extends PersistentState>[] defaultHistoryTypes() {
        return new Class[0];
    }
}
