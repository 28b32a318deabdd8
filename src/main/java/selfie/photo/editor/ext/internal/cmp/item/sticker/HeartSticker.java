/*
 * Sticker list item that shows heart1 and keeps a one-entry list containing that drawable, plus an
 * order index. Equality comes from StickerItem and compares the class and the shown drawable, not
 * this list. A parcel holds the list followed by the index, and reading restores heart1 through
 * the constructor.
 */
package selfie.photo.editor.ext.internal.cmp.item.sticker;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;

public class HeartSticker extends StickerItem {

    int order = 0;
    List<Integer> resIds = new ArrayList<>();

    public HeartSticker() {
        super(R.drawable.heart1);
        resIds.add(R.drawable.heart1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.resIds);
        dest.writeInt(this.order);
    }

    /**
     * Reads in the order writeToParcel wrote: list, then index.
     */
    protected HeartSticker(Parcel in) {
        super(R.drawable.heart1);
        in.readList(this.resIds, Integer.class.getClassLoader());
        this.order = in.readInt();
    }

    public static final Creator<HeartSticker> CREATOR = new Creator<HeartSticker>() {
        @Override
        public HeartSticker createFromParcel(Parcel source) { return new HeartSticker(source); }

        @Override
        public HeartSticker[] newArray(int size) { return new HeartSticker[size]; }
    };
}
