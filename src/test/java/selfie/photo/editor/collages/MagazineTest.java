package selfie.photo.editor.collages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bellafen.imagepicker.GalleryActivity;
import selfie.photo.editor.R;
import selfie.photo.editor.background.adapter.MagazineAdapter;
import selfie.photo.editor.collages.activity.MagzineActivity;
import selfie.photo.editor.collages.activity.OptionMagzineActivity;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.view.OperationCollageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MagazineTest {

    @Test
    public void chosenLayoutShowsThePickedPhotosSwitchesAndSaves() throws Exception {
        // The Magazine tile; layouts of its grid with two, four and three photos, each filled with as
        // many picked photos, show them and save each one into its cell.
        MagzineActivity activity = null;
        OperationCollageView view = null;
        for (int position : new int[]{14, 24, 3}) {
            OptionMagzineActivity options = Robolectric.buildActivity(OptionMagzineActivity.class,
                    CollageActivityTest.fromDashboardTile(2, null)).setup().get();
            assertNull(options.getSupportActionBar()); // only the grid's own toolbar
            RecyclerView grid = options.findViewById(R.id.grid_view);
            grid.measure(0, 0);
            grid.layout(0, 0, 1000, 5000);
            ((MagazineAdapter.MagazineViewHolder) grid.findViewHolderForAdapterPosition(position)).image.performClick();
            Intent picker = shadowOf(options).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), picker.getComponent().getClassName());

            ArrayList<Uri> picked = CollageActivityTest.photos(picker.getIntExtra("MAX_IMAGE_SELECTION", 0));
            shadowOf(options).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra(GalleryActivity.EXTRA_SELECTION, picked));
            Intent open = shadowOf(options).getNextStartedActivity();
            assertEquals(MagzineActivity.class.getName(), open.getComponent().getClassName());

            activity = Robolectric.buildActivity(MagzineActivity.class, open).setup().get();
            view = activity.findViewById(R.id.collage_operation);
            Set<Uri> shown = new HashSet<>();
            List<BaseLayoutView> cells = CollageActivityTest.loadedCells(view);
            for (BaseLayoutView cell : cells) {
                shown.add(cell.getOriImageUri());
            }
            assertEquals(new HashSet<>(picked), shown);
            CollageActivityTest.assertCellsShowTheirPhotos(cells, CollageActivityTest.save(activity));
        }
        // The grid's third layout holds three photos.
        assertEquals("magzine_3", view.getPuzzle().getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask_image).getVisibility());

        // Another three-photo layout from the strip.
        CollageActivityTest.click((RecyclerView) activity.findViewById(R.id.option_mode), 6);
        List<BaseLayoutView> cells = CollageActivityTest.loadedCells(view);
        assertEquals("magzine_7", view.getPuzzle().getName());
        assertEquals(3, cells.size());

        // REPLACE on the first cell: the picker (request 104) hands back a new photo.
        cells.get(0).onSingleTapConfirmed();
        CollageActivityTest.click((RecyclerView) activity.findViewById(R.id.edit_mode), 2);
        Intent replace = shadowOf(activity).getNextStartedActivity();
        Uri photo = CollageActivityTest.photos(4).get(3);
        shadowOf(activity).receiveResult(replace, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(GalleryActivity.EXTRA_SELECTION, new ArrayList<>(List.of(photo))));
        CollageActivityTest.until(() -> photo.equals(cells.get(0).getOriImageUri()));
        // The saved state holds the new photo in place of the old one, not besides it.
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        ArrayList<Uri> kept = state.getParcelableArrayList("FILE_URI_KEY");
        assertEquals(3, kept.size());
        assertTrue(kept.contains(photo));

        // Switched from the strip, the 3:4 layout keeps its shape on screen and in the file, and
        // each cell, the new photo's too, shows its photo.
        View collage = (View) cells.get(0).getParent();
        assertEquals(collage.getWidth() * 4 / 3f, collage.getHeight(), 2);
        Bitmap saved = CollageActivityTest.save(activity);
        assertEquals("2048x2730", saved.getWidth() + "x" + saved.getHeight());
        CollageActivityTest.assertCellsShowTheirPhotos(cells, saved);

        // BREAK on the still selected cell hides the cell tools and shows the template strip again.
        CollageActivityTest.click((RecyclerView) activity.findViewById(R.id.edit_mode), 0);
        assertEquals(View.GONE, activity.findViewById(R.id.edit_mode).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.option_mode).getVisibility());
    }
}
