/*
 * Shows one row per image bucket from a cursor supplied by the bucket loader, and loads each cover
 * thumbnail through Glide from its MediaStore content URI. The adapter reads the cursor by column
 * position, so the cursor's column order must match the loader's projection. A tap calls back into
 * the hosting GalleryActivity, so that activity must be the context passed in. The cursor is
 * swapped in and out as loads finish and reset.
 */
package bellafen.imagepicker.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import bellafen.imagepicker.DrawableRes;
import bellafen.imagepicker.GalleryActivity;
import bellafen.imagepicker.IdRes;
import bellafen.imagepicker.LayoutRes;

/**
 * The bucket (folder) list: a cover image and the name of each bucket; a tap loads its images.
 * Rows: bucket id, bucket name, cover image id.
 */
public class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.ViewHolder> {

    private final Context context;
    private Cursor cursor;

    public BucketAdapter(Context context, Cursor cursor) {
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
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.item_gallery_bucket, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Columns by index are 0 bucket id, 1 bucket name and 2 cover image id; the move comes
        // first because one cursor serves every row.
        cursor.moveToPosition(position);
        // Captured on each bind so the listener below loads the bucket this row showed, even after
        // the cursor moves on for other rows.
        final long bucketId = cursor.getLong(0);
        holder.textBucket.setText(cursor.getString(1));
        Glide.with(context).load(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(2)))
                .placeholder(DrawableRes.default_image).error(DrawableRes.errorimage).centerCrop().into(holder.imageBucket);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalleryActivity) context).loadBucket(bucketId);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null cursor, set when the loader resets, shows an empty list.
        return cursor == null ? 0 : cursor.getCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageBucket;
        final TextView textBucket;

        ViewHolder(View itemView) {
            super(itemView);
            imageBucket = (ImageView) itemView.findViewById(IdRes.imageBucket);
            textBucket = (TextView) itemView.findViewById(IdRes.textBucket);
        }
    }
}
