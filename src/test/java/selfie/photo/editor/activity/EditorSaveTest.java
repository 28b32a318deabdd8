package selfie.photo.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.ShadowEglDevice;
import selfie.photo.editor.other.EditRequestEvent;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.other.FileHolder;
import selfie.photo.editor.storage.ImageDatabase;

/** Saving behind CrashGuard, with the GL device stand-in giving the editor's surfaces (ShadowEglDevice). */
@RunWith(RobolectricTestRunner.class)
public class EditorSaveTest {
    private PESEditActivity editor;

    /** The editor stays registered on the default bus after its test; the next one's share request is for the next editor. */
    @After
    public void leaveDefaultBus() {
        EventBus.getDefault().unregister(editor);
    }

    /** The title bar's check, the quality dialog, the GL export, the gallery file with the source's EXIF and a Recent files row. */
    @Test
    public void savesFromTheQualityChoiceThroughTheExport() throws Exception {
        File source = EditorShellTest.photo("photo.jpg");
        ExifInterface sourceExif = new ExifInterface(source.getPath());
        sourceExif.setAttribute(ExifInterface.TAG_MAKE, "TestMake");
        sourceExif.saveAttributes();
        openWithSurfaces(source);

        editor.findViewById(R.id.save_item_button).performClick();
        EditorShellTest.idle();
        AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(quality).clickOnItem(0); // HIGH
        quality.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && editor.getSupportFragmentManager().findFragmentByTag(editor.fragmentTag) == null; i++) {
            Thread.sleep(20);
            EditorShellTest.idle();
        }

        File folder = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), editor.getString(R.string.app_name));
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName(), saved.getName().matches("cv_\\d+\\.jpg"));
        assertEquals("TestMake", new ExifInterface(saved.getPath()).getAttribute(ExifInterface.TAG_MAKE));
        long id = Long.parseLong(saved.getName().replaceAll("\\D", ""));
        assertEquals(saved.getPath(), ImageDatabase.getInstance(PESApp.getInstance()).getImage(id).getDescription());
    }

    /** Share mode, as a collage asks for it: the save writes a temp file at SHARE quality and hands it on. */
    @Test
    public void shareModeHandsTheSavedFileOn() throws Exception {
        EventBus.getDefault().postSticky(new EditRequestEvent());
        openWithSurfaces(EditorShellTest.photo("photo.jpg"));

        editor.findViewById(R.id.save_item_button).performClick();
        for (int i = 0; i < 500 && !editor.isFinishing(); i++) {
            Thread.sleep(20);
            EditorShellTest.idle();
        }

        File shared = EventBus.getDefault().getStickyEvent(FileHolder.class).file;
        assertEquals(AppUtils.getTempDirectory(), shared.getParentFile());
        assertTrue(shared.length() > 0);
    }

    private void openWithSurfaces(File source) throws Exception {
        editor = EditorShellTest.open(EditorShellTest.intentFor(source));
        EditorShellTest.loaded(editor);
        ShadowEglDevice.createSurfaces(editor.findViewById(R.id.rootView));
    }
}
