package selfie.photo.editor.ext.internal.cmp.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.SimpleComponent;
import selfie.photo.editor.icon.IconFactory;

/**
 * List entry showing a SimpleComponent's label and icon. ToolbarComponentItem reuses this holder
 * with a different layout.
 */
public class ComponentSimpleItem extends d.h.a.u.a_2<ComponentSimpleItem, ComponentSimpleItem.ComponentSimpleHolder> {
    public final SimpleComponent component;

    public ComponentSimpleItem(SimpleComponent component) {
        this.component = component;
    }

    @Override
    public ComponentSimpleHolder a(View v) {
        return new ComponentSimpleHolder(v);
    }

    protected static class ComponentSimpleHolder extends d.h.a.b_2.f_2<ComponentSimpleItem> {
        TextView label;
        ImageView icon;

        public ComponentSimpleHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            icon = view.findViewById(R.id.image);
        }

        @Override
        public void a(ComponentSimpleItem item, List<Object> list) {
            // getLabelRes must return a string resource id.
            label.setText(item.component.getLabelRes());
            icon.setImageDrawable(IconFactory.createTextIcon(item.component.getIcon()));
        }

        @Override
        public void d(ComponentSimpleItem item) {
            label.setText(null);
        }
    }

    @Override
    public int j() {
        return R.layout.pes_component_item;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

}
