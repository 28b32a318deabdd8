/*
 * Shows a section header row with a name and a small text-based icon, both taken from the
 * IconItem.IconProvider it wraps. Its holder is created from the header layout and filled on each
 * bind.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.FastAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.icon.IconFactory;

public class HeaderItem extends AbstractItem<HeaderItem, HeaderItem.HeaderHolder> {

    /**
     * Backs isEnabled. It starts true and nothing in this class changes it.
     */
    boolean visible = true;
    public final IconItem.IconProvider header;

    public HeaderItem(IconItem.IconProvider header) {
        this.header = header;
    }

    @Override
    public boolean isEnabled() {
        return visible;
    }

    @Override
    public HeaderHolder getViewHolder(View v) {
        return new HeaderHolder(v);
    }

    protected static class HeaderHolder extends FastAdapter.ViewHolder<HeaderItem> {
        TextView label;
        ImageView icon;

        public HeaderHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            icon = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(HeaderItem item, List<Object> list) {
            label.setText(item.header.getName());
            // Uses the small icon variant, while the other icon rows in this package that go
            // through IconFactory use createTextIcon.
            icon.setImageDrawable(IconFactory.createSmallTextIcon(item.header.getIcon()));
        }

        @Override
        public void unbindView(HeaderItem item) {
            label.setText(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_cmp_header_item;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

}
