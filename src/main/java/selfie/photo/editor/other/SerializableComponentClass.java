/*
 * Records only the runtime class of a persistent state object and lets it travel through an
 * Android Parcel; its layer methods return null, false or an empty JSON object, or do nothing.
 * writeToParcel stores the class with writeSerializable, and the protected Parcel constructor
 * reached through CREATOR reads it back, so both sides must keep the same single-field order.
 */
package selfie.photo.editor.other;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;

public class SerializableComponentClass implements LayerStack.Layer, Parcelable {

    /**
     * Captured from getClass(), so a subclass instance records the subclass, not PersistentState
     * itself.
     */
    Class<? extends PersistentState> componentClass;

    /**
     * A null argument throws NullPointerException at getClass().
     */
    public SerializableComponentClass (PersistentState persistentState) {
        this.componentClass = persistentState.getClass();
    }

    @Override
    public Class<? extends HistoryTool> getToolClass () {
        return null;
    }

    @Override
    public boolean isEnabled () {
        return false;
    }

    @Override
    public boolean isPictureLayer () {
        return false;
    }

    @Override
    public Renderable createView (Context context) {
        return null;
    }

    @Override
    public Renderable getLayer () {
        return null;
    }

    @Override
    public void setSelected (boolean selected) {

    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeSerializable(componentClass);
    }

    protected SerializableComponentClass (Parcel in) {
        // Unchecked cast: the value read is taken to be the Class written by writeToParcel.
        this.componentClass = (Class<? extends PersistentState>) in.readSerializable();
    }

    public static final Parcelable.Creator<SerializableComponentClass> CREATOR = new Parcelable.Creator<SerializableComponentClass>() {
        @Override
        public SerializableComponentClass createFromParcel (Parcel source) {
            return new SerializableComponentClass(source);
        }

        @Override
        public SerializableComponentClass[] newArray (int size) {
            return new SerializableComponentClass[size];
        }
    };

    @Override
    public JSONObject toJson () {
        return new JSONObject();
    }
}
