/*
 * Converts SVG path data into an android Path with the androidx PathParser, reporting any failure
 * as a checked ParseException at offset 0.
 */
package selfie.photo.editor.collages.collage;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

import java.text.ParseException;

/**
 * Turns an SVG path's "d" attribute into a Path.
 */
public class SvgPathParser {

    public Path parsePath(String pathData) throws ParseException {
        if (pathData == null) {
            throw new ParseException("no path data", 0);
        }
        try {
            Path path = PathParser.createPathFromPathData(pathData);
            if (path == null) {
                throw new ParseException(pathData, 0);
            }
            return path;
        } catch (RuntimeException e) {
            throw new ParseException(pathData, 0);
        }
    }
}
