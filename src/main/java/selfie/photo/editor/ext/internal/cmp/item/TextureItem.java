/*
 * Describes a texture choice as an image-only row that can travel in a Parcel. The drawable
 * resource id in imageRes is its whole state. -1 marks the no-texture entry, drawn as a
 * do-not-disturb icon, and any other value is loaded as a drawable resource.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.icon.IconFactory;

public class TextureItem extends com.mikepenz.fastadapter.items.AbstractItem<TextureItem, TextureItem.TextureHolder> implements Parcelable {
    /**
     * -1 is the no-texture marker. The no-argument constructor keeps it.
     */
    public int imageRes = -1;

    protected TextureItem(Parcel in) {
        // Reads back the single int that writeToParcel writes, so the -1 marker survives the trip.
        this.imageRes = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.imageRes);
    }

    public int describeContents() {
        return 0;
    }

    public TextureItem() {
    }

    public TextureItem(int res) {
        this.imageRes = res;
    }

    public static final Parcelable.Creator<TextureItem> CREATOR = new Parcelable.Creator<TextureItem>() {
        @Override
        public TextureItem createFromParcel(Parcel source) {
            return new TextureItem(source);
        }

        @Override
        public TextureItem[] newArray(int size) {
            return new TextureItem[size];
        }
    };

    @Override
    public TextureHolder getViewHolder(View v) {
        return new TextureHolder(v);
    }

    protected static class TextureHolder extends com.mikepenz.fastadapter.FastAdapter.ViewHolder<TextureItem> {
        ImageView icon;

        public TextureHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(TextureItem item, List<Object> list) {
            // Both branches replace the drawable, so nothing is left over from a texture the
            // holder showed before.
            if (item.imageRes == -1) {
                icon.setImageDrawable(IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_do_not_disturb));
            } else {
                icon.setImageResource(item.imageRes);
            }
        }

        @Override
        public void unbindView(TextureItem item) {
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_texture_item;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

}
