/*
 * Image view used as an edge handle; SelectionFrameView places each handle by passing x and y to
 * setAnchor.
 */
package selfie.photo.editor.collages.collage;

import android.annotation.SuppressLint;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class HandleView extends ImageView {

    public void setAnchor(float left, float v) {
        throw null;
    }

    protected HandleView() {
        super(null);
    }
}
