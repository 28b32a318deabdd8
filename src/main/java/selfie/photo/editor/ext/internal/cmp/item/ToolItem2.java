/*
 * Wraps one text tool enum value as a FastAdapter list item that can also be passed through a
 * Parcel. The holder finds the label and image views in the component item layout, and binding
 * fills them with the tool's label resource and an icon built by IconFactory from the tool's icon
 * value. Parceling stores only the tool's ordinal, and the Parcel constructor maps it back through
 * TextTool.values(), so the enum's constant order must match between writing and reading.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.TextTool;
import selfie.photo.editor.icon.IconFactory;

public class ToolItem2 extends com.mikepenz.fastadapter.items.AbstractItem<ToolItem2, ToolItem2.ToolViewHolder>  implements Parcelable {

    public final TextTool component;

    public ToolItem2(TextTool component) {
        super();
        this.component = component;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ToolItem2 that = (ToolItem2) o;

        // Tools are enum constants, so comparing by identity is enough once the class and
        // superclass checks have passed.
        return component == that.component;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (component != null ? component.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a missing tool
        dest.writeInt(this.component == null ? -1 : this.component.ordinal());
    }

    public static final Creator<ToolItem2> CREATOR = new Creator<ToolItem2>() {
        @Override
        public ToolItem2 createFromParcel(Parcel source) { return new ToolItem2(source); }

        @Override
        public ToolItem2[] newArray(int size) { return new ToolItem2[size]; }
    };

    @Override
    public ToolViewHolder getViewHolder(View v) {
        return new ToolViewHolder(v);
    }

    @Override
    public int getType() {
        // Returns the same type id as StickerItem, and the layout is the same as well.
        return R.id.contentHolder;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_component_item;
    }

    /**
     * Reads the single int written by writeToParcel: -1 gives a null tool, and any other value
     * indexes the enum constants, so 2 gives the third constant.
     */
    protected ToolItem2(Parcel in) {
        int tmpComponent = in.readInt();
        this.component = tmpComponent == -1 ? null : TextTool.values()[tmpComponent];
    }

    protected static class ToolViewHolder extends com.mikepenz.fastadapter.FastAdapter.ViewHolder<ToolItem2> {

        TextView label;
        ImageView image;

        public ToolViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            image = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(ToolItem2 item, List<Object> payloads) {
            label.setText(item.component.getLabelRes());
            image.setImageDrawable(IconFactory.createTextIcon(item.component.getIcon()));
        }

        @Override
        public void unbindView(ToolItem2 item) {
            // Only the label is cleared here; the image keeps its drawable until the next bind
            // replaces it.
            label.setText(null);
        }
    }
}
