/*
 * Shows a history action as an icon-only button whose colour follows an on/off flag owned by the
 * item: white when set, gray otherwise. This flag is separate from the adapter's selection, which
 * isSelectable turns off. Changing it with setSelected only repaints once the row is bound again.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.HistoryAction;
import selfie.photo.editor.icon.IconFactory;

public class QuickOptionItem extends AbstractItem<QuickOptionItem, QuickOptionItem.QuickOptionHolder> {
    public final HistoryAction option;
    /**
     * Drives the icon colour. The initial true is always replaced by the constructor argument.
     */
    private boolean selected = true;

    public QuickOptionItem(HistoryAction component, boolean selected) {
        this.option = component;
        this.selected = selected;
    }

    /**
     * Only stores the flag. The colour changes at the next bindView, so the adapter must be told
     * the item changed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public QuickOptionHolder getViewHolder(View v) {
        return new QuickOptionHolder(v);
    }

    protected static class QuickOptionHolder extends FastAdapter.ViewHolder<QuickOptionItem> {
        public ImageView icon;

        public QuickOptionHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(QuickOptionItem item, List<Object> list) {
            IconicsDrawable iconDrawable = IconFactory.createTextIcon(item.option.getIcon());

            // Both branches set a colour, so a recycled holder never keeps the previous item's
            // colour.
            if (item.selected) {
                iconDrawable.color(Color.WHITE);
            } else {
                // The gray is resolved through the application instance rather than through the
                // view's context.
                iconDrawable.color(ContextCompat.getColor(PESApp.getInstance(), R.color.gray_color));
            }

            icon.setImageDrawable(iconDrawable);

        }

        @Override
        public void unbindView(QuickOptionItem item) {
        }
    }

    /**
     * Adapter selection stays off for these rows, so clicks never change the adapter's selected
     * state. The item's own selected field decides the look.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_list_item_quick_option;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }
}
