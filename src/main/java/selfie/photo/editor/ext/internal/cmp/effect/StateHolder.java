/*
 * Gives state objects access to shared catalogues of tools, aspect ratios, filters and fonts. Each
 * getter forwards to a static loader, so no list is stored, parceled or written to JSON here.
 * ComponentProvider reads aspectRatios for its default item and for rotation matching, and reads
 * toolItems to find a RotationPanel.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.filter.item.FilterItem;
import selfie.photo.editor.ext.internal.cmp.item.CropItem;
import selfie.photo.editor.ext.internal.cmp.item.FontItem;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.menu.AspectRatios;
import selfie.photo.editor.menu.FilterItems;
import selfie.photo.editor.menu.FontLoader;
import selfie.photo.editor.menu.ToolItems;

public class StateHolder extends PersistentState implements Parcelable {

    public static final Creator<StateHolder> CREATOR = new Creator<StateHolder>() {
        @Override
        public StateHolder createFromParcel(Parcel source) {
            return new StateHolder(source);
        }

        @Override
        public StateHolder[] newArray(int size) {
            return new StateHolder[size];
        }
    };

    public StateHolder() {
        // Passes null where ComponentProvider and CropLayer pass their event index class.
        super((Class) null);
        init();
    }

    public ArrayList<HistoryTool> toolItems() {
        return ToolItems.getToolItems();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject mainObj = new JSONObject();
            // Always an empty object, since nothing here is persisted beyond the base state.
            return mainObj;
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return new JSONObject();
        }
    }

    public ArrayList<CropItem> aspectRatios() {
        return AspectRatios.getAspectRatios();
    }

    public ArrayList<FilterItem> filterItems() {
        return FilterItems.getFilterItems();
    }

    public ArrayList<FontItem> fontItems() {
        return FontLoader.getFontList();
    }

    /**
     * Empty; both constructors call it after the base constructor.
     */
    public void init() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only base state is written, which matches the parcel constructor reading only through
        // super(in).
        super.writeToParcel(dest, flags);
    }

    protected StateHolder(Parcel in) {
        super(in);
        init();
    }
}
