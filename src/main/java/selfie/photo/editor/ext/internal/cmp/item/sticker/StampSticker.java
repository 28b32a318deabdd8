/*
 * Sticker list item that shows pse_stamp_10, the second entry of its two-id list, which starts
 * with pse_stamp_11, plus an order index. Parceling writes that list and then the index. The
 * Parcel constructor passes pse_stamp_10 back to the superclass, because the shown drawable is not
 * written.
 */
package selfie.photo.editor.ext.internal.cmp.item.sticker;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;

public class StampSticker extends StickerItem {

    int order = 0;
    List<Integer> resIds = new ArrayList<>();

    public StampSticker() {
        super(R.drawable.pse_stamp_10);
        resIds.add(R.drawable.pse_stamp_11);
        resIds.add(R.drawable.pse_stamp_10);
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
     * readList appends to the empty list made by the field initializer, giving exactly the written
     * ids.
     */
    protected StampSticker(Parcel in) {
        super(R.drawable.pse_stamp_10);
        in.readList(this.resIds, Integer.class.getClassLoader());
        this.order = in.readInt();
    }

    public static final Creator<StampSticker> CREATOR = new Creator<StampSticker>() {
        @Override
        public StampSticker createFromParcel(Parcel source) { return new StampSticker(source); }

        @Override
        public StampSticker[] newArray(int size) { return new StampSticker[size]; }
    };
}
