/*
 * Runs the collage screen end to end with real pixel drawing. Solid-colour PNGs written to the
 * cache stand for the picked photos. Tapping MainActivity's Collage tile and answering the picker
 * yields the collage intent. Helpers pump the main looper until the cells load, tap list items
 * after a forced layout, and save and read back the newest gallery picture. The main test repeats
 * for 2 to 5 photos, working the template strip, bottom-bar tools, background, shadow and the
 * tools of one cell, then checks each cell's centre colour on screen and in the saved picture. Two
 * shorter tests check that the shadow setting and the picked template persist.
 */
package selfie.photo.editor.collages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import selfie.photo.editor.PESApp;
import bellafen.imagepicker.GalleryActivity;
import selfie.photo.editor.R;
import selfie.photo.editor.activity.MainActivity;
import selfie.photo.editor.collages.activity.CollageActivity;
import selfie.photo.editor.collages.collage.CircleMaskDrawer;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.view.OperationCollageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {
    /**
     * One colour per photo, so photos(n) accepts at most five.
     */
    static final int[] COLOURS = {Color.RED, Color.CYAN, Color.GREEN, Color.YELLOW, Color.MAGENTA};

    /** n solid-colour photos, as the picker hands them back. */
    static ArrayList<Uri> photos(int n) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // A non-square size lets the ROTATE check tell width from height.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOURS[i]);
            // The files are named photo0.png, photo1.png and so on, so each call overwrites the
            // previous run's files.
            File file = new File(PESApp.getInstance().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    /**
     * From the app's start: MainActivity's dashboard tile is tapped and, when photos are given, the
     * picker answers with them; returns the intent of the screen the app starts next.
     */
    static Intent fromDashboardTile(int tile, ArrayList<Uri> photos) {
        shadowOf(PESApp.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during startup, and clearing then drops any screen started
        // meanwhile, so the final getNextStartedActivity returns the one caused by the tile tap.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clearNextStartedActivities();
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        // Views are not laid out on their own here; measuring and laying out at 1080x1920 makes
        // the adapter create the tile children that getChildAt reads.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        tiles.getChildAt(tile).performClick();
        if (photos != null) {
            // The tile starts the picker for a result, and feeding back RESULT_OK with the photo
            // list under EXTRA_SELECTION makes home start the next screen.
            Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
            shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra(GalleryActivity.EXTRA_SELECTION, photos));
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** Runs the main looper until every cell of the collage shows its photo. */
    static List<BaseLayoutView> loadedCells(OperationCollageView view) throws Exception {
        // Up to 500 rounds of idling and a 20 ms sleep, since photos load off the main thread.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean loaded = view.getPuzzle() != null;
            // With no puzzle yet the loop runs over an empty list and loaded stays false;
            // otherwise every cell needs both its uri and its bitmap.
            for (BaseLayoutView cell : loaded ? view.getPuzzle().getImages() : new ArrayList<BaseLayoutView>()) {
                loaded &= cell.getOriImageUri() != null && cell.getmBitmap() != null;
            }
            if (loaded) {
                return view.getPuzzle().getImages();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("cells not loaded");
    }

    /** Whether some pixel of a 20x20 grid over the image is close to the colour. */
    static boolean showsColour(Bitmap image, int colour) {
        // Samples a 20x20 grid; on a 60-wide image x runs from 0 to 60*19/20 = 57, so the right
        // and bottom edges are never read.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                if (near(image.getPixel(image.getWidth() * x / 20, image.getHeight() * y / 20), colour)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean near(int p, int colour) {
        // Sum of the red, green and blue differences, with alpha ignored; (250,5,0) against red is
        // 5+5+0 = 10, which counts as near.
        return Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                + Math.abs(Color.blue(p) - Color.blue(colour)) < 40;
    }

    /** Once the screen has settled, taps save and reads back the newest picture in the gallery folder. */
    static Bitmap save(Activity activity) throws Exception {
        // One simulated second lets pending work settle before save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.save_item_button).performClick();
        File[] saved = new File(new File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name)).listFiles();
        // The files are sorted by path and the last one is decoded as the newest save.
        Arrays.sort(saved);
        return decode(saved[saved.length - 1]);
    }

    static Bitmap decode(File file) throws Exception {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The middle of each cell, on screen and in the saved picture, has the colour of the cell's photo. */
    static void assertCellsShowTheirPhotos(List<BaseLayoutView> cells, Bitmap saved) throws Exception {
        for (BaseLayoutView cell : cells) {
            // The photos are solid colour, so the pixel at (0,0) is the cell photo's colour.
            int photo = decode(new File(cell.getOriImageUri().getPath())).getPixel(0, 0);
            Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(shown));
            RectF r = new RectF();
            // The cell's rect is in its parent's coordinates, so its centre is scaled by saved
            // size over parent size; a centre x of 270 in a 540-wide parent maps to x 540 in a
            // 1080-wide picture.
            cell.copyLocationRect(r);
            View parent = (View) cell.getParent();
            assertTrue(cell.getName(), near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), photo)
                    && near(saved.getPixel((int) (saved.getWidth() * r.centerX() / parent.getWidth()),
                    (int) (saved.getHeight() * r.centerY() / parent.getHeight())), photo));
        }
    }

    /**
     * Like loadedCells but for any condition; after up to 500 rounds it asserts rather than
     * returning.
     */
    static void until(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void click(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        // A 2000x300 layout makes the adapter bind the items, since
        // findViewHolderForAdapterPosition returns null for positions with no bound holder.
        list.layout(0, 0, 2000, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling after the click runs work the click posted before the caller reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotosMakeACollageThatTheToolsChangeAndSaveWrites() throws Exception {
        for (int n : new int[]{2, 3, 4, 5}) {
            // The Collage tile, n photos picked.
            Intent intent = fromDashboardTile(4, photos(n));
            // The intent carries the picked photo count for the collage screen.
            assertEquals(n, intent.getIntExtra("COLLAGE_IMAGE_SIZE", 0));
            CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
            OperationCollageView view = activity.findViewById(R.id.collage_operation);
            List<BaseLayoutView> cells = loadedCells(view);
            Set<Uri> shown = new HashSet<>();
            for (BaseLayoutView cell : cells) {
                shown.add(cell.getOriImageUri());
            }
            // Counting distinct uris shows each picked photo sits in its own cell.
            assertEquals(n, shown.size());

            // Template strip: the second layout for the count.
            RecyclerView bottom = activity.findViewById(R.id.bottom_tool_mode);
            click((RecyclerView) activity.findViewById(R.id.icon_list_view), 1);
            cells = loadedCells(view);
            // The expected name is collage_<count>_<number>; position 1 of the strip is the second
            // template.
            assertEquals("collage_" + n + "_2", view.getPuzzle().getName());

            // Bottom bar: TEMPLATE, ADJUST, CORNER, BACKGROUND, SHADOW.
            click(bottom, 1);
            ((SeekBar) activity.findViewById(R.id.adjust_seek_bar_in)).setProgress(10);
            // Slider progress 10 is expected to give a padding of 4, and progress 50 on the round
            // slider a round of 0.25.
            assertEquals(4f, view.getPaddingLayout(), 0.01f);
            click(bottom, 2);
            ((SeekBar) activity.findViewById(R.id.adjust_seek_bar_round)).setProgress(50);
            assertEquals(0.25f, view.getLayoutRound(), 0.001f);
            click(bottom, 3);
            RecyclerView categories = activity.findViewById(R.id.gb_option);
            click(categories, 2);
            click((RecyclerView) activity.findViewById(R.id.bg_items), 1);
            // The null check makes a missing background fail the comparison instead of throwing.
            assertEquals("Color 2", view.getcurBackgroundRes() == null ? null : view.getcurBackgroundRes().getTitle());
            // BLUR: the picked photos blurred; the second one's becomes the background.
            click(categories, 0);
            RecyclerView blurs = activity.findViewById(R.id.bg_items);
            // The blur list is expected to hold one entry per picked photo.
            until(() -> blurs.getAdapter().getItemCount() == n);
            click(blurs, 1);
            ImageView background = activity.findViewById(R.id.bg_image);
            // The second photo is cyan, with a blue of 255, so a blurred copy keeps a blue above
            // 200, which the first photo's red would not.
            until(() -> background.getDrawable() instanceof BitmapDrawable
                    && Color.blue(((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(10, 10)) > 200);
            // SHADOW toggles, so the state after the tap is compared with the state before it
            // rather than with a fixed value.
            boolean shadow = view.isShadowEnabled();
            click(bottom, 4);
            assertNotEquals(shadow, view.isShadowEnabled());

            // Cell tools on the first cell: ZOOM_OUT, FLIP, MIRROR, ROTATE, CIRCULAR.
            BaseLayoutView cell = cells.get(0);
            // Tapping the cell selects it so that the tool strip acts on it.
            cell.onSingleTapConfirmed();
            RecyclerView tools = activity.findViewById(R.id.edit_mode);
            float scale = cell.getScale();
            click(tools, 4);
            // Zooming out runs over simulated time, so 300 ms are idled before the scale is read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            assertTrue(cell.getScale() < scale);
            // A copy is kept so that the later comparison sees the matrix as it was before the
            // tap.
            Matrix before = new Matrix(cell.getImageViewMatrix());
            click(tools, 5);
            assertNotEquals(before, cell.getImageViewMatrix());
            before = new Matrix(cell.getImageViewMatrix());
            click(tools, 6);
            assertNotEquals(before, cell.getImageViewMatrix());
            int width = cell.getmBitmap().getWidth();
            click(tools, 7);
            // ROTATE is expected to swap the bitmap's sides, so its new height equals the old
            // width.
            assertEquals(width, cell.getmBitmap().getHeight());
            click(tools, 8);
            assertTrue(cell.getLayoutDraw() instanceof CircleMaskDrawer);

            // Save: the rendered collage, each photo in its cell, is written and opened in the editor.
            Bitmap result = save(activity);
            assertNotNull(shadowOf(activity).getNextStartedActivity());
            // COLOURS[1] is the second photo's cyan, expected somewhere in the saved picture.
            assertTrue(showsColour(result, COLOURS[1]));
            assertCellsShowTheirPhotos(cells, result);
        }
    }

    @Test
    public void shadowTurnedOnStaysOnWhenAnotherTemplateIsPicked() throws Exception {
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, fromDashboardTile(4, photos(2))).setup().get();
        OperationCollageView view = activity.findViewById(R.id.collage_operation);
        loadedCells(view);
        // SHADOW turns the two-photo template's shadow on; the next template keeps it.
        click((RecyclerView) activity.findViewById(R.id.bottom_tool_mode), 4);
        // The two-photo template starts without a shadow, so one tap of SHADOW turns it on.
        assertTrue(view.isShadowEnabled());
        click((RecyclerView) activity.findViewById(R.id.icon_list_view), 1);
        loadedCells(view);
        assertTrue(view.isShadowEnabled());
    }

    @Test
    public void pickedTemplateSurvivesRecreation() throws Exception {
        ActivityController<CollageActivity> controller =
                Robolectric.buildActivity(CollageActivity.class, fromDashboardTile(4, photos(2))).setup();
        loadedCells(controller.get().findViewById(R.id.collage_operation));
        // The second template, picked from the strip, is the one shown after recreation.
        click((RecyclerView) controller.get().findViewById(R.id.icon_list_view), 1);
        // recreate destroys and rebuilds the activity, so the template must be brought back from
        // saved state rather than from the old view.
        controller.recreate();
        OperationCollageView view = controller.get().findViewById(R.id.collage_operation);
        loadedCells(view);
        assertEquals("collage_2_2", view.getPuzzle().getName());
    }
}
