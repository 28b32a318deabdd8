package selfie.photo.editor.ext.internal.cmp.item.sticker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.item.base.ParcelableComponent;

/**
 * Base list item for a sticker, shown by its drawable

 *
 *
 */

public abstract class StickerItem extends com.mikepenz.fastadapter.items.AbstractItem<StickerItem, StickerItem.StickerViewHolder> implements ParcelableComponent {

    /**
     * The drawable shown in the list. Equality and the hash depend on it.
     */
    int drawableRes;

    /**
     * Instantiates a new sticker item.
     */
    public StickerItem() {
        super();
    }

    /**
     * Items must be the same concrete class, pass super.equals and have the same drawableRes. The
     * resIds and order fields in subclasses are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StickerItem that = (StickerItem) o;

        return drawableRes == that.drawableRes;

    }

    /**
     * Must use the same fields as equals.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + drawableRes;
        return result;
    }

    /**
     * Instantiates a new sticker item.
     *
     * @param drawableRes the drawable res
     */
    public StickerItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    @Override
    public StickerViewHolder getViewHolder(View v) {
        return new StickerViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_component_item;
    }


    /**
     * Holds the label and image views found in the layout from getLayoutRes(). Every sticker subclass is
     * shown through this holder.
     */
    protected static class StickerViewHolder extends com.mikepenz.fastadapter.FastAdapter.ViewHolder<StickerItem> {

        TextView label;
        ImageView image;

        /**
         * Instantiates a new sticker view holder.
         *
         * @param view the view
         */
        public StickerViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            image = view.findViewById(R.id.image);
        }

        @Override
        public void bindView(StickerItem item, List<Object> payloads) {
            label.setVisibility(View.GONE);
            image.setImageResource(item.drawableRes);
        }

        @Override
        public void unbindView(StickerItem item) {
            label.setText(null);
        }
    }
}
