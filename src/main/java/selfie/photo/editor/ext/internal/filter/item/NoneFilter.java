/*
 * The identity entry of the filter list: both its id and its display name are the localized "none"
 * string, its category is NONE, and renderThumbnail returns null. Binding hides its seek-bar icon
 * and never asks it for a filtered thumbnail.
 */
package selfie.photo.editor.ext.internal.filter.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import selfie.photo.editor.R;
import selfie.photo.editor.helper.ResourceHelper;

/**
 * Does nothing.
 */
public class NoneFilter extends FilterItem {

    public NoneFilter() {
        super(ResourceHelper.getString(R.string.none), ResourceHelper.getString(R.string.none));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Only the base fields are parceled, so reading restores exactly what writeToParcel wrote.
     */
    protected NoneFilter(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NoneFilter> CREATOR = new Parcelable.Creator<NoneFilter>() {
        @Override
        public NoneFilter createFromParcel(Parcel source) {
            return new NoneFilter(source);
        }

        @Override
        public NoneFilter[] newArray(int size) {
            return new NoneFilter[size];
        }
    };

    @Override
    public Bitmap renderThumbnail(int thumbnailSize) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
