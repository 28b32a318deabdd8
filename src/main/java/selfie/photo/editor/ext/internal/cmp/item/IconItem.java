/*
 * Wraps any IconProvider as a FastAdapter list item that shows the provider's string resource and
 * icon glyph in pes_component_item. It shares the view type R.id.contentHolder and the layout with
 * ComponentItem and InputSourceItem.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.FastAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.icon.IconFactory;

public class IconItem extends AbstractItem<IconItem, IconItem.ViewHolder> {
  public final IconProvider provider;

  public IconItem(IconProvider provider) {
    this.provider = provider;
  }

  @Override
  public ViewHolder getViewHolder(View view) {
    return new IconItem.ViewHolder(view);
  }

  @Override
  public int getType() {
    return R.id.contentHolder;
  }

  @Override
  public int getLayoutRes() {
    return R.layout.pes_component_item;
  }


  protected static class ViewHolder extends FastAdapter.ViewHolder<IconItem> {

    TextView labelView;
    ImageView imageView;

    public ViewHolder(View itemView) {
      super(itemView);
      this.labelView = itemView.findViewById(R.id.label);
      this.imageView = itemView.findViewById(R.id.image);
    }

    @Override
    public void bindView(IconItem item, List<Object> payloads) {
      labelView.setText(item.provider.getName());
      imageView.setImageDrawable(IconFactory.createTextIcon(item.provider.getIcon()));
    }

    @Override
    public void unbindView(IconItem item) {
      labelView.setText(null);
    }
  }

  /**
   * getName returns a string resource id, which bindView passes to TextView.setText(int); getIcon
   * supplies the glyph drawn by IconFactory.
   */
  public interface IconProvider {
    int getName();

    CommunityMaterial.Icon getIcon();
  }
}
