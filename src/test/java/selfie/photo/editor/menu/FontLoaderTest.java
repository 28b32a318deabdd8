package selfie.photo.editor.menu;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import selfie.photo.editor.ext.internal.cmp.item.FontItem;

/** The text tool's font list: every bundled font the list names loads from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {
    @Test
    public void bundledFontsLoad() {
        List<FontItem> fonts = FontLoader.getFontList();
        assertTrue(fonts.size() >= 20);
        for (FontItem font : fonts) {
            assertNotNull(font.getTypeface());
        }
    }
}
