/*
 * Shows a store entry as a non-selectable row with a name and a white icon built from the IIcon
 * held in color. Its view type is R.id.store_item_container, unlike the contentHolder type the
 * other rows here return. The adapter therefore keeps its holders apart from theirs.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.icon.IconFactory;

public class StoreItem extends com.mikepenz.fastadapter.items.AbstractItem<StoreItem, StoreItem.StoreHolder> {
    public final com.mikepenz.iconics.typeface.IIcon color;
    public final String name;

    public StoreItem(com.mikepenz.iconics.typeface.IIcon color, String name) {
        this.color = color;
        this.name = name;
    }

    @Override
    public StoreHolder getViewHolder(View v) {
        return new StoreHolder(v);
    }

    protected static class StoreHolder extends com.mikepenz.fastadapter.FastAdapter.ViewHolder<StoreItem> {
        TextView label;
        ImageView icon;

        public StoreHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            icon = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(StoreItem item, List<Object> list) {
            label.setText(item.name);
            com.mikepenz.iconics.IconicsDrawable iconDrawable = IconFactory.createTextIcon(item.color);

            // The icon is tinted white by resource on every bind, whatever IIcon was given.
            iconDrawable.colorRes(R.color.white);

            icon.setImageDrawable(iconDrawable);
        }

        @Override
        public void unbindView(StoreItem item) {
            label.setText(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_store_model_item;
    }

    @Override
    public int getType() {
        return R.id.store_item_container;
    }

    /**
     * Taps never change adapter selection for store rows.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

}
