/*
 * A LutFilter over a bundled raw resource, with its dimensions fixed at 4, 4 and 64.
 */
package selfie.photo.editor.ext.internal.filter.item;

import selfie.photo.editor.ext.internal.cmp.option.FilterCategory;

public class PresetLutFilter extends LutFilter {

    public PresetLutFilter(String name, int uniqueId, FilterCategory category) {
        super(name, uniqueId, 4, 4, 64, category);
    }

}
