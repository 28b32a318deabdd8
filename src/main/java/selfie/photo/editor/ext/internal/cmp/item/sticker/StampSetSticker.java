/*
 * Sticker list item for a stamp set. The drawable it shows is pse_stamp_12, the last of the three
 * stamp ids in its list, and an order index starts at 0. A parcel stores the list followed by the
 * index. The shown drawable is restored by the fixed constructor argument rather than read from
 * the parcel.
 */
package selfie.photo.editor.ext.internal.cmp.item.sticker;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;

public class StampSetSticker extends StickerItem {

    int order = 0;
    List<Integer> resIds = new ArrayList<>();

    public StampSetSticker() {
        super(R.drawable.pse_stamp_12);
        resIds.add(R.drawable.pse_stamp_8);
        resIds.add(R.drawable.pse_stamp_9);
        resIds.add(R.drawable.pse_stamp_12);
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
     * Reads must follow the write order: list, then index. The no-arg defaults are not added here,
     * so the list contains only the parceled ids.
     */
    protected StampSetSticker(Parcel in) {
        super(R.drawable.pse_stamp_12);
        in.readList(this.resIds, Integer.class.getClassLoader());
        this.order = in.readInt();
    }

    public static final Creator<StampSetSticker> CREATOR = new Creator<StampSetSticker>() {
        @Override
        public StampSetSticker createFromParcel(Parcel source) { return new StampSetSticker(source); }

        @Override
        public StampSetSticker[] newArray(int size) { return new StampSetSticker[size]; }
    };
}
