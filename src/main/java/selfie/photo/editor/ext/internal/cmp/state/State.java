/*
 * Base for objects held by a StateHandler: it keeps the bound handler and resolves the event bus
 * and other states through it, throwing when nothing is bound yet.
 */
package selfie.photo.editor.ext.internal.cmp.state;

import org.greenrobot.eventbus.EventBus;

public class State {
    private StateHandler handler;
    private EventBus eventBus;
    /**
     * Set by PersistentState.takeSnapshot so the baseline is recorded only once.
     */
    boolean initialized = false;

    // Binds this state to its handler and subscribes it to the handler's event bus.
    protected void attach(StateHandler stateHandler) {
        this.handler = stateHandler;
        stateHandler.registerListener(this);
    }

    /**
     * Unlike attach, this does not register the state on the event bus.
     */
    public void setHandler(StateHandler stateHandler) {
        this.handler = stateHandler;
    }

    /**
     * Its own bus wins when set; otherwise the handler's bus is used.
     */
    public EventBus getEventBus() {
        EventBus eventBus2 = this.eventBus;
        if (eventBus2 != null) {
            return eventBus2;
        }
        StateHandler stateHandler = this.handler;
        if (stateHandler != null) {
            return stateHandler.getEventBus();
        }
        throw new RuntimeException("This Setting should be bind before to get event bus");
    }

    public <StateClass extends State> StateClass getState(Class<StateClass> cls) {
        StateHandler stateHandler = this.handler;
        if (stateHandler != null) {
            return stateHandler.getState(cls);
        }
        throw new RuntimeException("State first bind");
    }
}
