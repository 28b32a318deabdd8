/*
 * Tests the photo editor activity as the app's helpers open it: opening from each source, the tool
 * menu, undo and redo, compare, cancel and back, and sharing a saved file. open builds the
 * activity under a security manager that turns the exit at the end of onCreate into an exception,
 * then runs the rest of the lifecycle. loaded waits until the image state knows the source size.
 * The editor save tests in this package reuse open, loaded, intentFor, photo and idle.
 */
package selfie.photo.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.ShadowEglDevice;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.crop.ExportRenderer;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.model.EditorTool;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.menu.ToolItems;
import selfie.photo.editor.other.ItemListParcel;

/** The editor as IntentHelper opens it; its onCreate ends in CrashGuard, the tests go on from there. */
@RunWith(RobolectricTestRunner.class)
public class EditorShellTest {

    @Test
    public void opensAnImageFromEachSource() throws Exception {
        File photo = photo("photo.jpg");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // These three calls are three ways in through IntentHelper: a plain path, a file URI
        // string, and a prepared image-state list; each call queues one started intent on from.
        IntentHelper.openImageFile(from, photo.getPath());
        IntentHelper.openImageFile(from, Uri.fromFile(photo).toString());
        EditorImageState shot = new EditorImageState().setSource(photo.getPath(), true);
        List<PersistentState> cameraStates = new ArrayList<>();
        cameraStates.add(shot);
        IntentHelper.openEditor(from, new ItemListParcel(cameraStates));
        List<Intent> intents = new ArrayList<>();
        // Drains the started intents in order, so intents.get(0) is the plain-path one.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) intents.add(i);
        DemoImageActivity demo = Robolectric.buildActivity(DemoImageActivity.class).setup().get();
        demo.findViewById(R.id.edit_button).performClick();
        // The demo screen's Edit adds a fourth intent.
        intents.add(shadowOf(demo).getNextStartedActivity());

        assertEquals(4, intents.size());
        for (Intent intent : intents) {
            // Each intent gets its own editor, and the test waits until the source size is known.
            EditorImageState image = loaded(open(intent));
            assertTrue(image.getSourcePath(), new File(image.getSourcePath()).exists());
            assertTrue(image.getSourceWidth() > 0 && image.getSourceHeight() > 0);
        }
        // 40 is the width photo() writes, so the plain-path source keeps its full width.
        assertEquals(40, loaded(open(intents.get(0))).getSourceWidth());
    }

    @Test
    public void toolMenuListsTheToolItems() throws Exception {
        PESEditActivity editor = open(intentFor(photo("photo.jpg")));
        RecyclerView tools = editor.findViewById(R.id.optionList);
        assertEquals(ToolItems.getToolItems().size(), tools.getAdapter().getItemCount());
    }

    @Test
    public void undoAndRedoWalkTheHistory() throws Exception {
        PESEditActivity editor = open(intentFor(photo("photo.jpg")));
        loaded(editor);
        LayerStack layers = editor.getStateHandler2().getState(LayerStack.class);
        // Counted before the change, since the loaded photo may already have layers.
        int before = layers.getLayers().size();
        click(editor.findViewById(R.id.optionList), 4); // Adjust adds its colour layer
        // Accepting keeps the layer Adjust added; idle runs the posted work before the count.
        editor.findViewById(R.id.tool_accept_button).performClick();
        idle();
        assertEquals(before + 1, layers.getLayers().size());

        click(editor.findViewById(R.id.quickOptionList), 0); // undo
        assertEquals(before, layers.getLayers().size());
        click(editor.findViewById(R.id.quickOptionList), 1); // redo
        assertEquals(before + 1, layers.getLayers().size());
    }

    /** Holding the compare button shows the original (the layers passed through); letting go brings the edit back. */
    @Test
    public void holdingCompareShowsTheOriginal() throws Exception {
        PESEditActivity editor = open(intentFor(photo("photo.jpg")));
        loaded(editor);
        ShadowEglDevice.createSurfaces(editor.findViewById(R.id.rootView));
        ExportRenderer picture = editor.getStateHandler2().getState(LayerStack.class).collectAnnotatedFields();
        // Waits at most 250 rounds of 20 ms for the GL side to build the renderer with at least
        // two renderers; index 1 is the one that compare toggles.
        for (int i = 0; i < 250 && (picture.renderer == null || picture.renderer.renderers.size() < 2); i++) Thread.sleep(20);
        View compare = editor.findViewById(R.id.before_after);
        long t = SystemClock.uptimeMillis();
        // Down, then up, at (1, 1) with the same timestamp; each check runs straight after
        // dispatch without idling, so the toggle happens while the touch is handled.
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(picture.renderer.renderers.get(1).isPassThrough());
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(picture.renderer.renderers.get(1).isPassThrough());
    }

