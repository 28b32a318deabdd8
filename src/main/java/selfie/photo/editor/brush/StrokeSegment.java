/*
 * A single stroke made of its origin settings and a growing list of x, y points. Listeners are
 * told on every added point and once when the stroke ends. Segments are created, and points added,
 * only through package-level members, which the brush uses while a stroke is open. A finished flag
 * limits the end notification to one firing. The flag survives a Parcel round trip, but listeners
 * do not.
 */
package selfie.photo.editor.brush;

import android.os.Parcel;
import android.os.Parcelable;

import selfie.photo.editor.ext.internal.cmp.animation.PointList;
import selfie.photo.editor.ext.internal.cmp.animation.SynchronizedList;

public class StrokeSegment implements Parcelable {
    // Counts every segment created, whether built directly or from a parcel.
    private static long instanceCount = 0;
    public final PointList points;
    public final BrushPoint origin;
    private StrokeListeners listeners;
    private boolean finished;

    StrokeSegment(BrushPoint origin) {
        instanceCount++;
        this.origin = origin;
        points = new PointList();
        listeners = new StrokeListeners();
    }

    /**
     * onStrokeStart fires for every point added, not only the first.
     */
    void addPoint(float x, float y) {
        points.add(x, y);
        listeners.notifyStart(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StrokeSegment that = (StrokeSegment) o;

        boolean equalsPoints = false;
        if (points != null) {
            equalsPoints = points.equals(that.points);
        } else
            equalsPoints = that.points == null;

        boolean equalsOrigin = false;
        if (origin != null) {
            equalsOrigin = origin.equals(that.origin);
        } else
            equalsOrigin = that.origin == null;

        return equalsPoints && equalsOrigin;
    }

    @Override
    protected void finalize() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    @Override
    public int hashCode() {
        int result = points != null ? points.hashCode() : 0;
        result = result * 31 + (origin != null ? origin.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The end listeners run before the flag is set, and once it is set, further calls do nothing.
     */
    public void finish() {
        if (!finished) {
            listeners.notifyEnd(this);
            finished = true;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Points are written as one flat float array from PointList.toArray and rebuilt from that
        // array in the Parcel constructor.
        dest.writeFloatArray(points.toArray());
        dest.writeParcelable(this.origin, flags);
        dest.writeByte((byte) (finished ? 1 : 0));
    }

    protected StrokeSegment(Parcel in) {
        instanceCount++;
        this.points = new PointList(in.createFloatArray());
        this.origin = in.readParcelable(BrushPoint.class.getClassLoader());
        this.finished = in.readByte() != 0;
        // Listeners are not parceled, so a restored segment starts with none.
        this.listeners = new StrokeListeners();
    }

    public static final Parcelable.Creator<StrokeSegment> CREATOR = new Parcelable.Creator<StrokeSegment>() {
        @Override
        public StrokeSegment createFromParcel(Parcel source) {
            return new StrokeSegment(source);
        }

        @Override
        public StrokeSegment[] newArray(int size) {
            return new StrokeSegment[size];
        }
    };

    private static final class StrokeListeners extends SynchronizedList<StrokeListener> {
        private void notifyStart(StrokeSegment segment) {
            for (StrokeListener listener : this) {
                listener.onStrokeStart(segment);
            }
        }

        private void notifyEnd(StrokeSegment segment) {
            for (StrokeListener listener : this) {
                listener.onStrokeEnd(segment);
            }
        }
    }

    public interface StrokeListener {
        void onStrokeStart(StrokeSegment segment);

        void onStrokeEnd(StrokeSegment segment);
    }
}
