package selfie.photo.editor.ext.internal.cmp.item.sticker;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;

/**
 * Sticker list item for the colour set. The drawable it shows is pse_color_3, which is the third
 * of the four ids in its list. Parceling writes the list and then the order index. The Parcel
 * constructor restores the shown drawable from the same fixed id, because that drawable is not
 * part of the parcel.
 */
public class ColorSticker extends StickerItem {

    int order = 0;
    List<Integer> resIds = new ArrayList<>();

    public ColorSticker() {
        super(R.drawable.pse_color_3);
        resIds.add(R.drawable.pes_color_1);
        resIds.add(R.drawable.pse_color_2);
        resIds.add(R.drawable.pse_color_3);
        resIds.add(R.drawable.pse_color_4);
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
     * Only the ids that were written end up in the list: the no-arg constructor's defaults are not
     * added on this path, and readList starts from the empty initialized list.
     */
    protected ColorSticker(Parcel in) {
        super(R.drawable.pse_color_3);
        in.readList(this.resIds, Integer.class.getClassLoader());
        this.order = in.readInt();
    }

    public static final Creator<ColorSticker> CREATOR = new Creator<ColorSticker>() {
        @Override
        public ColorSticker createFromParcel(Parcel source) { return new ColorSticker(source); }

        @Override
        public ColorSticker[] newArray(int size) { return new ColorSticker[size]; }
    };
}
