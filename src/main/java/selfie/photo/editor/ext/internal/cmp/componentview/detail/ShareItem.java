/*
 * A FastAdapter list item for one share target holding an id, a label and an icon; the nested
 * ViewHolder binds the icon and label into the item layout.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.detail;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.R;

public class ShareItem extends AbstractItem<ShareItem, ShareItem.ViewHolder> {

    /**
     * Used both by shareTo to choose the action and by getType as the view type.
     */
    public final int shareId;
    public final Drawable icon;

    public final String name;

    protected static class ViewHolder extends FastAdapter.ViewHolder<ShareItem> {

        public ImageView iconView;

        public TextView textView;

        public ViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.share_icon);
            this.textView = (TextView) view.findViewById(R.id.share_text);
        }

        @Override
        public void bindView(ShareItem item, List<Object> list) {
            this.iconView.setImageDrawable(item.icon);
            this.textView.setText(item.name);
        }

        @Override
        public void unbindView(ShareItem item) {
            // Only the label is cleared; the icon is overwritten on the next bind.
            this.textView.setText(null);
        }
    }

    public ShareItem(int shareId, String name, Drawable icon) {
        this.shareId = shareId;
        this.name = name;
        this.icon = icon;
    }

    @Override
    public int getType() {
        // Every share target gets its own view type, so ids must differ between items.
        return this.shareId;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_share_item_layout;
    }
}
