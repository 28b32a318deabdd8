package selfie.photo.editor.collages.collage.layout;

import android.content.Context;

import selfie.photo.editor.collages.collage.PathMaskLayoutDraw;

/**
 * A cell cut to SVG paths ("special_shape" mask type): like CollageShapeView, drawn through
 * PathMaskLayoutDraw, whose stroke follows the padding.
 */
public class CollageSpecialShapeView extends CollageShapeView {

    public CollageSpecialShapeView(Context context) {
        super(context);
        setLayoutDraw(new PathMaskLayoutDraw(this, drawPath));
    }
}
