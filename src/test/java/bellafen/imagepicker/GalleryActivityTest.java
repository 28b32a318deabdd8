/*
 * Tests the image picker end to end, from a home-screen tile to the screen the home screen starts
 * with the picker's result. Before each test, fillMediaStore puts three PNG images into a test
 * media store: two in bucket 1 and one in bucket 2, with date_added values 100, 200 and 300.
 * openPicker taps a tile, opens GalleryActivity with the intent the home screen tried to start,
 * and waits until the bucket list shows 2 entries and the image list 3. The tests then tap items,
 * and done feeds the picker's result back to the home screen. openPicker sets home and
 * pickerIntent and done reads them, so done works only after openPicker.
 */
package bellafen.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import selfie.photo.editor.R;
import selfie.photo.editor.activity.MainActivity;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.collages.activity.CollageActivity;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.other.ItemListParcel;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Adapter positions of the tiles in the home screen's recycler view; openPicker clicks the
     * child view at that index, and only EDIT goes through the extra dialog.
     */
    private static final int EDIT = 1, COLLAGE = 4;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Content URIs of the three rows, named by their date_added: older 100, old 200, newest 300;
     * the assertions compare the picker's output with them.
     */
    private Uri older, old, newest;
    private MainActivity home;
    private Intent pickerIntent;

    @Before
    public void fillMediaStore() throws Exception {
        // setupContentProvider makes a new provider instance and runs its onCreate, so each test
        // starts from a new table.
        TestMediaProvider media = TestMediaProvider.install();
        // b.png gets a lower date than a.png, so date order and name order differ;
        // sortingByNameReorders relies on that.
        older = media.add(folder.getRoot(), 1, "Camera", "b.png", 100);
        old = media.add(folder.getRoot(), 1, "Camera", "a.png", 200);
        newest = media.add(folder.getRoot(), 2, "Screenshots", "c.png", 300);
    }

    // From the app's start: the Edit tile (one image, through the demo-or-gallery dialog) or the
    // Collage tile (up to 15) asks the picker for images.
    private GalleryActivity openPicker(int tile) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        // A RecyclerView has no child views until it is measured and laid out, so without these
        // two calls getChildAt(tile) would return null; measure(0, 0) passes unspecified specs and
        // layout fixes a phone-sized frame.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        tiles.getChildAt(tile).performClick();
        if (tile == EDIT) {
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        pickerIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        // The intent stays in pickerIntent so done can answer that same request; dropping it from
        // the queue lets done's getNextStartedActivity see only the screen started after the
        // result.
        shadowOf(home).clearNextStartedActivities();
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, pickerIntent).setup().get();
        // Two buckets and three images means both loads have finished; the image list starts on
        // all images, not on one bucket.
        waitForItems(activity.bucketList, 2);
        waitForItems(activity.bucketImageList, 3);
        return activity;
    }

    // Done hands the selection back to the home screen, which starts the next screen with it.
    private Intent done(GalleryActivity picker) {
        picker.findViewById(IdRes.btnSelected).performClick();
        // The picker's result code and intent are delivered to the home screen as the answer to
        // pickerIntent.
        shadowOf(home).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(home).getNextStartedActivity();
    }

    // The loader queries on a background thread and delivers on the main looper.
    private static void waitForItems(RecyclerView list, int count) {
        // Polls at most 500 times, 10 ms apart (about 5 s in all), running posted main-looper work
        // each round, and stops as soon as the adapter count equals count.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != count; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the count was never reached; afterwards the list is laid out so
        // findViewHolderForAdapterPosition can return holders for the positions that fit.
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
    }

    private static void click(RecyclerView list, int position) {
        // Only laid-out positions have view holders; a position outside the 1000 by 1000 frame
        // gives null and a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksOneImageAndRefusesMore() {
        GalleryActivity activity = openPicker(EDIT);
        // Position 0 is c.png (date 300), the newest; Edit allows one image, so the second tap
        // only shows the limit toast.
        click(activity.bucketImageList, 0);
        click(activity.bucketImageList, 1);
        assertEquals(activity.getString(StringRes.max_selection_reached), ShadowToast.getTextOfLatestToast());

        Intent editor = done(activity);
        assertEquals(PESEditActivity.class.getName(), editor.getComponent().getClassName());
        ItemListParcel states = editor.getParcelableExtra("SOURCE_IMAGE_SETTINGS");
        // The editor receives the chosen file's path, not its content URI.
        assertEquals(new File(folder.getRoot(), "c.png").getPath(), ((EditorImageState) states.getItems().get(0)).getSourcePath());
    }

    @Test
    public void picksSeveralImagesOfABucket() {
        GalleryActivity activity = openPicker(COLLAGE);
        // Bucket position 1 holds the two bucket-1 images, and its load replaces the three-image
        // list, hence the wait for 2.
        click(activity.bucketList, 1);
        waitForItems(activity.bucketImageList, 2);
        click(activity.bucketImageList, 0);
        click(activity.bucketImageList, 1);
        // numImagesView counts the selection, and the selected strip gets one child per chosen
        // image.
        assertEquals("2", activity.numImagesView.getText().toString());
        waitForItems(activity.selectedImagesList, 2);
        assertEquals(2, activity.selectedImagesList.getChildCount());

        Intent collage = done(activity);
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // Within the bucket, old (date 200) comes before older (date 100), and the taps keep that
        // order.
        assertEquals(Arrays.asList(old, older), collage.getParcelableArrayListExtra("COLLAGE_URIS"));
    }

    @Test
    public void sortingByNameReorders() throws InterruptedException {
        GalleryActivity activity = openPicker(COLLAGE);
        waitForItems(activity.bucketImageList, 3);
        // The reload comes as a new cursor in the same adapter; the count alone can't tell it from the first load.
        boolean[] reloaded = {false};
        activity.bucketImageList.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { reloaded[0] = true; }
        });
        activity.findViewById(IdRes.btnSortby).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the third entry of the sort dialog; performItemClick takes a view, the position
        // and the id, here both 2.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        for (int i = 0; i < 500 && !reloaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitForItems(activity.bucketImageList, 3);
        // By name a.png comes first, so position 0 is old, which sits in the middle by date.
        click(activity.bucketImageList, 0);
        assertEquals(Arrays.asList(old), activity.selectedUris);
    }

    @Test
    public void longPressShowsTheFullImage() {
        GalleryActivity activity = openPicker(COLLAGE);
        // A long press on position 0 (newest) opens the full-image screen and passes the item's
        // URI as a string extra.
        activity.bucketImageList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerFullImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest.toString(), preview.getStringExtra("image_uri"));

        // The preview intent builds the screen; its exit button must finish it.
        PickerFullImageActivity full = Robolectric.buildActivity(PickerFullImageActivity.class, preview).setup().get();
        assertTrue(full.findViewById(IdRes.myImage) instanceof SubsamplingScaleImageView);
        full.findViewById(IdRes.exit_img_preview).performClick();
        assertTrue(full.isFinishing());
    }
}
