/*
 * Drives the asset store from inside the editor: the sticker tab, the text tool's font store and
 * the filter tool's filter store, each backed by a local StoreServer over a temporary folder.
 * openEditor opens the editor on a small generated image. openTool finds a menu entry by its tool
 * class and taps it, and openFontStore and openFilterStore walk on from there to the store list.
 * Each test downloads an asset, waits for it to land under the app's files directory, taps it
 * again, and checks that the editor's state now uses that file. The server is stopped in finally
 * blocks, and waits go through StoreServerTests.waitFor because loading and downloading are
 * asynchronous.
 */
package selfie.photo.editor.assetsstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import selfie.photo.editor.R;
import selfie.photo.editor.activity.EditorShellTest;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.StickerItem;
import selfie.photo.editor.assetsstore.list.FilterItem;
import selfie.photo.editor.ext.internal.cmp.model.CropPanel;
import selfie.photo.editor.ext.internal.cmp.item.FontItem;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.item2.StickerModel;
import selfie.photo.editor.ext.internal.cmp.model.ItemTool;
import selfie.photo.editor.ext.internal.cmp.model.TextFormatTool;
import selfie.photo.editor.ext.internal.cmp.model.TextOptionsTool;
import selfie.photo.editor.ext.internal.filter.item.LutFilter;
import selfie.photo.editor.ext.internal.cmp.model.StickerOptionsTool;

