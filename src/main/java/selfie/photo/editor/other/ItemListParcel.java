/*
 * Wraps a list of PersistentState objects so it can travel in a Parcel. writeToParcel writes the
 * list with writeList, and CREATOR rebuilds it through the Parcel constructor, which reads the
 * entries into a fresh ArrayList. The public constructor keeps the given list itself, not a copy,
 * so later changes to that list show through getItems.
 */
package selfie.photo.editor.other;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.ext.internal.cmp.state.PersistentState;

/**
 * Carries the editor's persistent states in an intent or saved instance state.
 */
public class ItemListParcel implements Parcelable {
    private final List<PersistentState> items;

    public ItemListParcel(List<PersistentState> items) {
        this.items = items;
    }

    protected ItemListParcel(Parcel in) {
        this.items = new ArrayList<>();
        // The class loader lets readList recreate the PersistentState objects stored in the
        // parcel.
        in.readList(this.items, PersistentState.class.getClassLoader());
    }

    public List<PersistentState> getItems() {
        return this.items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.items);
    }

    public static final Creator<ItemListParcel> CREATOR = new Creator<ItemListParcel>() {
        @Override
        public ItemListParcel createFromParcel(Parcel source) {
            return new ItemListParcel(source);
        }

        @Override
        public ItemListParcel[] newArray(int size) {
            return new ItemListParcel[size];
        }
    };
}
