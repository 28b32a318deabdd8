/*
 * Checks that an image shared into the app from another app reaches the editor. The test serves a
 * file through TestMediaProvider, sends it as ACTION_SEND image/png, and checks that the package
 * manager routes this intent to ShareIntentPickerImage but routes ACTION_SEND_MULTIPLE nowhere. It
 * then checks that creating the activity alone starts the editor with a byte-identical copy in the
 * cache directory and finishes the activity.
 */
package selfie.photo.editor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import bellafen.imagepicker.TestMediaProvider;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.other.ItemListParcel;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentPickerImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sharedImageIsCopiedAndOpensTheEditor() throws Exception {
        // Registers a file under the temporary folder and returns the content Uri the provider
        // serves for it; the same file on disk is read back later for the byte comparison.
        Uri shared = TestMediaProvider.install().add(folder.getRoot(), 1, "Camera", "shared.png", 100);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppUtils.getCameraPermissions());
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared);
        // Resolving through the package manager means the assertion below checks the manifest's
        // intent filter, not just the class name.
        send.setComponent(send.resolveActivity(app.getPackageManager()));
        assertEquals(ShareIntentPickerImage.class.getName(), send.getComponent().getClassName());
        // it reads one stream only, so it is not offered for several
        assertNull(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").resolveActivity(app.getPackageManager()));

        // Only create() runs, so the copy and the editor start must both happen in onCreate.
        ShareIntentPickerImage activity = Robolectric.buildActivity(ShareIntentPickerImage.class, send).create().get();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PESEditActivity.class.getName(), editor.getComponent().getClassName());
        ItemListParcel states = editor.getParcelableExtra("SOURCE_IMAGE_SETTINGS");
        // The image state is expected to be the first entry in the parcel.
        File copy = new File(((EditorImageState) states.getItems().get(0)).getSourcePath());
        // The copy must sit directly in the app's cache directory.
        assertEquals(app.getCacheDir(), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "shared.png").toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(activity.isFinishing());
    }
}
