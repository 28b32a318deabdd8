/*
 * Owns one state instance per class and the event bus they share. States passed to the constructor
 * are all indexed first, then bound and given a baseline. States requested later are created by
 * reflection on first getState and registered the same way. It also finds the handler or bus from
 * an editor activity context and tracks the listeners it registered. It can export its persistent
 * states as JSON or as a parcelable list.
 */
package selfie.photo.editor.ext.internal.cmp.state;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import selfie.photo.editor.activity.BaseEditorActivity;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.effect.StepNavigator;
import selfie.photo.editor.ext.internal.cmp.animation.ThreadPool;
import selfie.photo.editor.other.ItemListParcel;

public class StateHandler {
    /**
     * Keyed by exact runtime class, so a subclass instance is not found under its superclass's
     * key.
     */
    private final HashMap<Class<? extends State>, State> states;
    private EventBus eventBus;
    /**
     * Objects this handler registered on the bus, in registration order.
     */
    public List<Object> objects = new ArrayList<>();

    public StateHandler(EventBus eventBus, List<PersistentState> list) {
        this.eventBus = eventBus;
        this.states = new HashMap<>();
        new HashMap<>();
        if (list != null) {
            for (PersistentState persistentState : list) {
                this.states.put(persistentState.getClass(), persistentState);
            }
            // Each takeSnapshot calls getState(StepNavigator.class), which creates a navigator if
            // the list held none.
            for (PersistentState persistentState2 : list) {
                persistentState2.attach(this);
                persistentState2.takeSnapshot();
            }
        }
    }

    /**
     * A state whose class is already present is ignored, so the first instance stays.
     */
    private synchronized void registerState(State state) {
        State state2 = this.states.get(state.getClass());
        if (state2 == null) {
            this.states.put(state.getClass(), state);
            state.attach(this);
            if (state instanceof PersistentState) {
                ((PersistentState) state).takeSnapshot();
            }
        }
    }

    public static EventBus getEventBusFrom(Context context) {
        if (context instanceof PESEditActivity) {
            return ((PESEditActivity) context).getEventBus();
        }
        throw new RuntimeException("Event bus not found in context");
    }

    public boolean hasState(Class<? extends State> cls) {
        return cls != null && this.states.get(cls) != null;
    }

    public HashMap<Class<? extends State>, State> getStates() {
        return this.states;
    }

    public boolean isUndoable() {
        // Both look-ups create their state if it is absent; undo needs an image state that is not
        // broken and a navigator whose hasPrevious(0) is true.
        return !getPersistentState(EditorImageState.class).isBroken() && getState(StepNavigator.class).hasPrevious(0);
    }

    public synchronized void release() {
        // Also run from finalize when the handler is collected.
        ThreadPool.release();
    }

    @Override
    protected void finalize() {
        release();
    }

    /**
     * Only PersistentState entries are serialized, in map iteration order; any exception yields an
     * empty object instead.
     */
    public JSONObject toJson() {
        try {
            JSONArray jSONArray = new JSONArray();
            for (Map.Entry<Class<? extends State>, State> value : this.states.entrySet()) {
                State state = value.getValue();
                if (state instanceof PersistentState) {
                    jSONArray.put(((PersistentState) state).toJson());
                }
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("StateHandler", jSONArray);
            return jSONObject;
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return new JSONObject();
        }
    }

    public EventBus getEventBus() {
        return this.eventBus;
    }

    /**
     * A null class returns null. A missing state is built with its no-argument constructor, so
     * each class requested here needs one; a failure is reported and rethrown.
     */
    public synchronized <StateClass extends State> StateClass getState(Class<StateClass> cls) {
        if (cls == null) {
            return null;
        }
        State state = this.states.get(cls);
        if (state == null) {
            synchronized (this.states) {
                state = this.states.get(cls);
            }
            if (state == null) {
                try {
                    state = cls.newInstance();
                } catch (Exception e) {
                    ErrorReporter.describe(e);
                    throw new RuntimeException(e);
                }
                registerState(state);
            }
        }
        return (StateClass) state;
    }

    public static StateHandler getStateHandler(Context context) {
        if (context instanceof BaseEditorActivity) {
            return ((BaseEditorActivity) context).getStateHandler2();
        }
        throw new RuntimeException("State Handler not found");
    }

    /**
     * Objects already on the bus are skipped so they are not listed twice; any bus error, such as
     * an object without subscriber methods, is swallowed.
     */
    public void registerListener(Object obj) {
        try {
            if (getEventBus().isRegistered(obj)) {
                return;
            }
            getEventBus().register(obj);
            this.objects.add(obj);
        } catch (Exception unused) {
        }
    }

    /**
     * Collects the PersistentState instances in map iteration order and wraps them for parceling.
     */
    public ItemListParcel getPersistentStates() {
        List<PersistentState> arrayList = new ArrayList<>();
        for (Map.Entry<Class<? extends State>, State> value : this.states.entrySet()) {
            State state = value.getValue();
            if (state instanceof PersistentState) {
                arrayList.add((PersistentState) state);
            }
        }
        return new ItemListParcel(arrayList);
    }

    /**
     * Removes the object from the list only if the bus still had it registered; errors are
     * swallowed.
     */
    public void unregisterListener(Object obj) {
        try {
            if (getEventBus().isRegistered(obj)) {
                getEventBus().unregister(obj);
                this.objects.remove(obj);
            }
        } catch (Exception unused) {
        }
    }

    public <StateClass extends PersistentState> StateClass getPersistentState(Class<StateClass> cls) {
        return getState(cls);
    }
}
