/*
 * Checks the frame and collage store screens end to end, both through one helper. A local store
 * server serves one item's thumbnail, image and json files. The Home screen's button must open the
 * matching store screen, and tapping the item's download button must put the three files on disk.
 * Once the server is stopped, a freshly built store screen must still list the one item and show
 * the network error toast. The two tests differ only in the button, screen class, server folder
 * and disk folder.
 */
package selfie.photo.editor.assetsstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import selfie.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class FrameCollageStoreTest {
    /**
     * Each test gets a fresh directory for the server to serve from, and JUnit removes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadsFrameFilesAndListsThemFromDiskOnceServerIsStopped() throws Exception {
        downloadsAndFallsBack(R.id.frames, FrameActivity.class, "frames", "Frames");
    }

    @Test
    public void downloadsCollageFilesAndListsThemFromDiskOnceServerIsStopped() throws Exception {
        downloadsAndFallsBack(R.id.collage, CollageActivity.class, "collages", "Collages");
    }

    /**
     * kind names the folder under the server root and dir the folder under the app's files dir;
     * for frames they are "frames" and "Frames", differing only in case.
     */
    private void downloadsAndFallsBack(int button, Class<? extends Activity> store, String kind, String dir) throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot(),
                kind + "/a1/thumbnail.jpg", kind + "/a1/image.png", kind + "/a1/json.json");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(store.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(store, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fontslist);
        // The list fills only after the server's reply is handled, so the main looper is pumped
        // until the single served item appears.
        StoreServerTests.waitFor(() -> list.getChildCount() == 1);
        ImageView download = list.getChildAt(0).findViewById(R.id.fontsdownload);
        download.performClick();

        // The download button's drawable switching to R.drawable.select marks the download as
        // finished, so the directory listing below runs only after all three files are written.
        StoreServerTests.waitFor(() -> shadowOf(download.getDrawable()).getCreatedFromResId() == R.drawable.select);
        String[] files = new File(activity.getFilesDir(), dir + "/a1").list();
        // File.list gives no defined order, so the names are sorted before they are compared with
        // the fixed string.
        Arrays.sort(files);
        assertEquals("[image.png, json.json, thumbnail.jpg]", Arrays.toString(files));

        server.stop();
        // The same intent builds a new screen of the same store; with the server gone it must
        // still show one row while toasting the network error.
        Activity offline = Robolectric.buildActivity(store, intent).setup().get();
        RecyclerView offlineList = offline.findViewById(R.id.fontslist);
        StoreServerTests.waitFor(() -> offlineList.getChildCount() == 1);
        assertEquals(offline.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
