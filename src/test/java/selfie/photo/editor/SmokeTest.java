package selfie.photo.editor;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        assertNotNull(PESApp.getInstance());
        assertNotNull(PESApp.getAppResources().getString(R.string.app_name));
    }
}
