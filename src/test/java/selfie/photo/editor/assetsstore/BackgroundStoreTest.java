package selfie.photo.editor.assetsstore;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selfie.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class BackgroundStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsNetworkErrorWhenServerIsStopped() throws Exception {
        StoreServerTests.start(folder.getRoot()).stop();
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        StoreServerTests.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.api_progress).getVisibility());
    }
}
