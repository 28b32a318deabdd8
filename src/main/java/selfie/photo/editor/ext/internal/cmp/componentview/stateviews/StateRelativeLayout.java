/*
 * Base RelativeLayout for views tied to the StateHandler of their context. The constructor looks
 * up the handler, and while the view is in a window it is one of the handler's listeners. On
 * attach, the onStateAttached hook runs before registering. On detach, the listener is removed and
 * onStateDetached runs, both before RelativeLayout's own detach handling.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.stateviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

public abstract class StateRelativeLayout extends RelativeLayout {

    protected StateHandler stateHandler = null;

    public StateRelativeLayout(Context context){
        this(context,null);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    protected void onStateAttached(StateHandler stateHandler){
    }

    protected void onStateDetached(StateHandler stateHandler){
    }

    public StateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateHandler = getStateHandler();
        float density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onStateAttached(stateHandler);

        stateHandler.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        stateHandler.unregisterListener(this);
        onStateDetached(stateHandler);
        super.onDetachedFromWindow();
    }

    /**
     * Also stores its result, so calling it again replaces stateHandler with the handler for the
     * current context.
     */
    protected StateHandler getStateHandler(){
        return stateHandler = StateHandler.getStateHandler(getContext());
    }

}
