package bellafen.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Uri older, old, newest;

    @Before
    public void fillMediaStore() throws Exception {
        TestMediaProvider media = TestMediaProvider.install();
        older = media.add(folder.getRoot(), 1, "Camera", "b.png", 100);
        old = media.add(folder.getRoot(), 1, "Camera", "a.png", 200);
        newest = media.add(folder.getRoot(), 2, "Screenshots", "c.png", 300);
    }

    private GalleryActivity openPicker(int maxSelection) {
        Intent intent = new Intent().putExtra("MAX_IMAGE_SELECTION", maxSelection);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        waitForItems(activity.bucketList, 2);
        waitForItems(activity.bucketImageList, 3);
        return activity;
    }

    // The loader queries on a background thread and delivers on the main looper.
    private static void waitForItems(RecyclerView list, int count) {
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != count; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
    }

    private static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksOneImageAndRefusesMore() {
        GalleryActivity activity = openPicker(1);
        click(activity.bucketImageList, 0);
        click(activity.bucketImageList, 1);
        assertEquals(activity.getString(StringRes.max_selection_reached), ShadowToast.getTextOfLatestToast());

        activity.findViewById(IdRes.btnSelected).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(newest), GalleryActivity.getSelectedImages(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void picksSeveralImagesOfABucket() {
        GalleryActivity activity = openPicker(15);
        click(activity.bucketList, 1);
        waitForItems(activity.bucketImageList, 2);
        click(activity.bucketImageList, 0);
        click(activity.bucketImageList, 1);
        assertEquals("2", activity.numImagesView.getText().toString());
        waitForItems(activity.selectedImagesList, 2);
        assertEquals(2, activity.selectedImagesList.getChildCount());

        activity.findViewById(IdRes.btnSelected).performClick();
        assertEquals(Arrays.asList(old, older), GalleryActivity.getSelectedImages(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void sortingByNameReorders() {
        GalleryActivity activity = openPicker(15);
        activity.findViewById(IdRes.btnSortby).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        waitForItems(activity.bucketImageList, 3);
        click(activity.bucketImageList, 0);
        assertEquals(Arrays.asList(old), activity.selectedUris);
    }

    @Test
    public void longPressShowsTheFullImage() {
        GalleryActivity activity = openPicker(15);
        activity.bucketImageList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerFullImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest.toString(), preview.getStringExtra("image_uri"));

        PickerFullImageActivity full = Robolectric.buildActivity(PickerFullImageActivity.class, preview).setup().get();
        assertTrue(full.findViewById(IdRes.myImage) instanceof SubsamplingScaleImageView);
        full.findViewById(IdRes.exit_img_preview).performClick();
        assertTrue(full.isFinishing());
    }
}
