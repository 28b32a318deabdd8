package selfie.photo.editor.ext.internal.cmp.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.icon.IconFactory;

/**
 * Store entry showing a name and an icon built from color.
 */
public class StoreItem extends d.h.a.u.a_2<StoreItem, StoreItem.StoreHolder> {
    public final d.h.c.e.a_2 color;
    public final String name;

    public StoreItem(d.h.c.e.a_2 color, String name) {
        this.color = color;
        this.name = name;
    }

    @Override
    public StoreHolder a(View v) {
        return new StoreHolder(v);
    }

    protected static class StoreHolder extends d.h.a.b_2.f_2<StoreItem> {
        TextView label;
        ImageView icon;

        public StoreHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            icon = view.findViewById(R.id.image);
        }

        @Override
        public void a(StoreItem item, List<Object> list) {
            // A null name shows as empty text.
            label.setText(item.name);
            d.h.c.b_2 iconDrawable = IconFactory.createTextIcon(item.color);

            iconDrawable.h(R.color.white);

            icon.setImageDrawable(iconDrawable);
        }

        @Override
        public void d(StoreItem item) {
            label.setText(null);
        }
    }

    @Override
    public int j() {
        return R.layout.pes_store_model_item;
    }

    @Override
    public int getType() {
        // Unlike the other items in this package, the type is store_item_container rather than
        // contentHolder.
        return R.id.store_item_container;
    }

    @Override
    public boolean k() {
        return false;
    }

}
