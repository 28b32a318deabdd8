/*
 * Sticker list item for the money set. It shows money2, which is the second of the two ids in its
 * list, and keeps an order index starting at 0. Parceling writes the list and then the index. The
 * Parcel constructor supplies money2 again as the shown drawable, because that value is not in the
 * parcel.
 */
package selfie.photo.editor.ext.internal.cmp.item.sticker;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;

public class MoneySticker extends StickerItem {

    int order = 0;
    List<Integer> resIds = new ArrayList<>();

    public MoneySticker() {
        super(R.drawable.money2);
        resIds.add(R.drawable.money1);
        resIds.add(R.drawable.money2);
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
     * The list starts empty from its initializer, so after reading it holds exactly the written
     * ids.
     */
    protected MoneySticker(Parcel in) {
        super(R.drawable.money2);
        in.readList(this.resIds, Integer.class.getClassLoader());
        this.order = in.readInt();
    }

    public static final Creator<MoneySticker> CREATOR = new Creator<MoneySticker>() {
        @Override
        public MoneySticker createFromParcel(Parcel source) { return new MoneySticker(source); }

        @Override
        public MoneySticker[] newArray(int size) { return new MoneySticker[size]; }
    };
}
