/*
 * Builds the list of fonts the editor offers. The list starts with the .ttf files found in the
 * assets fonts directory and ends with a fixed set of bundled fonts with ids 101 to 120.
 * getFontList creates the list and has addDeviceFonts fill it before appending the fixed entries,
 * so directory fonts always come first.
 */
package selfie.photo.editor.menu;

import java.io.File;
import java.util.ArrayList;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.item.FontItem;

public class FontLoader {

    /**
     * Функция возвращающая список имеющихся шрифтов
     * @return список шрифтов
     */
    public static ArrayList<FontItem> getFontList() {
        ArrayList<FontItem> fontItems = new ArrayList<>();
        // Directory fonts are added before the bundled ones, so the bundled entries always occupy
        // the last twenty positions.
        addDeviceFonts(fontItems);

        // Bundled fonts use a numeric id plus a path relative to the app's assets, unlike
        // directory fonts, which are keyed by file name.
        fontItems.add(new FontItem(101, "fonts/Aclonica-Regular.ttf"));
        fontItems.add(new FontItem(102, "fonts/AguafinaScript-Regular.ttf"));
        fontItems.add(new FontItem(103, "fonts/CherryCreamSoda-Regular.ttf"));
        fontItems.add(new FontItem(104, "fonts/Chewy-Regular.ttf"));
        fontItems.add(new FontItem(105, "fonts/ComingSoon-Regular.ttf"));
        fontItems.add(new FontItem(106, "fonts/CraftyGirls-Regular.ttf"));
        fontItems.add(new FontItem(107, "fonts/CreepsterCaps-Regular.ttf"));
        fontItems.add(new FontItem(108, "fonts/FontdinerSwanky-Regular.ttf"));
        fontItems.add(new FontItem(109, "fonts/HomemadeApple-Regular.ttf"));

        fontItems.add(new FontItem(110, "fonts/JustAnotherHand-Regular.ttf"));
        fontItems.add(new FontItem(111, "fonts/Kranky-Regular.ttf"));
        fontItems.add(new FontItem(112, "fonts/MaidenOrange-Regular.ttf"));
        fontItems.add(new FontItem(113, "fonts/Montez-Regular.ttf"));
        fontItems.add(new FontItem(114, "fonts/OpenSans-Light.ttf"));
        fontItems.add(new FontItem(115, "fonts/OpenSansHebrew-Light.ttf"));
        fontItems.add(new FontItem(116, "fonts/Rancho-Regular.ttf"));
        fontItems.add(new FontItem(117, "fonts/Rochester-Regular.ttf"));
        fontItems.add(new FontItem(118, "fonts/SpecialElite-Regular.ttf"));
        fontItems.add(new FontItem(119, "fonts/Tinos-Regular.ttf"));
        fontItems.add(new FontItem(120, "fonts/Yellowtail-Regular.ttf"));

        return fontItems;
    }

    /**
     * Добавляет шрифты (.ttf) из каталога шрифтов ассетов
     * @param fontsList - текущий список шрифтов
     */
    static void addDeviceFonts(ArrayList<FontItem> fontsList) {
        try {
            File file;
            // If the fonts directory is absent or unreadable, listFiles returns null. The
            // following null dereference then lands in the catch block, and no directory fonts are
            // added.
            File[] files = new File(AssetPaths.getFontsPath(PESApp.getInstance())).listFiles();
            AppUtils.sortByLastModified(files);
            for (int i = 0; i < files.length; i++) {
                file = new File(files[i].getPath());
                String fontName = files[i].getName();
                // The suffix check is case-sensitive, so a file named "Font.TTF" is skipped.
                if (fontName.endsWith(".ttf")) {
                    // The file name becomes the font's label and the absolute path its source.
                    fontsList.add(new FontItem(fontName, file.getPath()));
                }
            }
        } catch (Exception exception) {
            // The failure is only reported and not rethrown, so getFontList still returns the
            // bundled fonts. Any directory fonts added before the failure stay in the list.
            ErrorReporter.describe(exception);
        }
    }
}
