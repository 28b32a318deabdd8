/*
 * Drives the Recent files screen of MainActivity under Robolectric. Each test seeds saved images
 * with save (a file, a row in the test media provider and a row in ImageDatabase), opens the
 * screen with open, then reads the list back as text with rows or overlays. The two @Before
 * methods reset static state that would otherwise carry over between tests: the ImageDatabase
 * singleton, the app preferences and FileProvider's cache of roots. Dialog steps (sort, group,
 * delete, the overflow sheet) are answered through ShadowDialog's latest dialog, and steps that
 * post work are followed by idling the main looper before their result is read.
 */
package selfie.photo.editor.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

import bellafen.imagepicker.TestMediaProvider;
import selfie.photo.editor.R;
import selfie.photo.editor.adapter.RecentImageItem;
import selfie.photo.editor.activity.MainActivity;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ComponentDialog;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.i.DrawerItem;
import selfie.photo.editor.storage.ImageDatabase;

/** Recent files: saved images listed under their date headers, sorted, grouped and deleted. */
@RunWith(RobolectricTestRunner.class)
public class RecentFileFragmentTest {

    /**
     * Created on the first save, so a test that saves nothing never installs a media provider;
     * later saves in the same test add to the same one.
     */
    private TestMediaProvider media;

    @Before
    public void freshDatabase() {
        // The app's database handle is a process-wide singleton; each test has its own app.
        ImageDatabase.instance = null;
        // Preferences are cleared too, so a sort or grouping chosen in one test does not carry
        // into the next; the list tests expect the default order, newest day first, grouped by
        // day.
        AppUtils.resetPrefs();
    }

    @Before
    public void freshFileProviderRoots() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; each test has its own data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; clearing it makes roots be resolved again
        // against this test's files directory, which getUriForFile later depends on.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** An image saved on that date: its file, its media store row and its Recent files row. */
    private void save(long id, String date) throws Exception {
        if (media == null) {
            media = TestMediaProvider.install();
        }
        // The name built here must match the file on the next line, because
        // listsGroupsSortsAndDeletes counts media store rows after deleting that file.
        media.add(RuntimeEnvironment.getApplication().getFilesDir(), 1, "Pictures", "cv_" + id + ".jpg", id);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cv_" + id + ".jpg");
        // The DrawerItem is the row the Recent files list reads: identifier is the id, name the
        // file name, description the absolute path, and the tag is the timestamp string that the
        // list groups and sorts by.
        DrawerItem item = new DrawerItem();
        item.setIdentifier(id);
        item.setName(file.getName());
        item.setDescription(file.getAbsolutePath());
        item.setTag(date);
        ImageDatabase.getInstance(RuntimeEnvironment.getApplication()).insertImage(item);
    }

