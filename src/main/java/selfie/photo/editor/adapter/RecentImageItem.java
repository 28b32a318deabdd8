/*
 * Builds FastAdapter cards for recent images. The item holds the image's path, id, name, date and
 * size as public fields. Its holder looks up the card views once and gives the overflow button a
 * white vertical-dots icon. Each bind loads imagePath through Glide with center crop, writes
 * imageSize into the size label and shows or hides the overlay from the item's selected state.
 */
package selfie.photo.editor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.icon.IconFactory;

/**
 * Card for a recent image: a thumbnail loaded from imagePath, a size label, and an overlay shown
 * while isSelected() is true.
 */
public class RecentImageItem extends AbstractItem<RecentImageItem, RecentImageItem.RecentImageViewHolder> {

    /**
     * Of these fields, only imagePath and imageSize are read in this file; the rest travel with
     * the item for other callers.
     */
    public String imageDate, imagePath;
    public long imageId;
    public String imageName, imageSize;


    public RecentImageItem() {
    }

    @Override
    public RecentImageViewHolder getViewHolder(View view) {
        return new RecentImageViewHolder(view);
    }

    @Override
    public int getType() {
        return R.id.img_card_view;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_recent_image_layout;
    }


    public static class RecentImageViewHolder extends FastAdapter.ViewHolder<RecentImageItem> {
        /**
         * Public, like overflowContainer, so code holding the holder can reach these views
         * directly.
         */
        public View overlay;
        ImageView thumbnail;
        IconicsImageView overflowButton;
        public LinearLayout overflowContainer;
        TextView sizeView;


        public RecentImageViewHolder(View view) {
            super(view);

            view.findViewById(R.id.image_share);
            overlay = view.findViewById(R.id.image_overlay);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflowContainer = (LinearLayout) view.findViewById(R.id.overflowHeader);
            overflowButton = (IconicsImageView) itemView.findViewById(R.id.overflow);
            // Set once at creation because the icon does not depend on the bound item.
            overflowButton.setIcon(IconFactory.createWhiteIconLarge(CommunityMaterial.Icon.cmd_dots_vertical));
            sizeView = (TextView) view.findViewById(R.id.image_size);
        }

        @Override
        public void bindView(RecentImageItem item, List<Object> payloads) {
            RequestBuilder<Drawable> builder = Glide.with(PESApp.getInstance()).load(item.imagePath);
            // Center crop scales the image to cover the thumbnail view and trims the excess, so
            // images of any aspect ratio fill the card.
            builder.apply(RequestOptions.centerCropTransform());
            // Glide replaces any earlier request on the same ImageView, so a recycled holder
            // switches to the new image instead of keeping the previous one.
            builder.into(thumbnail);


            sizeView.setText(item.imageSize);

            // Both branches set visibility because holders are reused; without the GONE branch, a
            // holder last bound to a selected item would keep its overlay.
            if (item.isSelected()) {
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
            }
        }

        @Override
        public void unbindView(RecentImageItem item) {
        }
    }
}
