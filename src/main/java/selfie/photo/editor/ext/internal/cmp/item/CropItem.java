/*
 * Represents one crop aspect choice in a FastAdapter list. It is either freeform or a fixed
 * width:height ratio, stored both as its two integer parts and as a BigDecimal quotient. Items can
 * travel through a Parcel, whose constructor reads ratio, width, height, label and type id in the
 * order writeToParcel writes them. Items can also be written as JSON. The ViewHolder draws a
 * preview box whose width is scaled from the ratio against its existing height.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.FastAdapter;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

import org.json.JSONObject;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.exception.ErrorReporter;

public class CropItem extends AbstractItem<CropItem, CropItem.ViewHolder>
    implements Parcelable {
  /**
   * Shared freeform entry, built at class load, so PESApp.getInstance() must already return the
   * application to supply its label.
   */
  public static final CropItem CUSTOM = new CropItem();

  /**
   * Returned by getType and used as the FastAdapter view type; freeform items use -1.
   */
  public int typeId;
  String label;

  /*
   *Aspect ratio of the crop, null for freeform
   */
  BigDecimal aspectRatio;

  /*
   *Width and height parts of the aspect ratio, -1 for freeform
   */
  int cropWidth;
  int cropHeight;

  public CropItem() {
    this.typeId = -1;
    this.label = PESApp.getInstance().getString(R.string.custom);
    this.aspectRatio = null;
    this.cropWidth = -1;
    this.cropHeight = -1;
  }

  /**
   * Compares all five fields plus the superclass check; BigDecimal.equals also compares scale, so
   * 1.5 and 1.50 would not match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || CropItem.class != o.getClass()) return false;
    if (!super.equals(o)) return false;

    CropItem cropItem = (CropItem) o;

    if (cropWidth != cropItem.cropWidth) return false;
    if (cropHeight != cropItem.cropHeight) return false;
    if (typeId != cropItem.typeId) return false;
    if (aspectRatio != null ? !aspectRatio.equals(cropItem.aspectRatio) :
        cropItem.aspectRatio != null)
      return false;
    return label != null ? label.equals(cropItem.label) : cropItem.label == null;
  }

  @Override
  public int getType() {
    return typeId;
  }


  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (aspectRatio != null ? aspectRatio.hashCode() : 0);
    result = 31 * result + cropWidth;
    result = 31 * result + cropHeight;
    result = 31 * result + (label != null ? label.hashCode() : 0);
    result = 31 * result + typeId;
    return result;
  }

  /**
   * Returns zero instead of null for freeform, so a caller dividing by this value should check
   * isFreeform first.
   */
  public BigDecimal getAspectRatio() {
    return aspectRatio == null ? BigDecimal.ZERO : aspectRatio;
  }

  public boolean isFreeform() {
    return aspectRatio == null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The possibly null BigDecimal goes first as a Serializable, followed by width, height, label
    // and type id.
    dest.writeSerializable(this.aspectRatio);
    dest.writeInt(this.cropWidth);
    dest.writeInt(this.cropHeight);
    dest.writeString(this.label);
    dest.writeInt(this.typeId);
  }

  public JSONObject toJson() {
    try {
      JSONObject json = new JSONObject();
      // Freeform is stored as the string "null", not as JSON null.
      json.put("aspect", aspectRatio == null ? "null" : aspectRatio);
      json.put("cropWidth", cropWidth);
      json.put("cropHeight", cropHeight);
      json.put("id", label);

      JSONObject json2 = new JSONObject();
      json2.put("CropAspectModel", json);

      return json2;
    } catch (Exception e) {
      ErrorReporter.describe(e);
      return new JSONObject();
    }
  }

  /**
   * cropHeight must be nonzero because BigDecimal.divide throws ArithmeticException on a zero
   * divisor. DECIMAL32 keeps seven significant digits, so 16 and 9 give 1.777778 and the label "16
   * : 9".
   */
  public CropItem(int typeId, int cropWidth, int cropHeight) {
    this.label = formatLabel(cropWidth, cropHeight);
    this.aspectRatio = new BigDecimal(cropWidth)
        .divide(new BigDecimal(cropHeight), MathContext.DECIMAL32);
    this.cropWidth = cropWidth;
    this.cropHeight = cropHeight;
    this.typeId = typeId;
  }

  private static String formatLabel(int cropWidth, int cropHeight) {
    return String.valueOf(cropWidth) + " : " + String.valueOf(cropHeight);
  }

  protected CropItem(Parcel in) {
    // readSerializable gives back null when null was written, which restores a freeform item.
    this.aspectRatio = (BigDecimal) in.readSerializable();
    this.cropWidth = in.readInt();
    this.cropHeight = in.readInt();
    this.label = in.readString();
    this.typeId = in.readInt();
  }

  public static final Parcelable.Creator<CropItem> CREATOR =
      new Parcelable.Creator<CropItem>() {
        @Override
        public CropItem createFromParcel(Parcel source) {
          return new CropItem(source);
        }

        @Override
        public CropItem[] newArray(int size) {
          return new CropItem[size];
        }
      };

  @Override
  public CropItem.ViewHolder getViewHolder(View view) {
    return new CropItem.ViewHolder(view);
  }

  @Override
  public int getLayoutRes() {
    return R.layout.pes_crop_item_layout;
  }

  protected static class ViewHolder extends FastAdapter.ViewHolder<CropItem> {
    TextView labelView;
    View contentView;

    public ViewHolder(View view) {
      super(view);
      this.labelView = view.findViewById(R.id.label);
      this.contentView = view.findViewById(R.id.contentHolder);
    }

    @Override
    public void bindView(CropItem cropSetting, List<Object> list) {
      if (labelView != null) {
        labelView.setText(cropSetting.label);
      }
      // Freeform items skip resizing, so a recycled view keeps whatever width its previous item
      // gave it.
      if (contentView != null && !cropSetting.isFreeform()) {
        // The cast requires contentHolder to sit in a RelativeLayout; any other parent's params
        // throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

        double aspect = (float) cropSetting.aspectRatio.floatValue();

        // Dividing the ratio by its cube root gives ratio^(2/3), which softens extreme ratios. For
        // 16:9, 1.7778 becomes about 1.4675, so a 100 px tall box becomes 147 px wide; 1:1 stays
        // square.
        double an = Math.cbrt(aspect);
        layoutParams.width = (int) Math.round(aspect / an * layoutParams.height);
        contentView.setLayoutParams(layoutParams);
      }
    }

    @Override
    public void unbindView(CropItem cropSetting) {
      labelView.setText(null);
    }
  }
}
