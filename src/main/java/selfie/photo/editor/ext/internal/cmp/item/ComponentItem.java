/*
 * Shows one ToolType as a FastAdapter list item, binding its label resource and icon glyph into
 * pes_component_item through the nested ViewHolder.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.FastAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.ToolType;
import selfie.photo.editor.icon.IconFactory;

public class ComponentItem extends AbstractItem<ComponentItem, ComponentItem.ViewHolder> {
  public final ToolType option;

  public ComponentItem(ToolType option) {
    this.option = option;
  }

  @Override
  public ViewHolder getViewHolder(View view) {
    return new ComponentItem.ViewHolder(view);
  }

  @Override
  public int getType() {
    // Every ComponentItem reports the same view type, R.id.contentHolder, which IconItem and
    // InputSourceItem also return together with the same layout.
    return R.id.contentHolder;
  }

  @Override
  public int getLayoutRes() {
    return R.layout.pes_component_item;
  }

  protected static class ViewHolder extends FastAdapter.ViewHolder<ComponentItem> {

    TextView labelView;
    ImageView imageView;

    public ViewHolder(View itemView) {
      super(itemView);
      this.labelView = itemView.findViewById(R.id.label);
      this.imageView = itemView.findViewById(R.id.image);
    }

    @Override
    public void bindView(ComponentItem item, List<Object> payloads) {
      // option is final and set only by the constructor; a null option makes this bind throw
      // NullPointerException.
      labelView.setText(item.option.getLabelRes());
      imageView.setImageDrawable(IconFactory.createTextIcon(item.option.getIcon()));
    }

    @Override
    public void unbindView(ComponentItem item) {
      labelView.setText(null);
    }
  }
}
