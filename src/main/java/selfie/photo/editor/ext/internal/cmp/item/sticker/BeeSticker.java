/*
 * Sticker list item for the bee set, shown through StickerItem's holder with pse_bee_1 as its
 * drawable. It also keeps a list of the two bee drawables and an order index. Parceling stores the
 * list and the index but not the shown drawable; the Parcel constructor sets that drawable to
 * pse_bee_1 again.
 */
package selfie.photo.editor.ext.internal.cmp.item.sticker;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;

public class BeeSticker extends StickerItem {

    int order = 0;
    List<Integer> resIds = new ArrayList<>();

    public BeeSticker() {
        super(R.drawable.pse_bee_1);
        resIds.add(R.drawable.pse_bee_1);
        resIds.add(R.drawable.pse_bee_2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.resIds);
        // Written after the list, and the Parcel constructor reads the two values back in that
        // same order.
        dest.writeInt(this.order);
    }

    protected BeeSticker(Parcel in) {
        super(R.drawable.pse_bee_1);
        // The field initializer has already made an empty list, so readList fills it with only the
        // ids that were written, not the defaults added by the no-arg constructor.
        in.readList(this.resIds, Integer.class.getClassLoader());
        this.order = in.readInt();
    }

    public static final Creator<BeeSticker> CREATOR = new Creator<BeeSticker>() {
        @Override
        public BeeSticker createFromParcel(Parcel source) { return new BeeSticker(source); }

        @Override
        public BeeSticker[] newArray(int size) { return new BeeSticker[size]; }
    };
}
