/*
 * Base activity that owns one StateHandler and one private EventBus for the editor screens.
 * onCreate builds the StateHandler from the state list saved in the instance Bundle under
 * EDITOR_STATE, or else from the settings passed in the launching Intent under
 * SOURCE_IMAGE_SETTINGS. Each State held by the handler is subscribed to the bus in onStart and
 * unsubscribed in onStop, and onPause releases the handler. Subclasses must call super.onCreate
 * before getStateHandler2, which throws until the handler exists.
 */
package selfie.photo.editor.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.State;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.ItemListParcel;

public class BaseEditorActivity extends AppCompatActivity {
    /**
     * Built once by initStateHandler and stays null until onCreate has run.
     */
    private StateHandler stateHandler = null;
    private EventBus eventBus;

    /**
     * Creates the bus on first call and returns the same instance afterwards. It is built with
     * no-subscriber logging, subscriber exception logging and NoSubscriberEvent posting all off,
     * so events that no one receives are dropped silently.
     */
    public EventBus getEventBus() {
        if(this.eventBus == null) {
            EventBusBuilder builder = EventBus.builder();
            builder.logNoSubscriberMessages(false);
            builder.logSubscriberExceptions(false);
            builder.sendNoSubscriberEvent(false);
            this.eventBus = builder.build();
        }

        return this.eventBus;
    }

    /**
     * Returns null when the Intent has no SOURCE_IMAGE_SETTINGS extra, and the StateHandler then
     * gets null settings.
     */
    public List<PersistentState> getSourceImageSettings() {
        ItemListParcel parcelable = (ItemListParcel)this.getIntent().getParcelableExtra("SOURCE_IMAGE_SETTINGS");
        return parcelable != null?parcelable.getItems():null;
    }

    /**
     * After the first call this returns the existing handler and ignores the Bundle. A saved
     * Bundle whose parcel or item list is null falls through to the Intent settings.
     */
    public StateHandler initStateHandler(Bundle savedInstanceState) {
        if(this.stateHandler == null) {
            if(savedInstanceState != null) {
                ItemListParcel parcelable = (ItemListParcel)savedInstanceState.getParcelable("EDITOR_STATE");
                if(parcelable != null && parcelable.getItems() != null) {
                    this.stateHandler = new StateHandler(this.getEventBus(), parcelable.getItems());
                }
            }

            if(this.stateHandler == null) {
                this.stateHandler = new StateHandler(this.getEventBus(), this.getSourceImageSettings());
            }
        }

        return this.stateHandler;
    }

    /**
     * Throws a RuntimeException while the handler is still null, that is, before onCreate has
     * called initStateHandler.
     */
    public StateHandler getStateHandler2() {
        if(this.stateHandler == null) {
            throw new RuntimeException("Called getStateHandler before activity onCreate method");
        } else {
            return this.stateHandler;
        }
    }

    /**
     * Subscribes every State value of the handler, skipping ones already registered. A failure for
     * one state is ignored, so the remaining states are still registered. A failure while reaching
     * the map, such as a call before onCreate, goes to ErrorReporter.
     */
    public void registerEventBus() {
        try {
            HashMap states = this.getStateHandler2().getStates();
            if(states != null) {
                Collection values = states.values();
                Iterator iterator = values.iterator();

                while(iterator.hasNext()) {
                    State state = (State)iterator.next();

                    try {
                        if(!this.getEventBus().isRegistered(state)) {
                            this.getEventBus().register(state);
                        }
                    } catch (Exception ignored) {
                        ;
                    }
                }

                return;
            }
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return;
        }

    }

    /**
     * After unsubscribing, this clears all sticky events, even when unsubscribing failed, so a
     * later start does not replay events from this run.
     */
    public void unregisterEventBus() {
        try {
            HashMap states = this.getStateHandler2().getStates();
            if(states != null) {
                Collection values = states.values();
                Iterator iterator = values.iterator();

                while(iterator.hasNext()) {
                    State state = (State)iterator.next();
                    if(this.getEventBus().isRegistered(state)) {
                        this.getEventBus().unregister(state);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }

        this.getEventBus().removeAllStickyEvents();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initStateHandler(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // The field is not cleared after release, so initStateHandler will not build a new handler
        // afterwards.
        if(this.stateHandler != null) {
            this.stateHandler.release();
        }

    }

    protected void onStop() {
        this.unregisterEventBus();
        super.onStop();
    }

    protected void onStart() {
        // The states are registered before the framework start, so they are already subscribed
        // when subclass onStart code runs after super.onStart.
        this.registerEventBus();
        super.onStart();
    }

    /**
     * The generic return lets callers assign to any View subtype without a cast; a wrong subtype
     * fails with ClassCastException at the assignment.
     */
    public <ViewClass extends View> ViewClass findView(int viewId) {
        return this.findViewById(viewId);
    }
}