    /** A tool's cancel takes back what it added; at the menu, back leaves at once without changes and asks first with them. */
    @Test
    public void cancelDropsTheToolAndBackAsksBeforeLeavingChanges() throws Exception {
        PESEditActivity editor = open(intentFor(photo("photo.jpg")));
        loaded(editor);
        LayerStack layers = editor.getStateHandler2().getState(LayerStack.class);
        int before = layers.getLayers().size();
        click(editor.findViewById(R.id.optionList), 4); // Adjust
        editor.findViewById(R.id.tool_cancel_button).performClick();
        idle();
        assertEquals(before, layers.getLayers().size());
        // After cancel the router is back at the tool menu, an EditorTool.
        assertTrue(editor.getStateHandler2().getState(FragmentRouter.class).currentFragment() instanceof EditorTool);

        click(editor.findViewById(R.id.optionList), 4);
        editor.findViewById(R.id.tool_accept_button).performClick();
        idle();
        // With an accepted change, back shows a dialog and the editor stays open.
        editor.onBackPressed();
        idle();
        assertFalse(editor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A second editor on another file with no edits, so back finishes it; the loop waits at
        // most 100 rounds of 20 ms.
        PESEditActivity unchanged = open(intentFor(photo("other.jpg")));
        unchanged.onBackPressed();
        for (int i = 0; i < 100 && !unchanged.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(unchanged.isFinishing());
    }

    /** From a saved file on, SaveFragment shows it and hands it to the share sheet. */
    @Test
    public void savedImageIsSharedFromTheSaveDialog() throws Exception {
        PESEditActivity editor = open(intentFor(photo("photo.jpg")));
        long id = AppUtils.getCurrentTimeMillis();
        // Saves an 8 by 8 bitmap to the gallery under id, the same id the save dialog is then
        // shown for.
        File saved = AppUtils.saveBitmapToGallery("cv_", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), id, false);
        editor.showSaveDialog(id);
        idle();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(editor.fragmentTag);
        RecyclerView targets = dialog.getDialog().findViewById(R.id.share_list);
        // Exact 2000 by 200 specs give the share list room to lay out at least five targets, so
        // position 4 has a view holder.
        targets.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 2000, 200);
        click(targets, 4); // more
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream extra ends with the saved file's name, which ties the share to the file saved
        // above.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved.getName()));
    }

    static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Runs the main-looper tasks that are due now.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor as the app opens it, behind CrashGuard: its exit at the end of onCreate is turned into an exception only around create(). */
    public static PESEditActivity open(Intent intent) {
        // Granted before the activity is built, so the permissions hold from onCreate on.
        shadowOf(PESApp.getInstance()).grantPermissions(AppUtils.getStoragePermissions()); // as the home screen asked
        ActivityController<PESEditActivity> controller = Robolectric.buildActivity(PESEditActivity.class, intent);
        boolean guardEnded = false;
        // With checkPermission emptied, every other check passes, including the later
        // setSecurityManager(null); only checkExit throws, so a System.exit during create()
        // unwinds as a SecurityException instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            controller.create();
        } catch (SecurityException e) {
            guardEnded = true;
        } finally {
            // Removed in finally, so exits and permission checks after create() behave normally
            // even when create() fails in another way.
            System.setSecurityManager(null);
        }
        // create() must end in the exit; if it returns normally, the test fails here.
        assertTrue("CrashGuard ends onCreate", guardEnded);
        // The lifecycle goes on from the created state, and idle runs what resuming posted.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static EditorImageState loaded(PESEditActivity editor) throws InterruptedException {
        EditorImageState image = editor.getStateHandler2().getState(EditorImageState.class);
        // Polls at most 250 times, 20 ms apart, for the image size; the state is returned even if
        // it never gets one, and callers check it.
        for (int i = 0; i < 250 && !image.hasSize(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return image;
    }

    /** The editor intent IntentHelper builds for an image file. */
    public static Intent intentFor(File photo) {
        // A throwaway activity only captures the intent; the editor is not started here.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentHelper.openImageFile(from, photo.getPath());
        return shadowOf(from).getNextStartedActivity();
    }

    /** A 40 × 30 JPEG in the cache folder. */
    public static File photo(String name) throws Exception {
        // The same name means the same file, rewritten on each call.
        File file = new File(PESApp.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
