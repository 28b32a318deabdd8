/*
 * A FastAdapter item for one name/value row in a property list. The caller supplies the view type
 * id with the two strings. The holder caches both text views, fills them on bind and clears them
 * on unbind, so a detached row keeps no text from its last entry.
 */
package selfie.photo.editor.adapter;

import android.view.View;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.R;

public class PropertiesRowItem extends AbstractItem<PropertiesRowItem, PropertiesRowItem.PropertiesRowViewHolder> {

    public String name, value;
    /**
     * Returned as the FastAdapter view type, so rows with different values get separate holder
     * pools while sharing one layout; rows with the same value share recycled holders.
     */
    public int type;

    /**
     * Argument order is type, then name, then value.
     */
    public PropertiesRowItem(int type, String name, String value) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public PropertiesRowViewHolder getViewHolder(View view) {
        return new PropertiesRowViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        // Every row type uses this one layout; only the type id varies.
        return R.layout.pes_properties_row_view;
    }

    public static class PropertiesRowViewHolder extends FastAdapter.ViewHolder<PropertiesRowItem> {

        public TextView nameView;
        public TextView valueView;

        public PropertiesRowViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name_field);
            this.valueView = (TextView) view.findViewById(R.id.value_field);
        }

        @Override
        public void bindView(PropertiesRowItem item, List<Object> payloads) {
            nameView.setText(item.name);
            valueView.setText(item.value);

        }

        /**
         * Sets both texts to null, unlike the header items, whose unbindView() does nothing.
         */
        @Override
        public void unbindView(PropertiesRowItem item) {
            nameView.setText(null);
            valueView.setText(null);
        }
    }
}
