/*
 * Shows one blur-background choice as a FastAdapter grid cell, with a thumbnail loaded by Glide
 * from imageUrl and a title beneath it. The holder finds its two views once, at creation, and
 * fills them on every bind, while the type id separates these cells from other item types.
 */
package selfie.photo.editor.background.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;

public class BlurBgImageItem extends AbstractItem<BlurBgImageItem, BlurBgImageItem.BlurBgImageViewHolder> {
    String title;
    String imageUrl;


    /**
     * The URL comes first and the title second, the reverse of the order in BgImageItem's
     * constructors.
     */
    public BlurBgImageItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    @Override
    public BlurBgImageViewHolder getViewHolder(View v) {
        return new BlurBgImageViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.id_blur_header;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.blur_bg_image_mode;
    }


    protected static class BlurBgImageViewHolder extends FastAdapter.ViewHolder<BlurBgImageItem> {
        private ImageView icon;
        private TextView name;


        public BlurBgImageViewHolder(View view) {
            super(view);
            this.icon = (ImageView) itemView.findViewById(R.id.blur_icon_image);
            this.name = (TextView) itemView.findViewById(R.id.blur_item_name);
        }

        @Override
        public void bindView(BlurBgImageItem item, List<Object> payloads) {
            RequestBuilder<Drawable> builder = Glide.with(PESApp.getInstance()).load(item.imageUrl);
            // Center-crop fills the icon's bounds and trims the overflow, so images of any aspect
            // ratio give uniform cells; the options must be applied before into() starts the load.
            builder.apply(RequestOptions.centerCropTransform());
            builder.into(icon);
            name.setText(item.title);
        }

        @Override
        public void unbindView(BlurBgImageItem item) {
        }
    }
}
