package selfie.photo.editor.collage.controls;

import android.view.View;

import selfie.photo.editor.collages.collage.CollageView;

/**
 * Whether size means width or height depends on the implementation. Square, 4x3 and 5x4 take it as
 * the width, while 3x4 and 4x5 take it as the height.
 */
public interface LayoutRatioStrategy {
    /**
     * Apply custom ratio to view that show the collage layout
     *
     * @param view         view show the collage
     * @param size         size of the target view
     * @param piece_layout collage view to rescale
     * @param divider      view resized to match the selected ratio
     */
    void apply(View view, int size, CollageView piece_layout, View divider);
}
