/*
 * Lists the magazine templates from the shared MagazineCatalog in a RecyclerView laid out as a
 * staggered grid, with an extra cell at position 0 that binds nothing. Each other cell shows its
 * template's bitmap at half the screen width, with a height that keeps the bitmap's aspect ratio,
 * and taps go to an optional listener with the catalog index. Every holder created is remembered,
 * so releaseImages can recycle their images.
 */
package selfie.photo.editor.background.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.collage2.ImageItem;
import selfie.photo.editor.collage2.MagazineCatalog;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.libs.bitmap.BitmapDecoder;

public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.MagazineViewHolder> {

    private MagazineCatalog magazineManager;
    private Context context;
    private List<MagazineViewHolder> holders;
    private OnMagazineClickListener listener;

    public MagazineAdapter(Context context) {
        holders = new ArrayList<MagazineViewHolder>();
        this.magazineManager = MagazineCatalog.getInstance(context);
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // One more than the catalog holds, to make room for the leading cell at position 0.
        return magazineManager.getItemCount() + 1;
    }

    public void releaseImages() {
        for (MagazineViewHolder holder : holders) {
            BitmapDecoder.recycleDrawable(holder.image);
        }
    }

    @Override
    public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.item_select_magzine, null);

        MagazineViewHolder holder = new MagazineViewHolder(v);
        // Kept for releaseImages; the list grows by one for each holder the RecyclerView asks for.
        holders.add(holder);
        switch (viewType) {
            case 0:
                break;

            case 1:
                holder.image = (ImageView) v.findViewById(R.id.select_magzine_img);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(MagazineViewHolder holder, final int position) {
        if (holder.getItemViewType() == 0) {
            return;
        }
        // The holder may be reused from another position, so the drawable it still shows is
        // recycled before the new bitmap is set.
        BitmapDecoder.recycleDrawable(holder.image);

        // Positions are shifted by one because of the leading cell: position 1 is catalog item 0.
        final ImageItem mgz = magazineManager.getItem(position - 1);

        Bitmap bmp = mgz.getBitmap();

        holder.image.setImageBitmap(bmp);

        int vpad = ScreenUtils.dpToPx(context, 5);
        int hpad = ScreenUtils.dpToPx(context, 8);

        holder.image.setPadding(hpad, vpad, hpad, vpad);

        float ratio = (float) bmp.getWidth() / (float) bmp.getHeight();

        // Example: on a 1080 px screen at 3× density, hpad is 24 and vpad is 15. That gives
        // cellWidth 516 and imageWidth 468, and a 4:3 bitmap (ratio 1.333) gives imageHeight 351,
        // so the cell is 516 by 381.
        int cellWidth = ScreenUtils.getScreenWidth(context) / 2 - hpad;
        int imageWidth = cellWidth - hpad * 2;
        int imageHeight = (int) (imageWidth / ratio);

        holder.itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(cellWidth, imageHeight + vpad * 2));

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMagazineClick(mgz, position - 1);
                }
            }
        });

        holder.magazine = mgz;
    }

    public void setListener(OnMagazineClickListener l) {
        this.listener = l;
    }

    public interface OnMagazineClickListener {
        void onMagazineClick(ImageItem mgz, int index);
    }


    public class MagazineViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageItem magazine;

        public MagazineViewHolder(View itemView) {
            super(itemView);
        }
    }
}
