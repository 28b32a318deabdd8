/*
 * Base FrameLayout for views tied to the StateHandler of their context. It looks up the handler
 * while the object is built, then takes the CanvasController and the screen density in the
 * constructor. While the view is in a window it is one of the handler's listeners. On attach,
 * onStateAttached runs before registering; on detach, the listener is removed before
 * onStateDetached runs.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.stateviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

public abstract class StateFrameLayout extends FrameLayout {

    protected float density = 1.0F;

    /**
     * Filled by a field initializer, which runs after FrameLayout's constructor and before this
     * constructor's body, so controller can be fetched from it. An override of getStateHandler
     * therefore runs before the subclass's own fields are set.
     */
    private StateHandler stateHandler = getStateHandler();

    protected CanvasController controller;

    public StateFrameLayout(Context context){
        this(context,null);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    protected void onStateAttached(StateHandler stateHandler){
    }

    protected void onStateDetached(StateHandler stateHandler){
    }

    public StateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        controller = stateHandler.getState(CanvasController.class);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onStateAttached(stateHandler);

        stateHandler.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stateHandler.unregisterListener(this);
        onStateDetached(stateHandler);
    }

    protected StateHandler getStateHandler(){
        return stateHandler = StateHandler.getStateHandler(getContext());
    }

}
