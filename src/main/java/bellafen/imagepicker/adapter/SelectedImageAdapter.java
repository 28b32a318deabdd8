/*
 * Shows the current selection from a list of content URIs that the adapter shares with
 * GalleryActivity rather than copying, so a removal here changes the activity's selection
 * directly. Each row loads its image through Glide and carries a remove button. After a removal
 * the activity's count label is rewritten from the list size. The context has to be the
 * GalleryActivity, since the listener casts it.
 */
package bellafen.imagepicker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import bellafen.imagepicker.DrawableRes;
import bellafen.imagepicker.GalleryActivity;
import bellafen.imagepicker.IdRes;
import bellafen.imagepicker.LayoutRes;

/**
 * The strip of selected images; the remove button takes an image out of the selection.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Uri> selectedUris;

    public SelectedImageAdapter(Context context, ArrayList<Uri> selectedUris) {
        this.context = context;
        this.selectedUris = selectedUris;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.item_selected_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(context).load(selectedUris.get(position)).placeholder(DrawableRes.default_image).error(DrawableRes.errorimage).centerCrop().into(holder.selectedimage);
        holder.removeSelectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, because earlier removals shift
                // the positions of the rows below them.
                int index = holder.getAdapterPosition();
                // NO_POSITION means the row is already leaving the adapter, and removing by that
                // index would throw.
                if (index == RecyclerView.NO_POSITION) return;
                selectedUris.remove(index);
                // Notifies only the removed row, so the rows below slide up without the whole
                // strip rebinding.
                notifyItemRemoved(index);
                ((GalleryActivity) context).numImagesView.setText("" + selectedUris.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedUris.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView selectedimage;
        final ImageView removeSelectedImage;

        ViewHolder(View itemView) {
            super(itemView);
            selectedimage = (ImageView) itemView.findViewById(IdRes.selectedimage);
            removeSelectedImage = (ImageView) itemView.findViewById(IdRes.remove_selected_imag);
        }
    }
}
