/*
 * Describes one entry of a blend-texture picker as a FastAdapter list item. It holds a label, an
 * icon resource, a BlendMode and an intensity, and its ViewHolder binds them into pes_blend_item.
 * An item can also be sent through a Parcel or written as JSON. The Parcel constructor must read
 * fields in the order writeToParcel writes them: layoutType, intensity, mode ordinal, iconRes,
 * label. NONE is the shared no-texture entry, marked by -1 for both layout type and icon.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import org.json.JSONObject;

import selfie.photo.editor.R;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.option.BlendMode;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.icon.IconFactory;

public class BlendTextureItem extends com.mikepenz.fastadapter.items.AbstractItem<BlendTextureItem, BlendTextureItem.ViewHolder>
    implements Parcelable {

  /**
   * Built when the class is first loaded, so its label is resolved through ResourceHelper at that
   * moment.
   */
  public static BlendTextureItem NONE =
      new BlendTextureItem(-1, ResourceHelper.getString(R.string.none),
          -1, BlendMode.NORMAL, 1);

  /**
   * Returned by getType, so FastAdapter uses it as the view type; NONE uses -1.
   */
  int layoutType;
  String label;
  int iconRes;
  BlendMode blendTexture;
  float intensity;

  public BlendTextureItem(int layoutType, String label, int iconRes,
                          BlendMode textureBlendModeEnum, float intensity) {
    this.layoutType = layoutType;
    this.label = label;
    this.iconRes = iconRes;
    this.blendTexture = textureBlendModeEnum;
    this.intensity = intensity;
  }

  /**
   * Two items match when the superclass check passes and layout type and blend mode agree; label,
   * icon and intensity are ignored, so items differing only in intensity compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || BlendTextureItem.class != o.getClass()) return false;
    if (!super.equals(o)) return false;

    BlendTextureItem that = (BlendTextureItem) o;

    if (layoutType != that.layoutType) return false;
    return blendTexture == that.blendTexture;
  }

  @Override
  public int getType() {
    return layoutType;
  }

  /**
   * Hashes the same two fields that equals compares, so equal items get equal hashes.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + layoutType;
    result = 31 * result + (blendTexture != null ? blendTexture.hashCode() : 0);
    return result;
  }

  public int getIconRes() {
    return iconRes;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.layoutType);
    dest.writeFloat(this.intensity);
    // A null mode is written as -1 and read back as null; any other value is the enum ordinal, so
    // reordering BlendMode constants changes what earlier parcels decode to.
    dest.writeInt(this.blendTexture == null ? -1 : this.blendTexture.ordinal());
    dest.writeInt(this.iconRes);
    dest.writeString(this.label);
  }

  public JSONObject toJson() {
    try {
      JSONObject json = new JSONObject();
      // A null mode is stored as the string "null" rather than as JSON null.
      json.put("blendTextureEnum", blendTexture == null ? "null" : blendTexture);
      json.put("intensity", intensity);
      json.put("id", label);

      JSONObject json2 = new JSONObject();
      json2.put("BlendTextureModel", json);

      return json2;
    } catch (Exception e) {
      ErrorReporter.describe(e);
      return new JSONObject();
    }
  }

  /**
   * Leaves every field at its default: null label and mode, zero type and icon, and 0.0 intensity.
   */
  public BlendTextureItem() {
  }

  protected BlendTextureItem(Parcel in) {
    this.layoutType = in.readInt();
    this.intensity = in.readFloat();
    int tmpTextureBlendModeEnum = in.readInt();
    // Indexes BlendMode.values() with the stored ordinal; an ordinal outside the current enum
    // throws ArrayIndexOutOfBoundsException.
    this.blendTexture = tmpTextureBlendModeEnum == -1 ? null :
        BlendMode.values()[tmpTextureBlendModeEnum];
    this.iconRes = in.readInt();
    this.label = in.readString();
  }

  public static final Parcelable.Creator<BlendTextureItem> CREATOR =
      new Parcelable.Creator<BlendTextureItem>() {
        @Override
        public BlendTextureItem createFromParcel(Parcel source) {
          return new BlendTextureItem(source);
        }

        @Override
        public BlendTextureItem[] newArray(int size) {
          return new BlendTextureItem[size];
        }
      };

  @Override
  public BlendTextureItem.ViewHolder getViewHolder(View view) {
    return new ViewHolder(view);
  }

  @Override
  public int getLayoutRes() {
    return R.layout.pes_blend_item;
  }

  protected static class ViewHolder extends com.mikepenz.fastadapter.FastAdapter.ViewHolder<BlendTextureItem> {

    TextView labelView;
    ImageView imageView;

    public ViewHolder(View itemView) {
      super(itemView);
      this.labelView = itemView.findViewById(R.id.label);
      this.imageView = itemView.findViewById(R.id.image);
    }

    @Override
    public void bindView(BlendTextureItem item, List<Object> payloads) {
      labelView.setText(item.label);
      // An icon resource of -1, as used by NONE, gets a do-not-disturb glyph; any other value is
      // loaded by Glide as a resource id.
      if (item.iconRes == -1) {
        imageView.setImageDrawable(IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_do_not_disturb));
      } else {
        Glide.with(imageView.getContext()).load(Integer.valueOf(item.iconRes)).into(imageView);
      }
    }

    @Override
    public void unbindView(BlendTextureItem item) {
      labelView.setText(null);
    }
  }


}
