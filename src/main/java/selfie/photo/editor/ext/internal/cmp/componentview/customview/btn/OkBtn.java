/*
 * Grey check icon that hands its clicks to the FragmentRouter taken from the StateHandler of its
 * context. The router is looked up on each attach and dropped on detach, so clicks only act while
 * the view is attached and the lookup worked. When the current fragment is an EditorTool, a click
 * sends a hide event; otherwise it sends a menu event.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.customview.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.model.EditorTool;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.icon.IconFactory;

public class OkBtn extends AppCompatImageView implements View.OnClickListener {

    private FragmentRouter controller;

    public OkBtn(Context context) {
        super(context);
        init();
    }

    public OkBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OkBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageDrawable(IconFactory.createGreyIconSized(CommunityMaterial.Icon.cmd_check, 24));
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A failed lookup is reported and leaves controller null, so clicks then do nothing.
        try {
            StateHandler facade = StateHandler.getStateHandler(getContext());
            this.controller = facade.getState(FragmentRouter.class);
        } catch (Exception ex) {
            ErrorReporter.describe(ex);
        }
    }

    @Override
    public void onClick(View v) {
        if (controller != null) {
            if (controller.currentFragment() instanceof EditorTool) {
                controller.sendHideEvent();
            } else {
                controller.sendMenuEvent();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the router so the detached view holds no reference to it and ignores clicks.
        controller = null;
    }
}
