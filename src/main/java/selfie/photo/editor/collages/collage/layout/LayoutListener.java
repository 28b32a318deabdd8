/*
 * Contract for collage cells: reading and setting the cell rect, selection and attach notices,
 * moving one edge by a signed offset, and a name that BaseLayoutView uses for equality.
 */
package selfie.photo.editor.collages.collage.layout;

import android.graphics.RectF;

public interface LayoutListener {

    void copyLocationRect(RectF outRect);

    void setLocationRect(RectF rect);

    void onChildSelected(LayoutListener layout);

    void onChildDeselected(LayoutListener layout);

    void attachLayout(LayoutListener layout);

    void detachLayout(LayoutListener layout);

    void moveTop(float offset);
    void moveLeft(float offset);
    void moveRight(float offset);
    void moveBottom(float offset);

    String getName();
}
