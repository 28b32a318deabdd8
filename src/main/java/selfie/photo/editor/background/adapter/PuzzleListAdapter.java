/*
 * Shows a strip of collage layout thumbnails, one IconCollageView per CollageData, each placed in
 * a fixed-width FrameLayout cell. The preview views are built once, in the constructor, and kept
 * in items, parallel to puzzles by index; onBindViewHolder moves the matching view into whichever
 * cell is being bound. applyBitmaps fills each layout's image slots from the given photos and
 * gives selected templates a shared blurred background. release recycles that background and the
 * previews and clears the image slots. setSelectedIndex marks one preview as selected and rebinds
 * all cells.
 */
package selfie.photo.editor.background.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.blur.StackBlur;
import selfie.photo.editor.collage.controls.IconCollageView;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.collage.CollageOptions;
import selfie.photo.editor.collages.collage.DisplayScaler;
import selfie.photo.editor.collages.collage.ItemProperties;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout2.CollageData;
import selfie.photo.editor.collages.libs.bitmap.BitmapDecoder;
import selfie.photo.editor.collages.libs.bitmap.BitmapUtils;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;

public class PuzzleListAdapter extends RecyclerView.Adapter<PuzzleListAdapter.PuzzleViewHolder> {
    private Context context;
    private List<CollageData> puzzles;
    private List<IconCollageView> items;
    private OnSelectListener listener;
    /**
     * Built only when it is null or recycled, then reused until release recycles it and sets it
     * back to null.
     */
    private Bitmap bgBitmap;
    private int selectedIndex = 0;

    public PuzzleListAdapter(Context context, List<CollageData> puzzles) {
        new Handler();
        this.context = context;
        this.puzzles = puzzles;
        items = new ArrayList<>();

        for (CollageData item : puzzles) {
            addPuzzle(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void addPuzzle(CollageData collageData) {
        IconCollageView iconCollage = new IconCollageView(context);
        iconCollage.setLayoutParams(new ViewPager.LayoutParams());

        // The layout's slot views are added as children of the preview, so the bitmaps
        // applyBitmaps later sets on them appear in this thumbnail.
        for (BaseLayoutView view : collageData.getImages()) {
            iconCollage.addView(view);
        }
        iconCollage.setPuzzle(collageData);
        items.add(iconCollage);
    }

    @Override
    public PuzzleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Cells are 70 dp wide on small screens and 100 dp otherwise, and as tall as the
        // RecyclerView.
        RecyclerView.LayoutParams lay = new RecyclerView.LayoutParams(
                ScreenUtils.dpToPx(context, AppUtils.isSmallScreen() ? 70 : 100),
                RecyclerView.LayoutParams.MATCH_PARENT
        );
        frameLayout.setLayoutParams(lay);
        return new PuzzleViewHolder(frameLayout);
    }

    public void applyBitmaps(List<Bitmap> bitmaps) {
        int puzzleIndex = 0;
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        for (CollageData puzzle : puzzles) {
            CollageOptions template = puzzle.getTemplate();
            if (template != null && template.isSelected()) {
                // The blurred background is built once and shared by all puzzles
                if (bgBitmap == null || bgBitmap.isRecycled()) {
                    // The template's background index is 1-based, so 1 picks bitmaps[0]; a value
                    // of 0 or less, or one past the end of the list, leaves bgBitmap as it was.
                    int templateIndex = template.getBackgroundImageIndex() - 1;
                    if (bitmaps.size() > templateIndex && templateIndex >= 0) {
                        final Bitmap bitmap = bitmaps.get(templateIndex);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The photo is blurred with radius 10 on a 256×256 crop rather than at
                            // its full size.
                            final Bitmap resized = BitmapUtils.cropToAspect(bitmap, 256, 256);
                            if (resized != null && (!resized.isRecycled())) {
                                bgBitmap = StackBlur.blur(resized, 10, true);
                                items.get(puzzleIndex).setBgBitmap(bgBitmap);
                            }
                        }
                    }
                }
                // This also runs when a blurred bitmap already exists, so later selected templates
                // get the same shared background.
                items.get(puzzleIndex).setBgBitmap(bgBitmap);
            }
            int index = 0;
            for (BaseLayoutView image : puzzle.getImages()) {
                ItemProperties item_properties = image.getImageInfo();
                // Image ids are 1-based as well, so id 3 takes bitmaps[2]. Slots with an id of 0
                // or less take the next photo in order, counted per layout, so a layout whose
                // three slots have no ids gets bitmaps 0, 1 and 2.
                int i = item_properties.getImageId() - 1;
                // Images without an explicit index take the next bitmap in order
                if (i < 0) {
                    i = index;
                    index++;
                }
                Bitmap origin = bitmaps.get(i);

                // The flip flags are applied in order, vertical then upside down, to the bitmap
                // given to this slot only; the list itself is not changed.
                if (item_properties.isFlipVertical()) {
                    origin = BitmapDecoder.flipVertical(origin, false);
                }
                if (item_properties.isFlipUpsideDown()) {
                    origin = BitmapDecoder.flipUpsideDown(origin, false);
                }
                image.setImageBitmap(origin, null, 1, 1);
                image.setPaddingLayout(displayScaler.scale(3));
            }
            puzzleIndex++;
        }
    }

    @Override
    public void onBindViewHolder(PuzzleViewHolder holder, final int position) {
        FrameLayout item = (FrameLayout) holder.itemView;
        // Clears whatever preview the reused cell showed before, then adds this position's
        // preview.
        item.removeAllViews();
        IconCollageView iconCollage = items.get(position);
        if (position == selectedIndex) {
            iconCollage.setSelected(true);
        } else {
            iconCollage.setSelected(false);
        }
        item.addView(iconCollage);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(PuzzleViewHolder holder) {
        FrameLayout item = (FrameLayout) holder.itemView;
        // Detaching the preview when the cell is recycled frees it, so another cell can take it as
        // a child, since a view can have only one parent.
        item.removeAllViews();
    }

    public void setListener(OnSelectListener l) {
        this.listener = l;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Empties items, so getItemCount then reports 0, and every CollageData slot loses its bitmap.
     */
    public void release() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        for (IconCollageView puzzle : items) {
            puzzle.removeAllViews();
            puzzle.recycle();
        }
        items.clear();

        for (CollageData puzzle : puzzles) {
            for (BaseLayoutView image : puzzle.getImages()) {
                image.setImageBitmap(null);
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public static class PuzzleViewHolder extends RecyclerView.ViewHolder {
        public PuzzleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
