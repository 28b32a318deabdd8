/*
 * Shows a sticker tool as a list row with the tool's label and an icon rendered from its icon
 * value. It is the base for ComponentItemVariant and ToolbarComponentItem, which reuse its holder
 * and binding. ToolbarComponentItem only swaps the layout.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.StickerTool;
import selfie.photo.editor.icon.IconFactory;

public class ComponentSimpleItem extends com.mikepenz.fastadapter.items.AbstractItem<ComponentSimpleItem, ComponentSimpleItem.ComponentSimpleHolder> {
    /**
     * Final, so a row always describes the tool it was built with.
     */
    public final StickerTool component;

    public ComponentSimpleItem(StickerTool component) {
        this.component = component;
    }

    @Override
    public ComponentSimpleHolder getViewHolder(View v) {
        return new ComponentSimpleHolder(v);
    }

    protected static class ComponentSimpleHolder extends com.mikepenz.fastadapter.FastAdapter.ViewHolder<ComponentSimpleItem> {
        TextView label;
        ImageView icon;

        public ComponentSimpleHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            icon = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(ComponentSimpleItem item, List<Object> list) {
            label.setText(item.component.getLabelRes());
            icon.setImageDrawable(IconFactory.createTextIcon(item.component.getIcon()));
        }

        @Override
        public void unbindView(ComponentSimpleItem item) {
            // Only the label is cleared on unbind. The icon keeps its drawable until the next
            // bindView replaces it.
            label.setText(null);
        }
    }

    @Override
    public int getLayoutRes() {
        // A subclass may override this to put the same holder in another layout, as long as that
        // layout still has R.id.label and R.id.image.
        return R.layout.pes_component_item;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

}
