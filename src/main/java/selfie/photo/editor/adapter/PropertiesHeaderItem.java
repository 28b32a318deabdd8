/*
 * A FastAdapter item for a section heading in a property list. It holds one title string, and its
 * holder writes it into the header name view on each bind. Unbinding leaves the text in place; the
 * next bind overwrites it.
 */
package selfie.photo.editor.adapter;

import android.view.View;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.R;

public class PropertiesHeaderItem extends AbstractItem<PropertiesHeaderItem, PropertiesHeaderItem.PropertiesHeaderViewHolder> {

    public String title;

    public PropertiesHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public PropertiesHeaderViewHolder getViewHolder(View view) {
        return new PropertiesHeaderViewHolder(view);
    }

    @Override
    public int getType() {
        // FastAdapter uses this type id to choose this item's layout and holder. It must differ
        // from the ids of other items in the same list, including the types passed to
        // PropertiesRowItem.
        return R.id.content_file;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_properties_header_view;
    }

    protected static class PropertiesHeaderViewHolder extends FastAdapter.ViewHolder<PropertiesHeaderItem> {

        TextView titleView;

        public PropertiesHeaderViewHolder(View view) {
            super(view);
            // Looked up once per holder and reused for every item bound to it.
            this.titleView = (TextView) view.findViewById(R.id.header_name_field);
        }

        @Override
        public void bindView(PropertiesHeaderItem item, List<Object> payloads) {
            titleView.setText(item.title);
        }

        @Override
        public void unbindView(PropertiesHeaderItem item) {

        }
    }
}
