/*
 * Starts InAppActivity with Robolectric, clicks the buy button, and checks the toast text, that
 * the activity stays open, and that AppUtils still reports the user as not premium.
 */
package selfie.photo.editor.proapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;

/** Get Pro offers the purchase; the billing service answers unpaid, so the user stays free. */
@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {

    @Test
    public void purchaseIsRefusedAndTheUserStaysFree() {
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        activity.findViewById(R.id.buy_button).performClick();
        // getTextOfLatestToast returns the last toast shown, null if none was shown.
        assertEquals("Billing Unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(AppUtils.isPremium(activity));
    }
}
