/*
 * Builds DemoImageActivity, checks that its pager has two pages, shows the second and taps Edit.
 * It then reads the editor intent and checks that its first image state points to an existing file
 * named demo2.jpg.
 */
package selfie.photo.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.other.ItemListParcel;

/** Edit demo photo: the bundled demo photos page by; Edit opens the shown one in the editor. */
@RunWith(RobolectricTestRunner.class)
public class DemoImageActivityTest {

    @Test
    public void editOpensTheShownDemoPhotoInTheEditor() {
        DemoImageActivity activity = Robolectric.buildActivity(DemoImageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page index 1 is the second demo photo, which is why the expected file is demo2.jpg.
        pager.setCurrentItem(1);
        activity.findViewById(R.id.edit_button).performClick();
        // Edit starts the editor for a result, so the intent comes from that queue.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PESEditActivity.class.getName(), editor.getComponent().getClassName());
        ItemListParcel states = editor.getParcelableExtra("SOURCE_IMAGE_SETTINGS");
        assertTrue(states != null);
        String path = ((EditorImageState) states.getItems().get(0)).getSourcePath();
        assertEquals("demo2.jpg", new File(path).getName());
        // The path must point to a real file, not only carry the right name.
        assertTrue(new File(path).exists());
    }
}
