/*
 * Describes a font choice shown as a sample-text row, and can travel in a Parcel. On each bind the
 * sample text is drawn in the typeface loaded from the item's font path, with an optional subtitle
 * line. equals looks only at the key string, so two items with the same key match whatever their
 * font path or text.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.TypefaceLoader;
import selfie.photo.editor.helper.ResourceHelper;

public class FontItem extends com.mikepenz.fastadapter.items.AbstractItem<FontItem, FontItem.FontHolder> implements Parcelable {
    /**
     * The identity used by equals. The int constructor stores the decimal string, so FontItem(3,
     * p) and FontItem("3", p) are equal.
     */
    String key;
    public String text;
    /**
     * Every constructor leaves this null, so the subtitle row stays hidden unless a non-null value
     * comes in through a Parcel.
     */
    String subtitle;
    /**
     * Passed to TypefaceLoader on every bind. The no-argument constructor leaves it null.
     */
    String fontPath;

    public static final Parcelable.Creator<FontItem> CREATOR = new Parcelable.Creator<FontItem>() {
        public FontItem createFromParcel(Parcel source) {
            return new FontItem(source);
        }

        public FontItem[] newArray(int size) {
            return new FontItem[size];
        }
    };

    public FontItem() {
        this.key = "1";
        this.subtitle = null;
        this.text = ResourceHelper.getString(R.string.abc);
        this.fontPath = null;
    }

    public FontItem(String key, String fontPath){
        this.key = key;
        this.subtitle = null;
        this.text = ResourceHelper.getString(R.string.abc);
        this.fontPath = fontPath;
    }

    public FontItem(int key, String fontPath) {
        this(String.valueOf(key), fontPath);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && FontItem.class == o.getClass()) {
            FontItem that = (FontItem)o;
            return this.key != null ? this.key.equals(that.key) : that.key == null;
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.key != null ? this.key.hashCode() : 0);
        return result;
    }

    public Typeface getTypeface() {
        return TypefaceLoader.loadTypeface(fontPath);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order fontPath, text, subtitle, key. The Parcel constructor
        // must read them in exactly this order, or the values shift into the wrong fields.
        dest.writeString(this.fontPath);
        dest.writeString(this.text);
        dest.writeString(this.subtitle);
        dest.writeString(this.key);
    }

    /**
     * Counterpart of writeToParcel, called through CREATOR.
     */
    protected FontItem(Parcel in) {
        this.fontPath = in.readString();
        this.text = in.readString();
        this.subtitle = in.readString();
        this.key = in.readString();
    }

    @Override
    public FontHolder getViewHolder(View v) {
        return new FontHolder(v);
    }

    protected static class FontHolder extends com.mikepenz.fastadapter.FastAdapter.ViewHolder<FontItem> {
        TextView label;
        TextView textView;

        public FontHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.label);
            this.textView = view.findViewById(R.id.text);
        }

        @Override
        public void bindView(FontItem item, List<Object> list) {
            // The typeface is loaded again from the font path on every bind.
            textView.setTypeface(item.getTypeface());
            textView.setText(item.text);
            // A null subtitle blanks and hides the label. Otherwise the label is made visible
            // again, which a recycled row that had been hidden needs.
            if (item.subtitle == null) {
                label.setText("");
                label.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.VISIBLE);
                label.setText(item.subtitle);
            }
        }

        @Override
        public void unbindView(FontItem item) {
            textView.setText(null);
            label.setText(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_list_item_font;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

}
