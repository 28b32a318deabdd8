/*
 * Sticker list item for the coin set, shown with coine1 as its drawable, while its list holds all
 * four coin drawables in order, with an index starting at 0. A parcel carries the list and then
 * the index. When read back, the shown drawable comes from the fixed constructor argument, not
 * from the parcel.
 */
package selfie.photo.editor.ext.internal.cmp.item.sticker;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;

public class CoinSticker extends StickerItem {

    int order = 0;
    List<Integer> resIds = new ArrayList<>();

    public CoinSticker() {
        super(R.drawable.coine1);
        resIds.add(R.drawable.coine1);
        resIds.add(R.drawable.coine2);
        resIds.add(R.drawable.coine3);
        resIds.add(R.drawable.coine4);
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

    protected CoinSticker(Parcel in) {
        super(R.drawable.coine1);
        // This appends to the list that the field initializer left empty, so a round trip
        // reproduces the four written ids once rather than eight.
        in.readList(this.resIds, Integer.class.getClassLoader());
        this.order = in.readInt();
    }

    public static final Creator<CoinSticker> CREATOR = new Creator<CoinSticker>() {
        @Override
        public CoinSticker createFromParcel(Parcel source) { return new CoinSticker(source); }

        @Override
        public CoinSticker[] newArray(int size) { return new CoinSticker[size]; }
    };
}
