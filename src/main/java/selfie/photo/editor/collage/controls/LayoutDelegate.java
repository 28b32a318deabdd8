/*
 * Holds one ratio strategy and forwards apply to it, so callers switch aspect ratio by passing a
 * different strategy.
 */
package selfie.photo.editor.collage.controls;

import android.view.View;

import selfie.photo.editor.collages.collage.CollageView;

public class LayoutDelegate {
    private LayoutRatioStrategy delegate;

    public LayoutDelegate(LayoutRatioStrategy delegate) {
        this.delegate = delegate;
    }

    public void apply(View view, int size, CollageView collageView, View divider) {
        delegate.apply(view, size, collageView, divider);
    }
}
