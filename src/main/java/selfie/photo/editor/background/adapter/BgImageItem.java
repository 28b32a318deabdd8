/*
 * Describes one background choice for a FastAdapter grid, either a solid color or an image stored
 * under the app's assets, along with the category it belongs to and a display title. The
 * constructor used decides which of color or assetPath is set, and the other keeps its default. On
 * bind, the holder checks the category: COLOR items get a bitmap filled with the color, and all
 * others are loaded through Glide from the asset URL. loadBitmap decodes the asset for other
 * callers, using a sampled decode when the app flags low memory.
 */
package selfie.photo.editor.background.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.collage.controls.EffectCategory;
import selfie.photo.editor.collages.libs.bitmap.BitmapDecoder;

public class BgImageItem extends AbstractItem<BgImageItem, BgImageItem.BgImageViewHolder> {
    String title;
    String assetPath;
    int color;
    EffectCategory source;
    public String getAssetUrl() {
        return "file:///android_asset/" + assetPath;
    }

    public Bitmap createColorBitmap() {
        // Only ten pixels square: every pixel has the same color, so the size carries no detail.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }
    public Bitmap loadBitmap() {
        // With the low-memory flag set, BitmapDecoder is asked for a sampled decode with factor 2
        // instead of a full decode.
        if (PESApp.isLowMemory) {
            return BitmapDecoder.decodeAssetSampled(PESApp.getInstance().getResources(), assetPath, 2);
        } else {
            return BitmapDecoder.decodeAsset(PESApp.getInstance().getResources(), assetPath);
        }
    }

    public Bitmap createSmallColorBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    public EffectCategory getSource() {
        return source;
    }

    public BgImageItem(String title, String assetPath,  EffectCategory source) {
        this.title = title;
        this.assetPath = assetPath;
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public BgImageItem(String title, int color,  EffectCategory source) {
        this.title = title;
        this.color = color;
        this.source = source;
    }

    @Override
    public BgImageViewHolder getViewHolder(View v) {
        return new BgImageViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.id_bg_header;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.bg_image_ad_mode;
    }


    protected static class BgImageViewHolder extends FastAdapter.ViewHolder<BgImageItem> {
        private ImageView icon;
        private TextView name;


        public BgImageViewHolder(View view) {
            super(view);
            this.icon = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            this.name = (TextView) itemView.findViewById(R.id.bg_itme_name);
        }

        @Override
        public void bindView(BgImageItem item, List<Object> payloads) {
            // The category, not whether assetPath is set, picks the path: only COLOR items are
            // drawn from the color field.
            if (item.source == EffectCategory.COLOR) {
                icon.setImageBitmap(item.createColorBitmap());
            } else {
                Glide.with(PESApp.getInstance()).load(item.getAssetUrl()).into(icon);
            }
            name.setText(item.title);
        }

        @Override
        public void unbindView(BgImageItem item) {
        }
    }
}
