/*
 * Sizes the collage host view to a 4:3 landscape box from a given width, scales the collage on
 * each axis to fill it, and gives the divider the same size.
 */
package selfie.photo.editor.collage.controls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import selfie.photo.editor.collages.collage.CollageView;

public class Ratio4x3LayoutStrategy  implements LayoutRatioStrategy {

    @Override
    public void apply(View view, int width, CollageView piece_layout, View divider) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Height is truncated to an int: width 1080 gives 810, and width 1081 also gives 810.
        layoutParams.height = (int) (width * 3.0f / 4.0f);
        layoutParams.width = width;

        piece_layout.scaleHeight(layoutParams.height / (piece_layout.getHeight() + piece_layout.getPaddingLayout() * 2.0f));
        piece_layout.scaleWidth(layoutParams.width / (piece_layout.getWidth() + piece_layout.getPaddingLayout() * 2.0f));

        // The divider must carry FrameLayout params and the view RelativeLayout params, or the
        // casts fail.
        FrameLayout.LayoutParams dividerLayoutParams = (FrameLayout.LayoutParams) divider.getLayoutParams();
        dividerLayoutParams.width = width;
        dividerLayoutParams.height = layoutParams.height;
        divider.requestLayout();
    }
}
