/*
 * Shows a titlebar tool as a row with a label from a string resource and a ready-made Iconics
 * drawable. The int tag is stored for callers to tell tools apart. The holder never reads it.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.FastAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;

public class ToolItem extends AbstractItem<ToolItem, ToolItem.ToolHolder> {
    public int tag;
    /**
     * A string resource id. setText(int) resolves it, so it must name a string.
     */
    public int textRes;
    /**
     * Set on the image view as is on every bind.
     */
    public IconicsDrawable icon;

    public ToolItem(int resText, IconicsDrawable icon, int tag) {
        this.tag = tag;
        this.textRes = resText;
        this.icon = icon;
    }

    @Override
    public ToolHolder getViewHolder(View v) {
        return new ToolHolder(v);
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

    protected static class ToolHolder extends FastAdapter.ViewHolder<ToolItem> {
        public TextView label;
        public ImageView icon;

        public ToolHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            icon = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(ToolItem item, List<Object> list) {
            label.setText(item.textRes);
            icon.setImageDrawable(item.icon);
        }

        @Override
        public void unbindView(ToolItem item) {
            // Only the text is cleared. The drawable stays until the next bind replaces it.
            label.setText(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_titlebar_tool_item;
    }

}
