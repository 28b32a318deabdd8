package selfie.photo.editor.adapter;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;

/**
 * Section header showing a title and a photo size label. Both public fields are read on every
 * bind.
 */
public class HeaderItem extends d.h.a.u.a_2<HeaderItem, HeaderItem.HeaderViewHolder> {

    public String title, photoSize;

    public HeaderItem() {

    }

    @Override
    public HeaderViewHolder a(View view) {
        return new HeaderViewHolder(view);
    }

    /**
     * The header id resource serves as this item's view type, which keeps headers apart from other
     * rows in the same list.
     */
    @Override
    public int getType() {
        return R.id.header_id;
    }

    @Override
    public int j() {
        return R.layout.pes_layout_header;
    }

    public static class HeaderViewHolder extends d.h.a.b_2.f_2<HeaderItem> {
        TextView titleView;
        TextView sizeView;


        public HeaderViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.header_title);
            this.sizeView = (TextView) view.findViewById(R.id.photo_size);
        }

        @Override
        public void a(HeaderItem item, List<Object> payloads) {
            titleView.setText(item.title);

            sizeView.setText(item.photoSize);

            // Every bind also calls d(false) and c(false) on the item.
            item.d(false);
            item.c(false);
        }


        @Override
        public void d(HeaderItem item) {
        }
    }
}
