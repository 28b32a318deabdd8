/*
 * Base View that draws through the CanvasController of its context's StateHandler. The constructor
 * fetches the handler, the controller and the density. On attach, the view gives itself to the
 * controller through setHandler when willDrawUi is set, or through attach otherwise, and then
 * registers as a listener on the handler. On detach it unregisters and calls controller.attach
 * again. refresh asks the controller to redraw.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.stateviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import selfie.photo.editor.ext.internal.cmp.componentview.CanvasDrawable;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

public abstract class StateView extends View implements CanvasDrawable {

    /**
     * Chooses setHandler over attach. Change it through setWillDrawUi, so that an attached view is
     * registered again.
     */
    protected boolean willDrawUi = false;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; setWillDrawUi checks it to decide
     * whether to contact the controller right away.
     */
    protected boolean attached = false;

    protected CanvasController controller;

    protected float density;

    private StateHandler stateHandler = null;

    public StateView(Context context){
        this(context,null);
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    protected void onStateAttached(StateHandler stateHandler){
        if(willDrawUi){
            controller.setHandler(this);
        }else {
            controller.attach(this);
        }
    }

    protected void onStateDetached(StateHandler stateHandler){
        controller.attach(this);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateHandler = getStateHandler();
        controller = stateHandler.getState(CanvasController.class);
        density = getResources().getDisplayMetrics().density;
    }

    public void refresh(){
        controller.notifyCanvasChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        onStateAttached(stateHandler);

        stateHandler.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;

        stateHandler.unregisterListener(this);
        onStateDetached(stateHandler);
    }

    /**
     * Final, so the constructor, which calls it, always runs this version; it also stores the
     * handler in the field.
     */
    protected final StateHandler getStateHandler(){
        return stateHandler = StateHandler.getStateHandler(getContext());
    }

    /**
     * The CanvasDrawable method has an empty body here, so a subclass draws UI only by overriding
     * it.
     */
    @Override
    public void onDrawUi(Canvas canvas) {
    }

    public void setWillDrawUi(boolean willDrawUi) {
        this.willDrawUi = willDrawUi;



        // While the view is detached only the flag changes, and onStateAttached applies it at the
        // next attach.
        if(attached) {
            if (willDrawUi) {
                controller.setHandler(this);
            }else {
                controller.attach(this);
            }
        }
    }
}
