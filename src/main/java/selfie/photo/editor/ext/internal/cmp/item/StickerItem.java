/*
 * Describes one sticker: a drawable resource id shown as an icon-only row, plus an image source, a
 * tint colour and an option mode. It travels as a Parcel and can be written to JSON through
 * ComponentModel. It compares by value on the base item identity, id, tint, source and mode.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import selfie.photo.editor.R;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgInputSrc;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentModel;

public class StickerItem extends com.mikepenz.fastadapter.items.AbstractItem<StickerItem, StickerItem.StickerHolder> implements ComponentModel {
    /**
     * Used as a drawable resource id when the row is bound, so it must name a drawable.
     */
    int stickerId;
    /**
     * No constructor sets this, so it stays 0 unless a Parcel or same-package code supplies it.
     */
    int tintColor;
    ImgInputSrc source;
    OptionMode optionMode = OptionMode.NON_OPTIONS;

    public static final Parcelable.Creator<StickerItem> CREATOR = new Parcelable.Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel source) {
            return new StickerItem(source);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };

    /**
     * Leaves source null, stickerId and tintColor 0, and optionMode at NON_OPTIONS.
     */
    public StickerItem() {
    }

    public StickerItem(int _stickerId, String srcPath) {
        this.stickerId = _stickerId;
        // srcPath must not be null, because new File(null) throws NullPointerException.
        this.source = ImgInputSrc.fromFile(new File(srcPath));
        this.optionMode = OptionMode.NON_OPTIONS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && StickerItem.class == o.getClass()) {
            if (!super.equals(o)) {
                return false;
            } else {
                StickerItem that = (StickerItem)o;
                if (this.stickerId != that.stickerId) {
                    return false;
                } else if (this.tintColor != that.tintColor) {
                    return false;
                } else {
                    // Null-safe source check: two null sources match, but one null and one set
                    // source do not.
                    if (this.source != null) {
                        if (!this.source.equals(that.source)) {
                            return false;
                        }
                    } else if (that.source != null) {
                        return false;
                    }

                    return this.optionMode != that.optionMode ? false : true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.stickerId;
        result = 31 * result + this.tintColor;
        result = 31 * result + (this.source != null ? this.source.hashCode() : 0);
        // Each field is folded in with the multiplier 31, and a null source or mode adds 0. These
        // are the same fields that equals compares.
        result = 31 * result + (this.optionMode != null ? this.optionMode.hashCode() : 0);
        return result;
    }

    @Override
    public ImgInputSrc getInputSrc() {
        return this.source;
    }

    @Override
    public JSONObject toJson() {
        JSONObject wrapper;
        // Produces {"StickerModel": {...}} with the id, the mode and the source's own JSON. A null
        // mode or source is written as the string "null", not as JSON null. tintColor is not
        // included.
        try {
            wrapper = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", this.stickerId);
            jsonObject.put("optionMode", this.optionMode == null ? "null" : this.optionMode);
            jsonObject.put("stickerSource", this.source != null ? this.source.toJson() : "null");
            wrapper.put("StickerModel", jsonObject);
        } catch (Exception e) {
            // On any failure the error is reported and an empty object is returned instead.
            ErrorReporter.describe(e);
            wrapper = new JSONObject();
        }
        return wrapper;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stickerId);
        dest.writeInt(this.tintColor);
        dest.writeParcelable(this.source, flags);
        // The mode travels as its position in OptionMode, with -1 for null. Adding or reordering
        // constants changes which mode a given number reads back as.
        dest.writeInt(this.optionMode == null ? -1 : this.optionMode.ordinal());
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, tint, source, mode.
     */
    protected StickerItem(Parcel in) {
        this.stickerId = in.readInt();
        this.tintColor = in.readInt();
        this.source = in.readParcelable(ImgInputSrc.class.getClassLoader());
        int tmpOptionMode = in.readInt();
        // -1 restores null. Any other value indexes OptionMode.values(), so 2 gives TINT_STICKER.
        this.optionMode = tmpOptionMode == -1 ? null : OptionMode.values()[tmpOptionMode];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public StickerHolder getViewHolder(View v) {
        return new StickerHolder(v);
    }

    protected static class StickerHolder extends com.mikepenz.fastadapter.FastAdapter.ViewHolder<StickerItem> {
        TextView label;
        ImageView icon;

        public StickerHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);

            icon = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(StickerItem item, List<Object> list) {
            // The label is always hidden, so the row shows only the sticker drawable.
            label.setVisibility(View.GONE);
            // AppCompatResources loads the drawable from the id, and this also handles vector
            // drawables on older platform versions.
            icon.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(icon.getContext(), item.stickerId));
        }

        @Override
        public void unbindView(StickerItem item) {
            label.setText(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_item_sticker;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

    /**
     * Stored with the sticker and carried through equals, the Parcel and JSON. Nothing in this
     * class acts on it otherwise.
     */
    public enum OptionMode {
        NON_OPTIONS,
        INK_STICKER,
        TINT_STICKER,
        ADJUSTMENT_OPTIONS
    }
}
