/*
 * Represents one effect category as a row in a FastAdapter list. The item holds the category and
 * an enabled flag, and its holder fills in the label and colours a bottom strip by the item's
 * selection state. The adapter builds holders through getViewHolder from the layout named by
 * getLayoutRes, then calls bindView each time a row shows a different item.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.FastAdapter;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.EffectComponentView.CategoryType;
import selfie.photo.editor.helper.ResourceHelper;

public class CategoryItem extends AbstractItem<CategoryItem, CategoryItem.CategoryHolder> {

    public CategoryType category;
    /**
     * Backs isEnabled. It starts true and no method in this class changes it.
     */
    boolean visible = true;

    public CategoryItem(CategoryType category) {
        this.category = category;
    }

    @Override
    public boolean isEnabled() {
        return visible;
    }

    @Override
    public CategoryHolder getViewHolder(View v) {
        return new CategoryHolder(v);
    }

    protected static class CategoryHolder extends FastAdapter.ViewHolder<CategoryItem> {
        TextView label;
        View bottomView;

        public CategoryHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            bottomView = view.findViewById(R.id.bottom_view);
        }

        @Override
        public void bindView(CategoryItem item, List<Object> list) {
            label.setText(item.category.getLabelRes());

            // The strip gets the accent colour for the selected item and a light gray for the
            // others. Both branches set a colour, so a recycled view never keeps the previous
            // item's strip.
            if (item.isSelected()) {
                bottomView.setBackgroundColor(ResourceHelper.getColor(R.color.accent));
            } else {
                bottomView.setBackgroundColor(ResourceHelper.getColor(R.color.gray_lite_color));
            }
        }

        @Override
        public void unbindView(CategoryItem item) {
            label.setText(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.effect_category_item;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

}
