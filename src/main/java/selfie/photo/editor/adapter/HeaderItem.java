/*
 * A FastAdapter list item showing a section header with a title and a photo size. The holder looks
 * up both text views once when it is created. Each bind copies the item's title and photoSize
 * strings into them and marks the item as neither selectable nor enabled.
 */
package selfie.photo.editor.adapter;

import android.view.View;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.R;

public class HeaderItem extends AbstractItem<HeaderItem, HeaderItem.HeaderViewHolder> {

    /**
     * Plain public fields that bindView reads only at bind time, so set them before the item is
     * bound.
     */
    public String title, photoSize;

    public HeaderItem() {

    }

    @Override
    public HeaderViewHolder getViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public int getType() {
        // A distinct view type id, so FastAdapter keeps header holders apart from other item types
        // in the same list.
        return R.id.header_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_layout_header;
    }

    public static class HeaderViewHolder extends FastAdapter.ViewHolder<HeaderItem> {
        TextView titleView;
        TextView sizeView;


        public HeaderViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.header_title);
            this.sizeView = (TextView) view.findViewById(R.id.photo_size);
        }

        @Override
        public void bindView(HeaderItem item, List<Object> payloads) {
            titleView.setText(item.title);

            sizeView.setText(item.photoSize);

            // Every bind also makes the header unselectable and disabled.
            item.withSelectable(false);
            item.withEnabled(false);
        }


        @Override
        public void unbindView(HeaderItem item) {
        }
    }
}
