package selfie.photo.editor.assetsstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import selfie.photo.editor.R;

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
            assertEquals("Love", ((TextView) categories.getChildAt(0).findViewById(R.id.category_name)).getText().toString());
            RecyclerView items = categories.getChildAt(0).findViewById(R.id.recycler_category_item);
            StoreServerTests.waitFor(() -> items.getChildCount() == 1);
            items.getChildAt(0).performClick();

            File sticker = new File(activity.getFilesDir(), "Sticker/heart.png");
            RecyclerView mine = activity.findViewById(R.id.downloaded_sticker_recycler);
            StoreServerTests.waitFor(() -> sticker.exists() && mine.getAdapter().getItemCount() == 1);
            ImageView button = items.getChildAt(0).findViewById(R.id.download_button);
            StoreServerTests.waitFor(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.checkmark);
            assertTrue(new File(activity.getFilesDir(), "Sticker").list().length == 1);
        } finally {
            server.stop();
        }
    }
}
