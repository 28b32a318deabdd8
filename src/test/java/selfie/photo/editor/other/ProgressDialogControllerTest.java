/*
 * Registers a ProgressDialogController on a private EventBus, posts an open event and then a
 * message update, and finds the dialog's ProgressBar by walking the latest dialog's view tree.
 */
package selfie.photo.editor.other;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selfie.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogControllerTest {

    /** The save posts (message, progress) pairs: the bar must follow the progress, not take the string id as its maximum. */
    @Test
    public void saveProgressMessagesMoveTheBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A newly built bus rather than the default one, so no other subscriber in the process
        // receives these events.
        EventBus bus = EventBus.builder().build();
        ProgressDialogController controller = new ProgressDialogController(activity);
        bus.register(controller);

        // Each event pairs a string resource id with a progress value; the update carries 75.
        bus.post(new ProgressDialogController.ProgressDialogOpen(R.string.please_wait, 0));
        bus.post(new ProgressDialogController.ProgressMessageUpdate(R.string.saving_image, 75));

        // ShadowDialog returns the latest dialog shown; with the MaterialDialog stub that is the
        // wrapped AlertDialog, whose view holds the stub's horizontal ProgressBar.
        ProgressBar bar = findProgressBar(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // A maximum of 100 shows that the bar was not given the string id, a resource number, as
        // its maximum.
        assertEquals(100, bar.getMax());
        assertEquals(75, bar.getProgress());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first ProgressBar
     * found, or null when the tree has none.
     */
    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBar bar = findProgressBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}
