/*
 * Renders one background category as a header cell in a FastAdapter list: the item holds an
 * EffectCategory, and its view holder fills an icon and a label from that category each time it is
 * bound. The type id keeps header cells apart from other item types in the same adapter, and the
 * holder looks up both views once, when it is created.
 */
package selfie.photo.editor.background.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.collage.controls.EffectCategory;
import selfie.photo.editor.icon.IconFactory;

public class BgHeaderItem extends AbstractItem<BgHeaderItem, BgHeaderItem.HeaderViewHolder> {
    /**
     * Category whose icon and label resource the holder shows; it is read at each bind, so
     * changing it shows only after the next bind.
     */
    public EffectCategory source;

    public BgHeaderItem(EffectCategory source) {
        this.source = source;
    }

    @Override
    public HeaderViewHolder getViewHolder(View v) {
        return new HeaderViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.bg_header;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.bg_image_adapter;
    }


    protected static class HeaderViewHolder extends FastAdapter.ViewHolder<BgHeaderItem> {
        protected ImageView icon;
        protected TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.btn_color_bg);
            title = (TextView) view.findViewById(R.id.btn_color_text);
        }

        @Override
        public void bindView(BgHeaderItem item, List<Object> payloads) {
            icon.setImageDrawable(IconFactory.createTextIcon(item.source.getIcon()));
            title.setText(item.source.getLabelRes());
        }

        @Override
        public void unbindView(BgHeaderItem item) {
        }
    }
}
