/*
 * Holds point data in a growable direct, native-order float buffer and mirrors it into a native GL
 * buffer. update copies a PointList in and uploads it. bind activates a Program, looks up its
 * a_Pos attribute once and enables it with the current count; setCount issues the point draw and
 * draw disables the attribute afterwards. The dirty flag tells the native upload whether the count
 * or backing storage changed since the last upload.
 */
package selfie.photo.editor.opengl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import selfie.photo.editor.ext.internal.cmp.animation.PointList;
import selfie.photo.editor.other.Native;

public class PositionBuffer extends GlResource {
    private int handle = 0;
    private int count = 0;
    private boolean dirty = true;
    private int posLocation = -1;
    private int sizeLocation = -1;
    private FloatBuffer buffer;

    public PositionBuffer() {
        allocate(new float[0]);
    }

    private void allocate(float[] vertexCoords) {
        if (this.count != vertexCoords.length) {
            dirty = true;
        }
        this.count = vertexCoords.length;
        FloatBuffer buf = this.buffer;
        int currentBufferLength = (buf != null) ? buf.capacity() : -1;
        // The new buffer holds twice the requested float count (length × 2 floats × 4 bytes), so
        // later writes up to that size reuse it; e.g. 10 floats allocate 80 bytes, a capacity of
        // 20 floats.
        if (vertexCoords.length > currentBufferLength) {
            /* gltypes: float is 4 bytes */
            buf = ByteBuffer.allocateDirect(vertexCoords.length * 2 * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

            dirty = true;
        }
        ((Buffer) buf).limit(this.count);
        ((Buffer) buf.put(vertexCoords)).position(0);

        this.buffer = buf;
    }

    private void writeFrom(PointList points) {
        if (this.count != points.size()) {
            dirty = true;
        }
        this.count = points.size();
        FloatBuffer buf = this.buffer;
        int currentBufferLength = (buf != null) ? buf.capacity() : -1;
        // Same growth rule as allocate: 10 points allocate 80 bytes, so later writes of up to 20
        // reuse the buffer.
        if (this.count > currentBufferLength) {
            /* gltypes: float is 4 bytes */
            buf = ByteBuffer.allocateDirect(this.count * 2 * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

            dirty = true;
        }
        ((Buffer) buf).limit(this.count);
        ((Buffer) buf.put(points.getData(), 0, this.count)).position(0);

        this.buffer = buf;
    }

    private void pushToNative() {
        // The upload is told whether the count or storage changed; the flag is then cleared until
        // the next such change.
        Native.uploadSizedBuffer(handle, count, buffer, dirty);
        dirty = false;
    }

    @Override
    protected void onDispose() {
        Native.deleteBuffer(handle);
        this.handle = 0;
    }

    public void ensureCreated() {
        if (handle == 0) {
            handle = Native.createBuffer();
            pushToNative();
        }
    }

    public void draw() {
        if (handle != 0) {
            Native.disableVertexAttrib(handle, posLocation);
        }
    }

    public void setCount() {
        Native.drawPoints(count);
    }

    public void update(PointList points) {
        // For a fresh handle ensureCreated already uploads the old contents, then the new points
        // are written and uploaded again.
        ensureCreated();
        writeFrom(points);
        pushToNative();
    }

    public void bind(Program pgm) {
        pgm.use();
        ensureCreated();
        // The location is looked up once and reused for every Program passed in later.
        if (posLocation == -1) {
            posLocation = pgm.attribLocation("a_Pos");
        }
        Native.enableVertexAttribArray(handle, posLocation, sizeLocation, count);
    }
}
