/*
 * ColorMatrix that travels through a Parcel by writing its float array and restoring it with set.
 * The no-argument constructor keeps the identity matrix that ColorMatrix starts with.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.graphics.ColorMatrix;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableColorMatrix extends ColorMatrix implements Parcelable {
    public ParcelableColorMatrix() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getArray gives the matrix's current values, which are written as one float array and
        // read back by createFloatArray.
        dest.writeFloatArray(getArray());
    }

    protected ParcelableColorMatrix(Parcel in) {
        set(in.createFloatArray());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableColorMatrix> CREATOR = new Parcelable.Creator<ParcelableColorMatrix>() {
        @Override
        public ParcelableColorMatrix createFromParcel(Parcel in) {
            return new ParcelableColorMatrix(in);
        }

        @Override
        public ParcelableColorMatrix[] newArray(int size) {
            return new ParcelableColorMatrix[size];
        }
    };
}