    private static RecentFileFragment open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Navigation item 3 switches MainActivity to the Recent files fragment; the looper must
        // idle before getCurrentFragment returns it, and the list is laid out so its rows exist as
        // attached children.
        activity.navigationController.setItemSelected(3, true);
        ShadowLooper.idleMainLooper();
        RecentFileFragment fragment = (RecentFileFragment) activity.getCurrentFragment();
        layout(fragment.recyclerView);
        return fragment;
    }

    private static void layout(RecyclerView list) {
        // Exact specs give the list a fixed 1080 × 4000 px box, tall enough for the handful of
        // rows these tests make; rows and overlays only see children that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The texts of the list's rows: a header's title and count, an image's size. */
    private static List<String> rows(RecentFileFragment fragment) {
        // Laid out again first, so the rows reflect any change posted since the last read.
        layout(fragment.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
            View row = fragment.recyclerView.getChildAt(i);
            TextView title = row.findViewById(R.id.header_title);
            // A header row is told apart by having a header_title view; its title and its
            // photo_size text (the count on a header) are joined by " | ", and any other row is
            // recorded as "image".
            rows.add(title != null ? title.getText() + " | " + ((TextView) row.findViewById(R.id.photo_size)).getText() : "image");
        }
        return rows;
    }

    private static void choose(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sort and group dialogs are list AlertDialogs; performItemClick picks the option at
        // that index as a tap would, and idling lets the fragment rebuild its list.
        dialog.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsGroupsSortsAndDeletes() throws Exception {
        // Three images on two days of one year and one in an earlier year: four image rows plus
        // three day headers give the seven rows checked below.
        save(1, "2024-05-11 10:00:00");
        save(2, "2024-05-12 09:00:00");
        save(3, "2024-05-12 18:30:00");
        save(4, "2023-01-02 08:00:00");
        RecentFileFragment fragment = open();
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        List<String> byDay = rows(fragment);
        assertEquals(7, byDay.size());
        assertEquals("12 May 2024 | 2 photos", byDay.get(0));
        assertEquals("image", byDay.get(1));

        // Option 0 of the sort dialog reverses the order, so the oldest day's header comes first.
        fragment.showSortDialog();
        choose(0);
        assertEquals("2 Jan 2023 | 1 photos", rows(fragment).get(0));

        // Option 2 of the group dialog groups by year: two headers counting 1 and 3 photos, each
        // followed by its images, six rows in all.
        fragment.showGroupByDialog();
        choose(2);
        List<String> byYear = rows(fragment);
        assertEquals(List.of("2023 | 1 photos", "image", "2024 | 3 photos", "image", "image", "image"), byYear);

        // queryImagesWhere with the year selects the one image tagged in that year; nothing is
        // removed until the confirmation dialog's positive button is clicked below.
        fragment.deleteImages(new ArrayList<>(ImageDatabase.getInstance(RuntimeEnvironment.getApplication()).queryImagesWhere("2023")), true);
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After confirming, the year's header is gone, the file is removed from the files
        // directory, and the media store drops from four rows to three.
        assertEquals("2024 | 3 photos", rows(fragment).get(0));
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cv_4.jpg").exists());
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(3, rows.getCount());
        }
    }

    /** Deletes the image in that row through its overflow menu and the confirmation dialog. */
    private static void deleteRow(RecentFileFragment fragment, int row) {
        // The overflow button opens a sheet whose Delete entry is found by its text; clickText
        // returns false when no clickable view has that text, and the assertion turns that into a
        // failure.
        fragment.recyclerView.getChildAt(row).findViewById(R.id.overflowHeader).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete"));
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletingOneImageUpdatesItsHeader() throws Exception {
        // Two images share one day and one is alone on another, giving header, image, image,
        // header, image.
        save(1, "2024-05-12 09:00:00");
        save(2, "2024-05-12 18:30:00");
        save(3, "2024-05-11 10:00:00");
        RecentFileFragment fragment = open();
        assertEquals(List.of("12 May 2024 | 2 photos", "image", "image", "11 May 2024 | 1 photos", "image"), rows(fragment));

        // Row 1 is the first image under the first header; that header's count drops from 2 to 1
        // and the list loses one row.
        deleteRow(fragment, 1);
        assertEquals(List.of("12 May 2024 | 1 photos", "image", "11 May 2024 | 1 photos", "image"), rows(fragment));

        // the only image of its day takes the day's header with it
        deleteRow(fragment, 3);
        // Row 3 was the second day's only image, so only the first day's header and its one image
        // are left.
        assertEquals(List.of("12 May 2024 | 1 photos", "image"), rows(fragment));
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        // With no saved images the list has no children and the empty view is shown.
        RecentFileFragment fragment = open();
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertTrue(rows(fragment).isEmpty());
    }

    /** The image rows' selected overlays, after the list has rebound its rows. */
    private static List<Boolean> overlays(RecentFileFragment fragment) {
        // Idling the looper for a second lets delayed rebinding run before the overlays are read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        layout(fragment.recyclerView);
        List<Boolean> shown = new ArrayList<>();
        // Starts at 1 to skip the header at child 0; this test's images all fall under that one
        // header, so the remaining children are image rows.
        for (int i = 1; i < fragment.recyclerView.getChildCount(); i++) {
            shown.add(fragment.recyclerView.getChildAt(i).findViewById(R.id.image_overlay).getVisibility() == View.VISIBLE);
        }
        return shown;
    }

    /** The app context's URI grants, which Robolectric otherwise drops. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ShadowGrantingContext extends ShadowContextImpl {
        /**
         * Static so the test can read what the shadow recorded; each entry is the package, the URI
         * and whether the read flag was set, joined by spaces.
         */
        static final List<String> grants = new ArrayList<>();

        @Implementation
        protected void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            grants.add(toPackage + " " + uri + " " + ((modeFlags & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0));
        }
    }

    @Test
    @Config(shadows = ShadowGrantingContext.class)
    public void overflowMenuAndSelectionModeActOnTheirImages() throws Exception {
        // saved as the editor saves, in the gallery folder
        long may12 = 1715500000000L;
        // Both images are written by the app's own gallery save, 60000 ms (one minute) apart, so
        // they land under one header as children 1 and 2.
        AppUtils.saveBitmapToGallery("cv_", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), may12, false);
        AppUtils.saveBitmapToGallery("cv_", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), may12 + 60000, false);
        RecentFileFragment fragment = open();
        MainActivity activity = (MainActivity) fragment.getActivity();
        View firstImage = fragment.recyclerView.getChildAt(1);
        firstImage.findViewById(R.id.overflowHeader).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Properties opens a ComponentDialog, which is added under the fragment's tag.
        clickText(sheet.getWindow().getDecorView(), "Properties");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(fragment.tag) instanceof ComponentDialog);

        // a tap views the saved file through the app's provider, and an image viewer may read it
        IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
        viewer.addCategory(Intent.CATEGORY_DEFAULT);
        viewer.addDataType("image/*");
        ComponentName imageViewer = new ComponentName("org.viewer", "org.viewer.View");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(imageViewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(imageViewer, viewer);
        // Cleared so getNextStartedActivity returns the view intent and not an activity started
        // earlier.
        shadowOf(activity).clearNextStartedActivities();
        firstImage.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File file = new File(((RecentImageItem) fragment.adapter.getItem(1)).imagePath);
        assertTrue(file.exists());
        // The expected content URI is built with the app's provider authority; the intent must
        // carry it rather than the file path, and the one recorded grant is a read grant on it for
        // the viewer package.
        Uri uri = FileProvider.getUriForFile(activity, "selfie.photo.editor.provider", file);
        assertEquals(uri, view.getData());
        assertEquals(List.of("org.viewer " + uri + " true"), ShadowGrantingContext.grants);

        // selection mode shows each selected image and ends by each of its ways out
        for (String way : List.of("tap", "share", "delete", "close")) {
            layout(fragment.recyclerView);
            // A long click starts selection mode with the first image; clicking the second image
            // adds it, and clicking it again removes it, as the title and overlays show.
            fragment.recyclerView.getChildAt(1).performLongClick();
            assertEquals("1 item selected", fragment.actionMode.getTitle().toString());
            fragment.recyclerView.getChildAt(2).performClick();
            assertEquals("2 item selected", fragment.actionMode.getTitle().toString());
            assertEquals(List.of(true, true), overlays(fragment));
            fragment.recyclerView.getChildAt(2).performClick();
            assertEquals(List.of(true, false), overlays(fragment));
            shadowOf(activity).clearNextStartedActivities();
            // Four exits from selection mode: a tap on the last selected image, the share or
            // delete action, or the close button; each must clear actionMode and every overlay.
            if (way.equals("tap")) {
                fragment.recyclerView.getChildAt(1).performClick();
            } else if (way.equals("close")) {
                activity.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
            } else {
                fragment.actionMode.getMenu().performIdentifierAction(way.equals("share") ? R.id.share : R.id.delete, 0);
            }
            ShadowLooper.idleMainLooper();
            // The way string is the assertion message, naming which exit left selection mode open.
            assertEquals(way, null, fragment.actionMode);
            assertEquals(List.of(false, false), overlays(fragment));
            if (way.equals("share")) {
                // The started intent wraps the send intent in EXTRA_INTENT, and that send intent
                // carries the same content URI as the view intent.
                Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
            } else if (way.equals("delete")) {
                // Delete only opens its confirmation dialog; dismissing it keeps both images for
                // the next round.
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
    }

    /**
     * Depth-first search of the view tree for a clickable TextView with exactly this text; it
     * clicks the first match, returns true once a click reports it was handled, and returns false
     * when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isClickable()) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
