/*
 * Adapts one BottomMode to a FastAdapter list row. The adapter uses getType and getLayoutRes to
 * pick and inflate collage_bottom_mode, and getViewHolder wraps the inflated view. bindView fills
 * the row with the mode's icon, drawn by IconFactory, and with its label.
 */
package selfie.photo.editor.collage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.icon.IconFactory;

public class CollageBottomItem extends AbstractItem<CollageBottomItem, CollageBottomItem.CollageBottomViewHolder> {

    public BottomMode mode;

    public CollageBottomItem(BottomMode mode) {
        this.mode = mode;
    }

    @Override
    public CollageBottomViewHolder getViewHolder(View v) {
        return new CollageBottomViewHolder(v);
    }

    @Override
    public int getType() {
        // A view type id of its own, so FastAdapter keeps these rows apart from other item types
        // in the same adapter.
        return R.id.collage_bottom_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collage_bottom_mode;
    }

    public static class CollageBottomViewHolder extends FastAdapter.ViewHolder<CollageBottomItem> {

        protected TextView nameView;
        protected ImageView icon;

        public CollageBottomViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.collage_bottom_icon);
            nameView = itemView.findViewById(R.id.collage_bottom_icon_name);
        }

        @Override
        public void bindView(CollageBottomItem item, List<Object> payloads) {
            icon.setImageDrawable(IconFactory.createTextIcon(item.mode.getIcon()));
            nameView.setText(item.mode.getLabelRes());
        }

        @Override
        public void unbindView(CollageBottomItem item) {

        }
    }
}
