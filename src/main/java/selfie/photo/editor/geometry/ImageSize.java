/*
 * An immutable width and height paired with a mutable bitmap config, with value equality and
 * Parcel support. New sizes default to ARGB_8888 unless a config is passed. The config takes part
 * in equals and hashCode, so 10x10 ARGB_8888 and 10x10 RGB_565 differ.
 */
package selfie.photo.editor.geometry;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class ImageSize implements Parcelable {

    public final int width;
    public final int height;
    /**
     * The zero-by-zero size that isEmpty compares against.
     */
    public static final ImageSize EMPTY = new ImageSize(0, 0);
    public Bitmap.Config config;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
        config = Bitmap.Config.ARGB_8888;
    }

    public ImageSize(int width, int height, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.config = config;
    }

    /**
     * keep[0] is the width and keep[1] the height; an array shorter than two throws.
     */
    public ImageSize(int[] keep) {
        width = keep[0];
        height = keep[1];
        config = Bitmap.Config.ARGB_8888;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageSize imageSize = (ImageSize) o;
        return width == imageSize.width && height == imageSize.height && config == imageSize.config;
    }

    @Override
    public int hashCode() {
        int result = width;
        result = 31 * result + height;
        result = 31 * result + (config != null ? config.hashCode() : 0);
        return result;
    }

    /**
     * A size is empty when either side is zero, so 100x0 counts as empty even though its width is
     * not zero.
     */
    public boolean isEmpty() {
        return width == EMPTY.width || height == EMPTY.height;
    }

    @Override
    public String toString() {
        return "ImageSize{" +
                "width=" + width +
                ", height=" + height +
                ", config=" + config +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width, height, then config, in the order the Parcel constructor reads them.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // The config is written by enum name, and null is written as a null string and read back
        // as null.
        dest.writeString(this.config == null ? null : this.config.name());
    }

    protected ImageSize(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        String configName = in.readString();
        // Bitmap.Config.valueOf throws IllegalArgumentException for a name that is not one of its
        // constants.
        this.config = configName == null ? null : Bitmap.Config.valueOf(configName);
    }

    public static final Parcelable.Creator<ImageSize> CREATOR = new Parcelable.Creator<ImageSize>() {
        @Override
        public ImageSize createFromParcel(Parcel source) {
            return new ImageSize(source);
        }

        @Override
        public ImageSize[] newArray(int size) {
            return new ImageSize[size];
        }
    };
}
