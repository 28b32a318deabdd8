/*
 * Hook the layer container calls to paint UI over its children.
 */
package selfie.photo.editor.ext.internal.cmp.componentview;

import android.graphics.Canvas;

public interface CanvasDrawable {
    void onDrawUi(Canvas canvas);
}
