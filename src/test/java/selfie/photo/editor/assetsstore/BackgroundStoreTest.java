/*
 * Runs the background store against a local StoreServer that serves files from a temporary folder.
 * Judging by the results, the path backgrounds/Sky/blue.jpg becomes a category Sky with one item.
 * The tests wait with StoreServerTests.waitFor for the asynchronous listing and downloads. They
 * cover a successful download into the Backgrounds folder, repeated failed downloads, and a
 * listing that fails because no server answers.
 */
package selfie.photo.editor.assetsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import selfie.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class BackgroundStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsCategoryFromServerAndDownloadsBackgroundIntoItsFolder() throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot(), "backgrounds/Sky/blue.jpg");
        try {
            // The store is reached through Home's background button, so the test also checks the
            // intent that button starts.
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            home.findViewById(R.id.backround).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();

            RecyclerView categories = activity.findViewById(R.id.recycler_category);
            StoreServerTests.waitFor(() -> categories.getChildCount() == 1);
            assertEquals("Sky", ((TextView) categories.getChildAt(0).findViewById(R.id.category_name)).getText().toString());
            RecyclerView items = categories.getChildAt(0).findViewById(R.id.recycler_category_item);
            StoreServerTests.waitFor(() -> items.getChildCount() == 1);
            items.getChildAt(0).performClick();

            // The row's download button turning into the checkmark drawable is taken as the sign
            // that the download has finished.
            StoreServerTests.waitFor(() -> shadowOf(((ImageView) items.getChildAt(0).findViewById(R.id.download_button))
                    .getDrawable()).getCreatedFromResId() == R.drawable.checkmark);
            // The file name is kept, but the file lands under Backgrounds in the app's files
            // directory rather than under the server's category path.
            assertTrue(new File(activity.getFilesDir(), "Backgrounds/blue.jpg").isFile());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }

    @Test
    public void failedDownloadsLeaveTheDownloadButtonShown() throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot(), "backgrounds/Sky/blue.jpg");
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.recycler_category);
        StoreServerTests.waitFor(() -> categories.getChildCount() == 1);
        RecyclerView items = categories.getChildAt(0).findViewById(R.id.recycler_category_item);
        StoreServerTests.waitFor(() -> items.getChildCount() == 1);
        // The server stops only after the listing has loaded, so the row exists but its download
        // fails.
        server.stop();
        for (int i = 1; i <= 2; i++) {
            items.getChildAt(0).performClick();
            // The lambda needs an effectively final copy. Waiting for the toast count to equal the
            // attempt number makes each click's failure count separately.
            int failures = i;
            StoreServerTests.waitFor(() -> ShadowToast.shownToastCount() == failures && items.getChildCount() == 1);
        }
        assertEquals("Not Downloaded", ShadowToast.getTextOfLatestToast());
        // After two failures the download button is still shown, so the user can try again.
        assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.download_button).getVisibility());
    }

    @Test
    public void showsNetworkErrorWhenServerIsStopped() throws Exception {
        // The server is started and stopped at once, so no server answers when the activity loads
        // its categories.
        StoreServerTests.start(folder.getRoot()).stop();
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        StoreServerTests.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // Once the load fails, the progress indicator must be hidden as well as the error shown.
        assertEquals(View.GONE, activity.findViewById(R.id.api_progress).getVisibility());
    }
}
