/*
 * Builds ProductTourActivity with Robolectric, clicks its Next and Skip buttons, and checks the
 * pager position, the done button's visibility, and that the activity finishes after starting
 * MainActivity.
 */
package selfie.photo.editor.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import selfie.photo.editor.R;
import selfie.photo.editor.activity.MainActivity;

/** The product tour: Next walks the five pages, Done shows on the fourth, the last page or Skip go home. */
@RunWith(RobolectricTestRunner.class)
public class ProductTourActivityTest {

    @Test
    public void nextWalksThePagesAndTheLastOneGoesHome() {
        ProductTourActivity tour = Robolectric.buildActivity(ProductTourActivity.class).setup().get();
        ViewPager pager = tour.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        View done = tour.findViewById(R.id.done);
        // Pages 0 to 2 show Next without Done; each click moves one page, so after three clicks
        // the pager is on page 3 and Done is visible.
        for (int page = 1; page <= 3; page++) {
            assertEquals(View.GONE, done.getVisibility());
            tour.findViewById(R.id.next).performClick();
            // Idling the main looper lets the pager's page-change work run before the position and
            // Done's visibility are read.
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, done.getVisibility());
        // One more Next on page 3 of 0 to 4 already ends the tour, so Next never shows the fifth
        // page.
        tour.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tour.isFinishing());
        // getNextStartedActivity returns the intent the shadow recorded; only its component's
        // class name is compared.
        assertEquals(MainActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipGoesHome() {
        ProductTourActivity tour = Robolectric.buildActivity(ProductTourActivity.class).setup().get();
        tour.findViewById(R.id.skip).performClick();
        assertTrue(tour.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }
}
