/*
 * Holds a path and an integer index; setScaledPath stores a uniformly scaled copy, leaves the
 * argument untouched, and keeps the previous path when given null.
 */
package selfie.photo.editor.collages.collage.layout;

import android.graphics.Matrix;
import android.graphics.Path;

public class PathHolder {
    private Path path = new Path();
    private int index = 0;

    public void setScaledPath(Path tmpPath, float scale) {
        if (tmpPath != null) {
            Path tmpPath2 = new Path(tmpPath);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            tmpPath2.transform(matrix);
            this.path = tmpPath2;
        }
    }

    public Path getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
