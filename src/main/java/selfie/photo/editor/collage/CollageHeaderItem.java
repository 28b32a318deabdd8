/*
 * Adapts one ToolAction to a FastAdapter row inflated from collage_ad_layout. getType gives the
 * row a view type id of its own, and getViewHolder looks up the icon and label views once.
 * bindView draws the action's icon through IconFactory and sets its label;
 * CollageDataSource.createActions supplies these items.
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

public class CollageHeaderItem extends AbstractItem<CollageHeaderItem, CollageHeaderItem.CollageHeaderViewHolder> {

    /**
     * Public and not final, so the action can be swapped; bindView reads it, so a new value shows
     * only at the next bind.
     */
    public  ToolAction action;

    public CollageHeaderItem(ToolAction action) {
        this.action = action;
    }

    @Override
    public CollageHeaderItem.CollageHeaderViewHolder getViewHolder(View v) {
        return new CollageHeaderViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.collage_header_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.collage_ad_layout;
    }

    public static class CollageHeaderViewHolder extends FastAdapter.ViewHolder<CollageHeaderItem> {

        protected ImageView icon;
        protected TextView nameView;

        public CollageHeaderViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.collage_ad_icon);
            nameView = itemView.findViewById(R.id.icon_name);
        }

        @Override
        public void bindView(CollageHeaderItem item, List<Object> payloads) {
            icon.setImageDrawable(IconFactory.createTextIcon(item.action.getIcon()));
            nameView.setText(item.action.getLabelRes());
        }

        @Override
        public void unbindView(CollageHeaderItem item) {

        }
    }
}
