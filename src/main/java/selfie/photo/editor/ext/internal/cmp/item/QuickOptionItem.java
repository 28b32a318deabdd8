package selfie.photo.editor.ext.internal.cmp.item;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.List;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.QuickOption;
import selfie.photo.editor.icon.IconFactory;

/**
 * Icon-only entry for a QuickOption. The icon is white when selected and gray otherwise.
 */
public class QuickOptionItem extends d.h.a.u.a_2<QuickOptionItem, QuickOptionItem.QuickOptionHolder> {
    public final QuickOption option;
    /**
     * The initializer is always overwritten by the constructor. setSelected only changes this
     * field, so the colour changes at the next bind.
     */
    private boolean selected = true;

    public QuickOptionItem(QuickOption component, boolean selected) {
        this.option = component;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public QuickOptionHolder a(View v) {
        return new QuickOptionHolder(v);
    }

    protected static class QuickOptionHolder extends d.h.a.b_2.f_2<QuickOptionItem> {
        public ImageView icon;

        public QuickOptionHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image);
        }

        @Override
        public void a(QuickOptionItem item, List<Object> list) {
            d.h.c.b_2 iconDrawable = IconFactory.createTextIcon(item.option.getIcon());

            if (item.selected) {
                iconDrawable.f(Color.WHITE);
            } else {
                // The gray comes from the application instance's resources, not from the view's
                // context.
                iconDrawable.f(ContextCompat.getColor(PESApp.getInstance(), R.color.gray_color));
            }

            icon.setImageDrawable(iconDrawable);

        }

        @Override
        public void d(QuickOptionItem item) {
        }
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public int j() {
        return R.layout.pes_list_item_quick_option;
    }

    @Override
    public int getType() {
        return R.id.contentHolder;
    }
}
