/*
 * Checks the mask store end to end in one test. A local server serves one mask's three files, and
 * Home's masks button must start MaskActivity. Tapping the row's download button must write image,
 * json and thumbnail under Masks/m1 in the files dir. After the server stops, a new MaskActivity
 * built from the same intent must still list the one mask while toasting the network error.
 */
package selfie.photo.editor.assetsstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
public class MaskStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadsMaskFilesAndListsThemFromDiskOnceServerIsStopped() throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot(),
                "masks/m1/thumbnail.jpg", "masks/m1/image.png", "masks/m1/json.json");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.masks).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MaskActivity activity = Robolectric.buildActivity(MaskActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fontslist);
        // Rows arrive only after the server reply is handled, so the looper is pumped until the
        // one served mask is shown.
        StoreServerTests.waitFor(() -> list.getChildCount() == 1);
        ImageView button = list.getChildAt(0).findViewById(R.id.fontsdownload);
        button.performClick();

        File mask = new File(activity.getFilesDir(), "Masks/m1");
        // The button's drawable turning into R.drawable.select is the sign the download is done;
        // only then is the folder listed.
        StoreServerTests.waitFor(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.select);
        String[] files = mask.list();
        // The listing order is undefined, so it is sorted before being compared with the fixed
        // string.
        Arrays.sort(files);
        assertEquals("[image.png, json.json, thumbnail.jpg]", Arrays.toString(files));

        server.stop();
        // Reusing the intent builds the same screen again, now with no server to answer, so the
        // row must come from what was downloaded.
        MaskActivity offline = Robolectric.buildActivity(MaskActivity.class, intent).setup().get();
        RecyclerView offlineList = offline.findViewById(R.id.fontslist);
        StoreServerTests.waitFor(() -> offlineList.getChildCount() == 1);
        assertEquals(offline.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
