/*
 * Models a list entry for choosing where an input image comes from, shown in pes_component_item.
 * An item carries a label and either an ImgInputSrc built from a resource id or a fallback
 * IconicsDrawable. When binding, the ViewHolder first uses the source's bitmap if the source
 * reports it is a resource. Otherwise it uses the drawable, and failing that it hides the image by
 * making it transparent.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.iconics.IconicsDrawable;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgInputSrc;

public class InputSourceItem extends AbstractItem<InputSourceItem, InputSourceItem.ViewHolder> {

  final String label;
  public IconicsDrawable drawable;
  ImgInputSrc inputSource;

  protected InputSourceItem(String label, IconicsDrawable drawable) {
    this.label = label;
    this.inputSource = null;
    this.drawable = drawable;

  }

  public String getLabel() {
    return label;
  }

  /**
   * Falls back to -1 while no input source has been set.
   */
  public int getInputSourceType() {
    return inputSource != null ? inputSource.getResourceId() : -1;
  }


  public ImgInputSrc getInputSource() {
    // With no source set, getInputSourceType returns -1, so this lazy creation calls
    // ImgInputSrc.fromResource(-1) and keeps the result for later calls.
    if (inputSource == null) {
      this.inputSource = ImgInputSrc.fromResource(getInputSourceType());
    }
    return inputSource;
  }

  /**
   * Reads the field directly, so it never triggers the lazy creation in getInputSource.
   */
  public boolean isInputReady() {
    return inputSource != null &&
        inputSource.isResource();
  }

  @Override
  public ViewHolder getViewHolder(View view) {
    return new ViewHolder(view);
  }

  protected InputSourceItem(int labelRes, IconicsDrawable drawable) {
    this(PESApp.getAppResources().getString(labelRes), drawable);
  }

  protected InputSourceItem(int labelRes, int inputSourceRes) {
    this(PESApp.getAppResources().getString(labelRes), inputSourceRes);
  }

  /**
   * Constructors taking a source resource leave drawable null, so the image is hidden unless the
   * source reports it is a resource.
   */
  protected InputSourceItem(String label, int inputSourceRes) {
    this.label = label;
    this.inputSource = ImgInputSrc.fromResource(inputSourceRes);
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
   * Returns true for every item of this class.
   */
  public boolean isAvailable() {
    return true;
  }

  protected static class ViewHolder extends FastAdapter.ViewHolder<InputSourceItem> {

    private final TextView labelView;
    private final ImageView imageView;

    public ViewHolder(View itemView) {
      super(itemView);
      this.labelView = itemView.findViewById(R.id.label);
      this.imageView = itemView.findViewById(R.id.image);
    }

    @Override
    public void bindView(InputSourceItem item, List<Object> payloads) {
      if (labelView != null) {
        labelView.setText(item.label);
      }
      if (imageView != null) {
        // Alpha is set in every branch because a recycled view may still carry the zero alpha
        // given to an earlier item.
        if (item.isInputReady()) {
          imageView.setAlpha(1.0f);
          imageView.setImageBitmap(item.getInputSource().getBitmap());
        } else if (item.drawable != null) {
          imageView.setAlpha(1.0f);
          imageView.setImageDrawable(item.drawable);
        } else {
          imageView.setAlpha(0.0f);
        }

      }
    }

    /**
     * Nothing is cleared, so label, alpha and image stay until the next bind.
     */
    @Override
    public void unbindView(InputSourceItem item) {

    }

  }
}
