/*
 * Lists stickers that are already downloaded, as images the user can pick. Each item's label
 * string is both the Glide load source and the payload of the TextHolder posted on the event bus
 * when the image is tapped. Whatever listens on that bus therefore gets the same value the image
 * was loaded from.
 */
package selfie.photo.editor.assetsstore.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.model.AssetLabel;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.TextHolder;

public class DownloadedStickerAdapter extends RecyclerView.Adapter<DownloadedStickerAdapter.DownloadedStickerViewHolder> {

    Context context;
    ArrayList<AssetLabel> stickers;

    public DownloadedStickerAdapter(Context context, ArrayList<AssetLabel> assetLabels) {
        this.context = context;
        this.stickers = assetLabels;
    }

    public DownloadedStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.downloaded_stickerlist, null);
        return new DownloadedStickerViewHolder(view);
    }

    public void onBindViewHolder(DownloadedStickerViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture it.
        final AssetLabel label = stickers.get(position);
        Glide.with(holder.itemView).load(label.getLabel()).into(holder.image);

        // The listener is set again on every bind, so a recycled view always posts the label of
        // the item it shows now and not of an earlier one.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bus is looked up from the tapped view's own context.
                StateHandler.getEventBusFrom(holder.image.getContext()).post(new TextHolder(label.getLabel()));
            }
        });
    }

    public int getItemCount() {
        return stickers.size();
    }

    class DownloadedStickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public DownloadedStickerViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.downloaded_img);
        }
    }
}
