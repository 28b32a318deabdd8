/*
 * Shows a blend mode option as a list row with its label and a text-based icon. Equality and hash
 * combine the adapter base item's identity with the wrapped option. Two items match only when the
 * base comparison agrees and they hold the same option object.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.BlendModeOption;
import selfie.photo.editor.icon.IconFactory;

public class ComponentItem2 extends com.mikepenz.fastadapter.items.AbstractItem<ComponentItem2, ComponentItem2.ComponentHolder> {
    public final BlendModeOption component;

    public ComponentItem2(BlendModeOption component) {
        this.component = component;
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o != null && ComponentItem2.class == o.getClass()) {
            // The base class comparison runs first, and the wrapped option decides only if it
            // agrees.
            if (!super.equals(o)) {
                return false;
            } else {
                ComponentItem2 that = (ComponentItem2)o;
                // Options are compared with != and so by reference, not with equals.
                return this.component != that.component ? false : true;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = super.hashCode();
        // Follows the usual 31-multiplier pattern, and a null option adds 0. hashCode therefore
        // stays defined for an item built with null.
        result = 31 * result + (this.component != null ? this.component.hashCode() : 0);
        return result;
    }

    @Override
    public ComponentHolder getViewHolder(View v) {
        return new ComponentHolder(v);
    }

    protected static class ComponentHolder extends com.mikepenz.fastadapter.FastAdapter.ViewHolder<ComponentItem2> {
        TextView label;
        ImageView image;

        public ComponentHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            image = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(ComponentItem2 item, List<Object> list) {
            label.setText(item.component.getLabelRes());
            // The icon drawable is built anew on each bind from the option's icon value through
            // IconFactory.
            image.setImageDrawable(IconFactory.createTextIcon(item.component.getIcon()));
        }

        @Override
        public void unbindView(ComponentItem2 item) {
            label.setText(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_component_item;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

}
