/*
 * Drives the sticker store against a local server that serves one sticker, heart.png, in the
 * folder Love. The first test opens StickerActivity from Home and waits for the one category row
 * and its one item. It taps the item and expects heart.png under Sticker in the files dir, one
 * entry in the downloaded list and the item's button showing the checkmark. The second test
 * detaches and reattaches the online sticker fragment, as the pager does, and expects the rebuilt
 * view to hold the category once. Both stop the server in finally so a failed assertion does not
 * leave it running.
 */
package selfie.photo.editor.assetsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.fragment.OnlineStickerFragment;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsCategoriesFromServerDownloadsStickerAndShowsItUnderMine() throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot(), "stickers/Love/heart.png");
        try {
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            home.findViewById(R.id.sticker).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();

            RecyclerView categories = activity.findViewById(R.id.recycler_category);
            StoreServerTests.waitFor(() -> categories.getChildCount() == 1);
            // The row's title is expected to be the server folder name Love.
            assertEquals("Love", ((TextView) categories.getChildAt(0).findViewById(R.id.category_name)).getText().toString());
            // Each category row holds its own nested list of items that fills separately, hence a
            // second wait on that inner list.
            RecyclerView items = categories.getChildAt(0).findViewById(R.id.recycler_category_item);
            StoreServerTests.waitFor(() -> items.getChildCount() == 1);
            items.getChildAt(0).performClick();

            File sticker = new File(activity.getFilesDir(), "Sticker/heart.png");
            RecyclerView mine = activity.findViewById(R.id.downloaded_sticker_recycler);
            // Both conditions are waited for together: the file must exist and the downloaded
            // list's adapter must have caught up to one item.
            StoreServerTests.waitFor(() -> sticker.exists() && mine.getAdapter().getItemCount() == 1);
            ImageView button = items.getChildAt(0).findViewById(R.id.download_button);
            // The item's button is expected to end on R.drawable.checkmark once the sticker is
            // stored.
            StoreServerTests.waitFor(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.checkmark);
            // Exactly one file under Sticker shows the tap stored the sticker once and nothing
            // else.
            assertTrue(new File(activity.getFilesDir(), "Sticker").list().length == 1);
        } finally {
            server.stop();
        }
    }

    @Test
    public void recreatedOnlineViewListsEachCategoryOnce() throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot(), "stickers/Love/heart.png");
        try {
            // Built without an intent, so the screen is opened directly rather than from Home.
            StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
            RecyclerView first = activity.findViewById(R.id.recycler_category);
            StoreServerTests.waitFor(() -> first.getChildCount() == 1);

            // The pager adapter detaches a page's fragment and attaches it again: same fragment, new view.
            FragmentManager fragments = activity.getSupportFragmentManager();
            // get() fails the test if no OnlineStickerFragment is among the manager's fragments.
            Fragment online = fragments.getFragments().stream()
                    .filter(f -> f instanceof OnlineStickerFragment).findFirst().get();
            // commitNow applies each transaction at once, so the detach tears the view down and
            // the attach builds a new one before getView is read.
            fragments.beginTransaction().detach(online).commitNow();
            fragments.beginTransaction().attach(online).commitNow();

            View page = online.getView();
            // The progress view going GONE marks the reload as finished; the adapter must then
            // hold exactly one category, where two would mean the earlier list was kept and the
            // same category added again.
            StoreServerTests.waitFor(() -> page.findViewById(R.id.api_progress).getVisibility() == View.GONE);
            assertEquals(1, ((RecyclerView) page.findViewById(R.id.recycler_category)).getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
