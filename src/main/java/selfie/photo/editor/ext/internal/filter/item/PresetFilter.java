/*
 * Wraps a GlFilterType preset as a list entry whose filterId is the enum constant's name, so the
 * constant can be rebuilt from a parcel. renderThumbnail returns null, so the cell keeps the plain
 * preview.
 */
package selfie.photo.editor.ext.internal.filter.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import selfie.photo.editor.ext.internal.cmp.option.FilterCategory;
import selfie.photo.editor.ext.internal.cmp.option.GlFilterType;

public class PresetFilter extends FilterItem implements Parcelable {
    public GlFilterType preset;

    public PresetFilter(String name, GlFilterType glFilter, FilterCategory filterCategory) {
        super(glFilter.name(), name, filterCategory);
        preset = glFilter;
    }

    @Override
    public float getIntensity() {
        return intensity;
    }

    protected PresetFilter(Parcel in) {
        // Only the base fields are parceled; filterId is the preset's enum name.
        super(in);
        // valueOf throws IllegalArgumentException when filterId names no GlFilterType constant,
        // and NullPointerException when it is null.
        preset = GlFilterType.valueOf(filterId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Bitmap renderThumbnail(int thumbnailSize) {
        return null;
    }

    public static final Creator<PresetFilter> CREATOR = new Creator<PresetFilter>() {
        @Override
        public PresetFilter createFromParcel(Parcel source) {
            return new PresetFilter(source);
        }

        @Override
        public PresetFilter[] newArray(int size) {
            return new PresetFilter[size];
        }
    };

}
