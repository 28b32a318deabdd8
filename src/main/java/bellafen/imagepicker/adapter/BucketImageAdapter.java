/*
 * Fills the image grid of the chosen bucket from a cursor whose first column is the MediaStore
 * image id, builds each image's content URI and loads it through Glide. A tap hands that URI to
 * the hosting GalleryActivity's selection, so the context must be that activity. A long press
 * opens PickerFullImageActivity on the image. The cursor is replaced through swapCursor whenever
 * the images loader delivers or resets.
 */
package bellafen.imagepicker.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import bellafen.imagepicker.DrawableRes;
import bellafen.imagepicker.GalleryActivity;
import bellafen.imagepicker.IdRes;
import bellafen.imagepicker.LayoutRes;
import bellafen.imagepicker.PickerFullImageActivity;

/**
 * The image grid of the current bucket: a tap adds the image to the selection, a long press shows
 * it full size. Rows: image id first.
 */
public class BucketImageAdapter extends RecyclerView.Adapter<BucketImageAdapter.ViewHolder> {

    private final Context context;
    private Cursor cursor;

    public BucketImageAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    // Returns the previous cursor without closing it: its loader owns it.
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return oldCursor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.item_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cursor.moveToPosition(position);
        // For example, image id 42 gives the external images content URI with /42 appended; both
        // listeners below share this one final URI.
        final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        Glide.with(context).load(uri).placeholder(DrawableRes.default_image).error(DrawableRes.errorimage).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalleryActivity) context).addImage(uri);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(context, PickerFullImageActivity.class);
                // The URI travels as a string under the key "image_uri".
                intent.putExtra("image_uri", uri.toString());
                context.startActivity(intent);
                // Returning true consumes the long press, so the tap listener does not also add
                // the image.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows while no cursor is set, such as after a loader reset.
        return cursor == null ? 0 : cursor.getCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(IdRes.image);
        }
    }
}
