/*
 * Records a drawing as an ordered list of stroke segments and notifies registered listeners as
 * strokes begin, grow and are replaced. A stroke is opened with startStroke, fed with addPoint or
 * addPoints, and closed with endStroke or by the next startStroke. Adding a point with no open
 * stroke throws. The segment list carries its own lock, taken around appends, copies and
 * comparisons, so getValue hands out a snapshot while setValue replaces the contents in place.
 * Only the segments go through a Parcel, so a restored brush has no open stroke and no listeners.
 */
package selfie.photo.editor.brush;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.animation.SynchronizedList;
import selfie.photo.editor.ext.internal.cmp.state.ValueHolder;

public class Brush implements ValueHolder<Brush.SegmentList>, Parcelable {

    private BrushListeners listeners = new BrushListeners();
    /**
     * The stroke that receives points; null after endStroke and after restoring from a Parcel,
     * until the next startStroke.
     */
    private StrokeSegment currentStroke;

    public SegmentList segments;
    public Brush() {
        this.segments = new SegmentList();
    }

    public void removeListener(BrushListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Brush brush = (Brush) o;
        boolean equalsSegs = false;
        if (segments != null) {
            equalsSegs = segments.equals(brush.segments);
        } else
            equalsSegs = brush.segments == null;

        return equalsSegs;
    }

    @Override
    public int hashCode() {
        return segments != null ? segments.hashCode() : 0;
    }

    /**
     * Finishes the open stroke, which fires its onStrokeEnd listeners, and returns true only if
     * there was a stroke to close.
     */
    public boolean endStroke() {
        boolean resut = false;
        if (currentStroke != null) {
            currentStroke.finish();
            currentStroke = null;
            resut = true;
        }
        return resut;
    }

    public SegmentList getSegments() {
        return segments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.segments);
    }

    protected Brush(Parcel in) {
        this.segments = new SegmentList();
        in.readList(this.segments, StrokeSegment.class.getClassLoader());
    }

    public static final Parcelable.Creator<Brush> CREATOR = new Parcelable.Creator<Brush>() {
        @Override
        public Brush createFromParcel(Parcel source) {
            return new Brush(source);
        }
        @Override
        public Brush[] newArray(int size) {
            return new Brush[size];
        }
    };

    /**
     * Only points[0] and points[1] are used, as one x, y pair; an array shorter than two throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addPoints(float[] points) {
        addPoint(points[0], points[1]);
    }

    @Override
    public SegmentList getValue() {
        return new SegmentList(segments);
    }

    /**
     * Each point first fires the stroke's own onStrokeStart listeners, then onChanged for every
     * brush listener.
     */
    public void addPoint(float x, float y) {
        if (currentStroke == null) {
            throw new IllegalStateException("call strtPntChnk, before");
        }
        currentStroke.addPoint(x, y);
        listeners.notifyChanged(this);
    }

    /**
     * Holds the segments behind an explicit lock; callers pair lock with unlock, and lock returns
     * the list so the two can be chained around a call.
     */
    public static class SegmentList extends ArrayList<StrokeSegment> {
        private final Lock lock = new ReentrantLock();

        // Copies the given list while holding its lock.
        public SegmentList(SegmentList segments) {
            super(segments.lock());
            segments.unlock();
        }

        public SegmentList() {

        }

        public SegmentList lock() {
            lock.lock();
            return this;
        }

        public SegmentList unlock() {
            lock.unlock();
            return this;
        }

        @Override
        public boolean equals(Object o) {
            boolean equals = false;

            if (this == o) {
                equals = true;
            } else if (o != null && getClass() == o.getClass()) {
                equals = false;
                // The other list is snapshotted under its own lock before this one is locked, so
                // only one lock is held at a time.
                SegmentList segmentList = new SegmentList((SegmentList) o);
                lock();
                if (segmentList == this) {
                    equals = true;
                } else {
                    if (segmentList.size() == size()) {
                        boolean notEqual = false;
                        // Segments are compared by identity.
                        for (int i = 0; i < size(); i++) {
                            if (segmentList.get(i) != get(i)) {
                                notEqual = true;
                                break;
                            }
                        }
                        equals = !notEqual;
                    }
                }
                unlock();
            }

            return equals;
        }

        public void copyFrom(SegmentList segmentList) {
            // Because the snapshot is taken first, passing this very list still works: the list is
            // cleared and then refilled from the copy.
            SegmentList copy = new SegmentList(segmentList);
            lock();

            clear();
            addAll(copy);

            unlock();
        }
    }

    /**
     * Synchronized, and any stroke still open is finished first, so its end listeners fire before
     * the new stroke's onStrokeAdded.
     */
    public synchronized StrokeSegment startStroke(BrushPoint origin) {
        if (endStroke()) {
            DebugLog.logDebugWithTag("BRUSH", "");
        }

        this.currentStroke = new StrokeSegment(origin);
        segments.lock().add(currentStroke);
        segments.unlock();

        listeners.notifyStrokeAdded(this, currentStroke);

        return currentStroke;
    }

    public void addListener(BrushListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void setValue(SegmentList values) {
        this.segments.copyFrom(values);
        listeners.notifyFinished(this);
    }

    private static final class BrushListeners extends SynchronizedList<BrushListener> {
        private void notifyChanged(Brush brush) {
            for (BrushListener listener : this) {
                listener.onChanged(brush);
            }
        }

        private void notifyStrokeAdded(Brush brush, StrokeSegment currentStroke) {
            for (BrushListener listener : this) {
                listener.onStrokeAdded(brush, currentStroke);
            }
        }

        private void notifyFinished(Brush brush) {
            for (BrushListener listener : this) {
                listener.onFinished(brush);
            }
        }
    }

    public interface BrushListener {
        void onChanged(Brush value);

        void onStrokeAdded(Brush value, StrokeSegment currentStroke);

        void onFinished(Brush brush);
    }
}
