/*
 * Sizes the collage host view to a 3:4 portrait box from a given height, scales the collage to
 * fill it, and matches the divider.
 */
package selfie.photo.editor.collage.controls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import selfie.photo.editor.collages.collage.CollageView;

public class Ratio3x4LayoutStrategy implements LayoutRatioStrategy {

    @Override
    public void apply(View view, int height, CollageView piece_layout, View divider) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Width is truncated to an int: height 1000 gives 750, and height 1001 also gives 750.
        layoutParams.width = (int) (height * 3.0f / 4.0f);
        layoutParams.height = height;

        // Each factor is target size over collage size plus padding on both sides; height 1000,
        // collage 900 and padding 50 give 1000/1000 = 1.0.
        piece_layout.scaleHeight(layoutParams.height / (piece_layout.getHeight() + piece_layout.getPaddingLayout() * 2.0f));
        piece_layout.scaleWidth(layoutParams.width / (piece_layout.getWidth() + piece_layout.getPaddingLayout() * 2.0f));

        FrameLayout.LayoutParams dividerLayoutParams = (FrameLayout.LayoutParams) divider.getLayoutParams();
        dividerLayoutParams.width = layoutParams.width;
        dividerLayoutParams.height = height;
        divider.requestLayout();
    }
}
