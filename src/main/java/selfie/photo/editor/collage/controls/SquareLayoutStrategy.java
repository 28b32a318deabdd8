/*
 * Sizes the collage host view to a square of the given width, scales the collage on both axes to
 * fill it, and gives the divider the same square.
 */
package selfie.photo.editor.collage.controls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import selfie.photo.editor.collages.collage.CollageView;

public class SquareLayoutStrategy implements LayoutRatioStrategy {

    @Override
    public void apply(View view, int width, CollageView piece_layout, View divider) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        // With width 1000, a collage 950 wide and tall and padding 25, both factors are
        // 1000/(950+50) = 1.0, so the collage keeps its size.
        piece_layout.scaleHeight(layoutParams.height / (piece_layout.getHeight() + piece_layout.getPaddingLayout() * 2.0f));
        piece_layout.scaleWidth(layoutParams.width / (piece_layout.getWidth() + piece_layout.getPaddingLayout() * 2.0f));

        FrameLayout.LayoutParams dividerLayoutParams = (FrameLayout.LayoutParams) divider.getLayoutParams();
        dividerLayoutParams.width = width;
        dividerLayoutParams.height = width;
        divider.requestLayout();
    }
}