/** The store inside the editor: the sticker tab, the text tool's font store, the filter tool's filter store. */
@RunWith(RobolectricTestRunner.class)
public class EditorStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The editor as the app opens it, behind CrashGuard (EditorShellTest.open). */
    private PESEditActivity openEditor() throws Exception {
        // Created inside the temporary folder, so it is removed after the test.
        File image = folder.newFile("photo.jpg");
        writeImage(image);
        return EditorShellTest.open(EditorShellTest.intentFor(image));
    }

    private static void writeImage(File file) throws Exception {
        // Needed for nested paths such as stickers/Love/heart.png, whose folders do not exist yet.
        file.getParentFile().mkdirs();
        // The bytes are an 8x8 PNG whatever the file name says; image decoders go by the content,
        // not the extension.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the editor menu's entry of that tool class. */
    private static void openTool(PESEditActivity editor, Class<?> tool) throws Exception {
        RecyclerView menu = editor.findViewById(R.id.optionList);
        StoreServerTests.waitFor(() -> menu.getChildCount() > 0);
        FastAdapter<?> adapter = (FastAdapter<?>) menu.getAdapter();
        int i = 0;
        while (adapter.getItem(i).getClass() != tool) i++;
        int position = i;
        // Rows that are off screen have no view holder, so the list is scrolled first and the
        // holder waited for.
        menu.scrollToPosition(position);
        StoreServerTests.waitFor(() -> menu.findViewHolderForAdapterPosition(position) != null);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the text tool's font list and taps its store entry; returns the store's list once filled. */
    private static RecyclerView openFontStore(PESEditActivity editor) throws Exception {
        // Opens the text tool and waits until the router shows TextOptionsTool with its option
        // list inflated. The second option opens the font list, whose first entry opens the store.
        // The tests that use this serve exactly one font, hence the wait for one row.
        openTool(editor, TextFormatTool.class);
        FragmentRouter router = editor.getStateHandler2().getState(FragmentRouter.class);
        StoreServerTests.waitFor(() -> router.currentFragment() instanceof TextOptionsTool
                && router.currentFragment().getContainerView().findViewById(R.id.optionList) != null);
        View text = router.currentFragment().getContainerView();
        RecyclerView options = text.findViewById(R.id.optionList);
        StoreServerTests.waitFor(() -> options.getChildCount() > 1);
        options.getChildAt(1).performClick();
        RecyclerView fonts = text.findViewById(R.id.extraOptionsList);
        StoreServerTests.waitFor(() -> fonts.getChildCount() > 0);
        fonts.getChildAt(0).performClick();

        StoreServerTests.waitFor(() -> editor.findViewById(R.id.fontslist) != null);
        RecyclerView store = editor.findViewById(R.id.fontslist);
        StoreServerTests.waitFor(() -> store.getChildCount() == 1);
        return store;
    }

    /** Opens the filter tool and taps its store button; returns the store's list. */
    private static RecyclerView openFilterStore(PESEditActivity editor) throws Exception {
        // CropPanel is the menu entry that carries the filter store button. The store list is
        // returned without waiting for its rows, so callers wait for their own row count.
        openTool(editor, CropPanel.class);
        StoreServerTests.waitFor(() -> editor.findViewById(R.id.assets_store_filter_button) != null);
        editor.findViewById(R.id.assets_store_filter_button).performClick();
        StoreServerTests.waitFor(() -> editor.findViewById(R.id.fontslist) != null);
        return editor.findViewById(R.id.fontslist);
    }

    /** The filter store's row titled name. */
    private static View row(RecyclerView filters, String name) {
        for (int i = 0; i < filters.getChildCount(); i++) {
            View row = filters.getChildAt(i);
            // Matches rows by their filter_name text. Only laid-out children are searched, and an
            // AssertionError is thrown when none matches.
            if (name.equals(((TextView) row.findViewById(R.id.filter_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** The colour of a store row's round download button. */
    private static int buttonColour(View row) {
        LayerDrawable background = (LayerDrawable) row.findViewById(R.id.bg_image_view).getBackground();
        // The colour is read from the bg_color layer of the button's LayerDrawable background,
        // which must be a GradientDrawable.
        return ((GradientDrawable) background.findDrawableByLayerId(R.id.bg_color)).getColor().getDefaultColor();
    }

    @Test
    public void stickerTabAddsTheDownloadedSticker() throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot());
        try {
            // The sticker file is written after the server has started, so the server's folder
            // only needs to hold it before the listing is fetched.
            writeImage(new File(folder.getRoot(), "stickers/Love/heart.png"));
            PESEditActivity editor = openEditor();
            openTool(editor, ItemTool.class);

            StoreServerTests.waitFor(() -> editor.findViewById(R.id.recycler_category) != null);
            RecyclerView categories = editor.findViewById(R.id.recycler_category);
            StoreServerTests.waitFor(() -> categories.getChildCount() == 1);
            RecyclerView items = categories.getChildAt(0).findViewById(R.id.recycler_category_item);
            StoreServerTests.waitFor(() -> items.getChildCount() == 1);
            items.getChildAt(0).performClick();
            File sticker = new File(editor.getFilesDir(), "Sticker/heart.png");
            StoreServerTests.waitFor(sticker::exists);
            // The second tap on the now-downloaded item adds it to the picture rather than
            // downloading it again.
            items.getChildAt(0).performClick();

            FragmentRouter router = editor.getStateHandler2().getState(FragmentRouter.class);
            StoreServerTests.waitFor(() -> router.currentFragment() instanceof StickerOptionsTool);
            StickerItem layer = (StickerItem) editor.getStateHandler2().getState(LayerStack.class).getSelectedLayer();
            // The full class name is needed because this StickerItem, the asset, differs from the
            // imported layer type of the same name. The asset is expected to carry id -1 and the
            // downloaded path.
            assertEquals(new selfie.photo.editor.ext.internal.cmp.item.StickerItem(-1, sticker.getPath()), layer.getStickerAsset());
        } finally {
            server.stop();
        }
    }

    @Test
    public void filterStoreHandsTheDownloadedLutToTheFilterTool() throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot(),
                "filters/warm/thumbnail.jpg", "filters/warm/src_thumbnail.jpg", "filters/warm/lut.png");
        try {
            PESEditActivity editor = openEditor();
            RecyclerView filters = openFilterStore(editor);
            StoreServerTests.waitFor(() -> filters.getChildCount() == 1);
            filters.getChildAt(0).findViewById(R.id.download).performClick();
            File lut = new File(editor.getFilesDir(), "Filters/warm/lut.png");
            // Waits for both the file and the cleared downloading flag, so the next click is not
            // taken as a click during the download.
            StoreServerTests.waitFor(() -> lut.exists() && !((FilterItem) ((FastAdapter<?>) filters.getAdapter()).getItem(0)).downloading);
            filters.getChildAt(0).findViewById(R.id.download).performClick();

            FragmentRouter router = editor.getStateHandler2().getState(FragmentRouter.class);
            StoreServerTests.waitFor(() -> router.currentFragment() instanceof CropPanel);
            RecyclerView list = router.currentFragment().getContainerView().findViewById(R.id.optionList);
            FastAdapter<?> adapter = (FastAdapter<?>) list.getAdapter();
            // The tool's selected entry must equal a LutFilter built from the name, the downloaded
            // path and the same numbers.
            assertEquals(new LutFilter("warm", lut.getPath(), 8, 8, 64), adapter.getSelectedItems().iterator().next());
        } finally {
            server.stop();
        }
    }

    @Test
    public void filterStoreTurnsOnlyTheDownloadedFiltersButtonGreen() throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot(),
                "filters/warm/thumbnail.jpg", "filters/warm/src_thumbnail.jpg", "filters/warm/lut.png",
                "filters/cool/thumbnail.jpg", "filters/cool/src_thumbnail.jpg", "filters/cool/lut.png");
        try {
            PESEditActivity editor = openEditor();
            RecyclerView filters = openFilterStore(editor);
            StoreServerTests.waitFor(() -> filters.getChildCount() == 2);
            // Rows use blue for not downloaded and green for downloaded; downloading warm must
            // leave cool's button blue.
            int blue = ContextCompat.getColor(editor, R.color.blue_A400);
            int green = ContextCompat.getColor(editor, R.color.green_A700);
            assertEquals(blue, buttonColour(row(filters, "cool")));
            row(filters, "warm").findViewById(R.id.download).performClick();
            StoreServerTests.waitFor(() -> buttonColour(row(filters, "warm")) == green);
            assertEquals(blue, buttonColour(row(filters, "cool")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void fontStoreAppliesTheDownloadedFontToTheText() throws Exception {
        StoreServer server = StoreServerTests.start(folder.getRoot(), "fonts/Basic/serif.ttf.jpg");
        // Copies a real TrueType font from the host's system font folder so the downloaded font is
        // usable; the test needs that file on the machine running it.
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSerif-Bold.ttf").toPath(),
                new File(folder.getRoot(), "fonts/Basic/serif.ttf").toPath());
        try {
            PESEditActivity editor = openEditor();
            RecyclerView store = openFontStore(editor);
            store.getChildAt(0).findViewById(R.id.fontsdownload).performClick();
            File font = new File(editor.getFilesDir(), "Fonts/serif.ttf");
            // The download button switching to the select drawable marks the font as downloaded;
            // the next click then applies it to the text layer.
            StoreServerTests.waitFor(() -> shadowOf(((ImageView) store.getChildAt(0).findViewById(R.id.fontsdownload))
                    .getDrawable()).getCreatedFromResId() == R.drawable.select);
            store.getChildAt(0).findViewById(R.id.fontsdownload).performClick();

            StickerModel layer = (StickerModel) editor.getStateHandler2().getState(LayerStack.class).getSelectedLayer();
            // The selected text layer's font must name serif.ttf and point at the copy in the
            // app's Fonts folder.
            assertEquals(new FontItem("serif.ttf", font.getPath()), ((TextItem) layer.getStickerAsset()).getFont());
        } finally {
            server.stop();
        }
    }

    @Test
    public void fontStoreShowsTheDownloadButtonAgainAfterAFailedDownload() throws Exception {
        File served = new File(folder.getRoot(), "fonts/Basic/serif.ttf");
        StoreServer server = StoreServerTests.start(folder.getRoot(), "fonts/Basic/serif.ttf");
        try {
            PESEditActivity editor = openEditor();
            View item = openFontStore(editor).getChildAt(0);
            served.delete(); // still listed, but the download now gets a 404
            item.findViewById(R.id.fontsdownload).performClick();

            // The progress indicator disappearing marks the end of the failed download, after
            // which the download button must be visible again.
            StoreServerTests.waitFor(() -> item.findViewById(R.id.download_progress).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, item.findViewById(R.id.fontsdownload).getVisibility());
        } finally {
            server.stop();
        }
    }
}
