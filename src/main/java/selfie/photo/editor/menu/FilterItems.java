/*
 * Assembles the filter catalog: a NoneFilter first, then LUT filters found in the downloaded
 * filters folder, then a fixed set of GL shader presets and bundled LUT resources. getLutFilters
 * builds the full list again and drops the shader presets, so both lists keep the same relative
 * order. Nothing is cached, and each call rescans the folder. A failure while scanning the folder
 * is only reported, and the built-in presets are still added after it.
 */
package selfie.photo.editor.menu;

import java.io.File;
import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.option.FilterCategory;
import selfie.photo.editor.ext.internal.cmp.option.GlFilterType;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.filter.item.FilterItem;
import selfie.photo.editor.ext.internal.filter.item.LutFilter;
import selfie.photo.editor.ext.internal.filter.item.NoneFilter;
import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.filter.item.PresetLutFilter;

public class FilterItems {

    /**
     * Entries are identified by position and object, not by name. Display names repeat: "NORMAL"
     * is used twice, and "ZIRCON"/"Zircon" and "evening"/"EVENING" differ only in case. The number
     * of asset filters varies, so every built-in preset's index shifts with how many valid folder
     * entries there are.
     */
    public static ArrayList<FilterItem> getFilterItems() {
        ArrayList<FilterItem> items = new ArrayList<>();

        // Added before anything else so index 0 is always the no-filter choice, whatever the
        // folder scan finds.
        items.add(new NoneFilter());
        // Folder filters go ahead of the built-in presets, and any exception inside
        // addAssetFilters is caught there, so this call always returns.
        FilterItems.addAssetFilters(items);
        // Two kinds are interleaved from here on: PresetFilter renders a GlFilterType shader, and
        // PresetLutFilter reads a LUT from a raw resource.
        items.add(new PresetFilter("Beauty", GlFilterType.GL_BEAUTY_A, FilterCategory.NORMAL));
        items.add(new PresetFilter("FillLight", GlFilterType.GL_FILTER_803, FilterCategory.NORMAL));
        items.add(new PresetFilter("SUMMER", GlFilterType.GL_FILTER_708, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("CLEAN", R.raw.clean, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("NATURAL", R.raw.natural, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("COLORFUL", R.raw.colorful, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("MINT", R.raw.mint, FilterCategory.NORMAL));
        items.add(new PresetFilter("Soften", GlFilterType.GL_FILTER_705, FilterCategory.NORMAL));
        items.add(new PresetFilter("sunny", GlFilterType.GL_FILTER_737, FilterCategory.NORMAL));
        items.add(new PresetFilter("BlackInk", GlFilterType.GL_FILTER_740, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("FRIENDSHIP", R.raw.friendship, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("PLEASURE", R.raw.pleasure, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("GREEN", R.raw.green, FilterCategory.NORMAL));
        items.add(new PresetFilter("RUBY", GlFilterType.GL_FILTER_813, FilterCategory.NORMAL));
        items.add(new PresetFilter("Outdated", GlFilterType.GL_FILTER_702, FilterCategory.NORMAL));
        items.add(new PresetFilter("Holiday", GlFilterType.GL_FILTER_704, FilterCategory.NORMAL));
        items.add(new PresetFilter("CITRINE", GlFilterType.GL_FILTER_709, FilterCategory.NORMAL));
        items.add(new PresetFilter("JADE", GlFilterType.GL_FILTER_720, FilterCategory.NORMAL));
        items.add(new PresetFilter("ROMANCE", GlFilterType.GL_FILTER_726, FilterCategory.NORMAL));
        items.add(new PresetFilter("daydream", GlFilterType.GL_FILTER_734, FilterCategory.NORMAL));
        items.add(new PresetFilter("fancy", GlFilterType.GL_FILTER_736, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("HOT", R.raw.hot, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("EVENING", R.raw.evening, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("CALM", R.raw.calm, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("BLUSH", R.raw.blush, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("DOWNTOWN", R.raw.downtown, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("CRUNCHY", R.raw.crunchy, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("JOY", R.raw.joy, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("GOODNESS", R.raw.goodness, FilterCategory.NORMAL));
        items.add(new PresetFilter("Hope", GlFilterType.GL_FILTER_701, FilterCategory.NORMAL));
        items.add(new PresetFilter("Color", GlFilterType.GL_FILTER_703, FilterCategory.NORMAL));
        items.add(new PresetFilter("Cold", GlFilterType.GL_FILTER_706, FilterCategory.NORMAL));
        items.add(new PresetFilter("Cartoon", GlFilterType.GL_FILTER_707, FilterCategory.NORMAL));
        items.add(new PresetFilter("wisdom", GlFilterType.GL_FILTER_710, FilterCategory.NORMAL));
        items.add(new PresetFilter("AQUAMARINE", GlFilterType.GL_FILTER_711, FilterCategory.NORMAL));
        items.add(new PresetFilter("DARK", GlFilterType.GL_FILTER_712, FilterCategory.NORMAL));
        // This "NORMAL" preset uses GL_FILTER_713, and a second "NORMAL" at GL_FILTER_802 follows.
        // The two differ only by filter type.
        items.add(new PresetFilter("NORMAL", GlFilterType.GL_FILTER_713, FilterCategory.NORMAL));
        items.add(new PresetFilter("OPAL", GlFilterType.GL_FILTER_714, FilterCategory.NORMAL));
        items.add(new PresetFilter("EMERALD", GlFilterType.GL_FILTER_715, FilterCategory.NORMAL));
        items.add(new PresetFilter("GARNET", GlFilterType.GL_FILTER_716, FilterCategory.NORMAL));
        items.add(new PresetFilter("MOONSTONE", GlFilterType.GL_FILTER_717, FilterCategory.NORMAL));
        items.add(new PresetFilter("ONYX", GlFilterType.GL_FILTER_718, FilterCategory.NORMAL));
        items.add(new PresetFilter("OLD", GlFilterType.GL_FILTER_719, FilterCategory.NORMAL));
        items.add(new PresetFilter("memories", GlFilterType.GL_FILTER_721, FilterCategory.NORMAL));
        items.add(new PresetFilter("BRIGHT", GlFilterType.GL_FILTER_722, FilterCategory.NORMAL));
        items.add(new PresetFilter("TOPAZ", GlFilterType.GL_FILTER_723, FilterCategory.NORMAL));
        // "ZIRCON" here is a shader preset, while the later "Zircon" is a LUT using
        // R.raw.teeth_white. The names differ only in case.
        items.add(new PresetFilter("ZIRCON", GlFilterType.GL_FILTER_724, FilterCategory.NORMAL));
        items.add(new PresetFilter("Crimson", GlFilterType.GL_FILTER_725, FilterCategory.NORMAL));
        items.add(new PresetFilter("sketch", GlFilterType.GL_FILTER_727, FilterCategory.NORMAL));
        items.add(new PresetFilter("whiten", GlFilterType.GL_FILTER_728, FilterCategory.NORMAL));
        items.add(new PresetFilter("MORNING", GlFilterType.GL_FILTER_729, FilterCategory.NORMAL));
        items.add(new PresetFilter("evening", GlFilterType.GL_FILTER_730, FilterCategory.NORMAL));
        items.add(new PresetFilter("Bindi", GlFilterType.GL_FILTER_731, FilterCategory.NORMAL));
        items.add(new PresetFilter("DARK2", GlFilterType.GL_FILTER_732, FilterCategory.NORMAL));
        items.add(new PresetFilter("DREAM", GlFilterType.GL_FILTER_733, FilterCategory.NORMAL));
        items.add(new PresetFilter("SPINEL", GlFilterType.GL_FILTER_735, FilterCategory.NORMAL));
        items.add(new PresetFilter("white", GlFilterType.GL_FILTER_738, FilterCategory.NORMAL));
        items.add(new PresetFilter("DIM", GlFilterType.GL_FILTER_739, FilterCategory.NORMAL));
        items.add(new PresetFilter("greatness", GlFilterType.GL_FILTER_741, FilterCategory.NORMAL));
        items.add(new PresetFilter("black_white", GlFilterType.GL_FILTER_801, FilterCategory.NORMAL));
        items.add(new PresetFilter("NORMAL", GlFilterType.GL_FILTER_802, FilterCategory.NORMAL));
        items.add(new PresetFilter("green", GlFilterType.GL_FILTER_804, FilterCategory.NORMAL));
        items.add(new PresetFilter("MOON", GlFilterType.GL_FILTER_805, FilterCategory.NORMAL));
        items.add(new PresetFilter("PEARL", GlFilterType.GL_FILTER_806, FilterCategory.NORMAL));
        items.add(new PresetFilter("fadebeauty", GlFilterType.GL_FILTER_807, FilterCategory.NORMAL));
        items.add(new PresetFilter("grow", GlFilterType.GL_FILTER_808, FilterCategory.NORMAL));
        items.add(new PresetFilter("tint", GlFilterType.GL_FILTER_809, FilterCategory.NORMAL));

        items.add(new PresetFilter("OldTime", GlFilterType.GL_FILTER_810, FilterCategory.NORMAL));
        items.add(new PresetFilter("ancient", GlFilterType.GL_FILTER_811, FilterCategory.NORMAL));
        items.add(new PresetFilter("cloudy", GlFilterType.GL_FILTER_812, FilterCategory.NORMAL));
        items.add(new PresetFilter("sunny1", GlFilterType.GL_FILTER_814, FilterCategory.NORMAL));
        items.add(new PresetFilter("hot1", GlFilterType.GL_FILTER_815, FilterCategory.NORMAL));
        items.add(new PresetFilter("vignette", GlFilterType.GL_FILTER_816, FilterCategory.NORMAL));
        items.add(new PresetFilter("Beauty1", GlFilterType.GL_BEAUTY_B, FilterCategory.NORMAL));
        // From here on, display names no longer match resource names. For example, "Smoky" loads
        // R.raw.better_sepia, so search for these entries by their R.raw id.
        items.add(new PresetLutFilter("Smoky", R.raw.better_sepia, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("Clover", R.raw.edgy, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("Cherry", R.raw.golden, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("Roan", R.raw.add_your_vi_04, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("Aqua", R.raw.crossmook_05, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("Boston", R.raw.filter_04, FilterCategory.NORMAL));
        items.add(new PresetLutFilter("Rose", R.raw.filter_13, FilterCategory.NORMAL));
        // These three whiteness LUTs are the only entries with FilterCategory.NATURE; every other
        // entry uses NORMAL.
        items.add(new PresetLutFilter("Jasper", R.raw.whiteness_filter_01, FilterCategory.NATURE));
        items.add(new PresetLutFilter("Coral", R.raw.whiteness_filter_04, FilterCategory.NATURE));
        items.add(new PresetLutFilter("Amber", R.raw.whiteness_filter_05, FilterCategory.NATURE));
        items.add(new PresetLutFilter("Zircon", R.raw.teeth_white, FilterCategory.NORMAL));
        return items;
    }

    /**
     * Calls getFilterItems, which rescans the folder, and keeps every item that fails the
     * instanceof PresetFilter test. The NoneFilter, folder LutFilters and PresetLutFilter entries
     * pass unless their classes extend PresetFilter, and any subclass of PresetFilter is dropped
     * too.
     */
    public static ArrayList<FilterItem> getLutFilters() {
        ArrayList<FilterItem> lutItem = new ArrayList<>();
        for (FilterItem filter : getFilterItems()) {
            if (filter instanceof PresetFilter) {
                continue;
            }
            lutItem.add(filter);
        }
        return lutItem;
    }

    /**
     * Adds one LutFilter for each entry in the filters folder, in the order
     * AppUtils.sortByLastModified leaves them. An entry is used only when its thumbnail, source
     * thumbnail and LUT file all exist. Otherwise it is skipped without any report.
     */
    private static void addAssetFilters(ArrayList<FilterItem> items) {
        try {
            // listFiles returns null when the path is not a readable directory. Iterating a null
            // array throws, which the catch below reports. An empty folder gives an empty array
            // and adds nothing.
            File[] appFilters = new File(AssetPaths.getFiltersPath()).listFiles();
            // Its result is not assigned, so the order used by the loop depends on this call
            // reordering the array in place.
            AppUtils.sortByLastModified(appFilters);
            for (File appFilter : appFilters) {
                // The thumbnail, source thumbnail and LUT paths are all derived from the entry's
                // own path through the assets-store FilterItem helpers, not from this package's
                // FilterItem.
                File thumbFile = selfie.photo.editor.assetsstore.list.FilterItem.thumbnailFile(appFilter.getPath());
                File thumbSourceFile = selfie.photo.editor.assetsstore.list.FilterItem.sourceThumbnailFile(appFilter.getPath());
                File lutFile = selfie.photo.editor.assetsstore.list.FilterItem.lutFile(appFilter.getPath());
                selfie.photo.editor.assetsstore.list.FilterItem.textFile(appFilter.getPath());
                if (thumbFile.exists() && thumbSourceFile.exists() && lutFile.exists()) {
                    // The displayed name is the entry's own file name, and the LUT is read from
                    // the path that lutFile returns for it.
                    items.add(new LutFilter(appFilter.getName(), lutFile.getPath(), 8, 8, 64));
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining entries, but filters already added stay in the
            // list, and getFilterItems goes on to add the built-in presets.
            ErrorReporter.describe(e);
        }
    }
}
