/*
 * Opens the camera screen the way the app does, through IntentHelper.openCamera from a plain
 * activity, with two fake camera devices, then drives its setting tabs, filter list, shutter,
 * timer and gallery button. The JpegCamera shadow makes every capture return a fixed byte array
 * synchronously. Each capture is verified by reading back the file that the editor intent points
 * to and comparing its bytes with that array. editorSource connects the two by unwrapping the
 * editor intent's parcel to find the image state that holds the source path. Every test gets a
 * fresh screen from openCameraScreen, and close tears it down afterwards.
 */
package selfie.photo.editor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import bellafen.imagepicker.GalleryActivity;
import selfie.photo.editor.R;
import selfie.photo.editor.camera.settings.CameraFacing;
import selfie.photo.editor.camera.settings.FlashMode;
import selfie.photo.editor.ext.internal.cab.manager.ViewCam;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.effect.CropLayer;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.other.ItemListParcel;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PESCamActivityTest.JpegCamera.class)
public class PESCamActivityTest {

    /**
     * The exact bytes every shadowed capture hands to the app; written files are compared against
     * this array.
     */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10,
            'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9};

    /** The camera device: Robolectric's, whose pictures carry no bytes, handing out a JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // Calls the JPEG callback at once on the calling thread, while the shutter and raw
            // callbacks are never called, so a shutter click completes its capture before
            // performClick returns.
            jpeg.onPictureTaken(JPEG, null);
        }
    }

    private ActivityController<PESCamActivity> controller;
    private PESCamActivity activity;

    @Before
    public void openCameraScreen() {
        // Grants exactly the permissions the app itself asks for, so the screen opens its camera
        // without stopping to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getCameraPermissions());
        // Camera id 0 faces back and id 1 faces front; switchTabOpensTheFrontCamera relies on this
        // numbering.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Activity home = Robolectric.setupActivity(Activity.class);
        // The screen is built from the intent the app's own helper starts, so it receives the same
        // extras as in real use.
        IntentHelper.openCamera(home);
        controller = Robolectric.buildActivity(PESCamActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Runs the rest of the lifecycle so each test ends with the screen destroyed before the
        // next test builds its own.
        controller.pause().stop().destroy();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Calling select() on a tab that is already selected counts as a reselection, so the repeated
     * taps below only cycle a setting if the screen reacts to reselection too. By the tests below,
     * tab 0 switches the camera, 1 sets the timer, 2 sets the flash and 3 shows the grid.
     */
    private void tap(int tab) {
        ((TabLayout) activity.findViewById(R.id.button_tab_for_chang_setting)).getTabAt(tab).select();
    }

    private ViewCam camera() {
        return activity.findViewById(R.id.cameraView);
    }

    @Test
    public void flashTabCyclesAutoOffOn() {
        // Flash starts at SELF_ACTING and each tap on tab 2 moves it to OFF, then ON, then back to
        // SELF_ACTING.
        assertEquals(FlashMode.SELF_ACTING, camera().getFlashMode());
        tap(2);
        assertEquals(FlashMode.OFF, camera().getFlashMode());
        tap(2);
        assertEquals(FlashMode.ON, camera().getFlashMode());
        tap(2);
        assertEquals(FlashMode.SELF_ACTING, camera().getFlashMode());
    }

    @Test
    public void switchTabOpensTheFrontCamera() {
        assertEquals(CameraFacing.REAR_SIDE, camera().getCameraFacing());
        tap(0);
        assertEquals(CameraFacing.MAIN_SIDE, camera().getCameraFacing());
        // The front camera was registered with id 1, so the switch must reopen the device by that
        // id.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void timerTabShowsThreeSixOff() {
        TextView counter = activity.findViewById(R.id.counter_start);
        tap(1);
        // The timer cycles from 3 to 6 and then off, and when off the countdown label is hidden
        // rather than blank.
        assertEquals("3", counter.getText().toString());
        tap(1);
        assertEquals("6", counter.getText().toString());
        tap(1);
        assertEquals(View.GONE, counter.getVisibility());
    }

    @Test
    public void gridTabShowsTheGrid() {
        tap(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grid_lines).getVisibility());
    }

    @Test
    public void tappedFilterGoesToTheEditor() {
        activity.findViewById(R.id.show_filter_button).performClick();
        // Runs the posted work that fills and lays out the filter list, so a view holder exists
        // for position 2.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.filterList);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.shutterButton).performClick();
        ItemListParcel states = shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableExtra("SOURCE_IMAGE_SETTINGS");
        for (PersistentState state : states.getItems()) {
            if (state instanceof CropLayer) {
                // The filter chosen before the shot travels to the editor inside the CropLayer
                // state, compared by equality with the screen's own list entry.
                assertEquals(activity.filterItems.get(2), ((CropLayer) state).getFilterItem());
                return;
            }
        }
        // Reached only when the parcel carries no CropLayer state.
        throw new AssertionError("no crop layer state");
    }

    @Test
    public void captureWritesTheJpegAndOpensTheEditor() throws Exception {
        activity.findViewById(R.id.shutterButton).performClick();
        String path = editorSource(shadowOf(activity).getNextStartedActivityForResult().intent);
        assertArrayEquals(JPEG, Files.readAllBytes(new File(path).toPath()));
        // The camera screen finishes itself once it has handed the photo to the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timerLeftWhilePausedCapturesOnlyAfterResume() throws Exception {
        // A single tap sets the timer to 3 seconds, so each 5-second idle below outlasts the
        // countdown.
        tap(1);
        activity.findViewById(R.id.shutterButton).performClick();
        // While the screen is stopped the countdown must not fire a capture, even though more than
        // 3 seconds pass.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After resuming, the countdown finishes and the capture runs, writing the same fixed
        // bytes.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String path = editorSource(shadowOf(activity).getNextStartedActivityForResult().intent);
        assertArrayEquals(JPEG, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void pickedGalleryImageOpensTheEditor() throws Exception {
        File picked = File.createTempFile("picked", ".jpg");
        // The picked file holds the same fixed bytes, though only its path is checked below.
        Files.write(picked.toPath(), JPEG);
        activity.findViewById(R.id.galleryButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Uri> selection = new ArrayList<>();
        selection.add(Uri.fromFile(picked));
        // Replays the picker's answer: RESULT_OK with a one-element Uri list under
        // GalleryActivity.EXTRA_SELECTION.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(GalleryActivity.EXTRA_SELECTION, selection));
        // A picked image is passed to the editor by its own path, not copied first.
        assertEquals(picked.getPath(),
                editorSource(shadowOf(activity).getNextStartedActivityForResult().intent));
    }

    /**
     * Asserts the intent targets the editor and returns the source path of the first
     * EditorImageState in its SOURCE_IMAGE_SETTINGS parcel; throws AssertionError when the parcel
     * has none.
     */
    private static String editorSource(Intent editor) {
        assertEquals(PESEditActivity.class.getName(), editor.getComponent().getClassName());
        ItemListParcel states = editor.getParcelableExtra("SOURCE_IMAGE_SETTINGS");
        for (PersistentState state : states.getItems()) {
            if (state instanceof EditorImageState) {
                return ((EditorImageState) state).getSourcePath();
            }
        }
        throw new AssertionError("no image state");
    }
}
