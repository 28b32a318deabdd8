/*
 * Checks that the downloaded-fonts screen, opened from Home's fonts button, lists only font files
 * that have a matching preview image. Of the files a.ttf, a.ttf.jpg and b.ttf, only a.ttf has its
 * .jpg preview, so the adapter is expected to hold exactly 1 item.
 */
package selfie.photo.editor.assetsstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import selfie.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFontsTest {
    @Test
    public void homeFontsButtonListsFontsThatHavePreviews() throws Exception {
        File fonts = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Fonts");
        // The Fonts folder is created under the app's files directory, where the screen looks for
        // fonts.
        fonts.mkdirs();
        for (String name : new String[]{"a.ttf", "a.ttf.jpg", "b.ttf"}) new File(fonts, name).createNewFile();

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.fonts).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        DownloadedFonts activity = Robolectric.buildActivity(DownloadedFonts.class, intent).setup().get();
        // The item count is read from the adapter, so no layout pass is needed.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.fontslist)).getAdapter().getItemCount());
    }
}
