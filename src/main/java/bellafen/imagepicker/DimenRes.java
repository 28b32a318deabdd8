package bellafen.imagepicker;

import selfie.photo.editor.R;

/**
 * Handles of the dimension resources this package reads.
 */
public final class DimenRes {

    public static final int gallery_picker_item_width = R.dimen.gallery_picker_item_width;
    public static final int gallery_picker_left_part_width = R.dimen.gallery_picker_left_part_width;

}
