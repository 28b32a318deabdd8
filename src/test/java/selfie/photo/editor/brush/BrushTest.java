/*
 * Draws two strokes into a Brush and checks the segment count, the first segment's point count,
 * that a point added after endStroke throws, and that restoring the value taken after the first
 * stroke brings the list back to one segment.
 */
package selfie.photo.editor.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selfie.photo.editor.ext.internal.cmp.option.BrushType;

/** Doodle strokes in the brush model and its undo snapshot (the value history keeps). */
@RunWith(RobolectricTestRunner.class)
public class BrushTest {
    @Test
    public void strokesAreAddedAndUndoRestoresTheEarlierOnes() {
        Brush brush = new Brush();
        // The same settings object is reused for both strokes.
        BrushPoint settings = new BrushPoint(0.02f, 0.8f, 255, 0xffff0000, 0.07f, 1f, BrushType.NORMAL_BRUSH, null);

        brush.startStroke(settings);
        brush.addPoint(0.1f, 0.1f);
        brush.addPoint(0.2f, 0.2f);
        brush.endStroke();
        // The snapshot is taken after the first stroke is closed, so it holds exactly one segment.
        Brush.SegmentList afterFirst = brush.getValue();

        brush.startStroke(settings);
        brush.addPoint(0.5f, 0.5f);
        brush.endStroke();
        assertEquals(2, brush.getSegments().size());
        // The two addPoint calls of the first stroke give its segment two points.
        assertEquals(2, brush.getSegments().get(0).points.getPointCount());
        // A closed stroke takes no more points.
        assertThrows(IllegalStateException.class, () -> brush.addPoint(0.3f, 0.3f));

        // Restoring the earlier value drops the second stroke.
        brush.setValue(afterFirst);
        assertEquals(1, brush.getSegments().size());
    }
}
