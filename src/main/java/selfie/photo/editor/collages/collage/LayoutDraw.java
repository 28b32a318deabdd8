/*
 * Drawing strategy that a cell view hands its painting to, either on screen or into a canvas of
 * another size.
 */
package selfie.photo.editor.collages.collage;

import android.graphics.Canvas;

public interface LayoutDraw 
{
   public void draw(Canvas canvas);
   public void drawImageInPath(Canvas canvas,int oriWidth,int oriHeight,int curWidth,int curHeight);
}
