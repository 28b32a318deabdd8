/*
 * Aliases five generated R.layout ids as constants, so the picker's adapters and activities reach
 * the app's layouts through this class rather than through R.
 */
package bellafen.imagepicker;

import selfie.photo.editor.R;

/**
 * Handles of the layout resources this package inflates.
 */
public final class LayoutRes {

    public static final int activity_full_imagee = R.layout.activity_full_imagee;
    public static final int activity_gallery = R.layout.activity_gallery;
    public static final int item_gallery_bucket = R.layout.item_gallery_bucket;
    public static final int item_gallery_image = R.layout.item_gallery_image;
    public static final int item_selected_image = R.layout.item_selected_image;

}
