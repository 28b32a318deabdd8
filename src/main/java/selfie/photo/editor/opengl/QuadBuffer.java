/*
 * Keeps quad vertex data in a direct, native-order float buffer and mirrors it into a native GL
 * buffer. The constructor copies a ready-made array, by default QUAD_VERTICES, without marking it
 * dirty. update writes positions, source texture coordinates and target texture coordinates one
 * after another, marks the data dirty and uploads. bind activates a Program, resolves a_Pos,
 * a_tCoord and a_bgTCoord once and sets the three attribute pointers; draw disables them
 * afterwards. The fixed flag goes with every upload.
 */
package selfie.photo.editor.opengl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.other.Native;

/**
 * 顶点坐标、纹理坐标缓存
 */
public class QuadBuffer extends GlResource {
    /**
     * The full-screen quad as a triangle strip, interleaved per vertex: position, source texture
     * coordinate, target texture coordinate.
     */
    public static final float[] QUAD_VERTICES = {
            -1f, -1f, 0f, 0f, 0f, 0f,
            1f, -1f, 1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f, 1f, 1f
    };
    /**
     * Texture coordinates of the quad's four corners, in QUAD_VERTICES' order.
     */
    public static final float[] QUAD_TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Set by writeData and cleared only by allocate; passed to setVertexPointers3 on each bind.
     */
    private boolean dirty = false;
    private int handle = 0;
    private int vertexCount = 0;
    /**
     * Tells the native upload to reallocate storage; set when the Java buffer is replaced or a
     * fixed buffer is updated, and cleared after each upload.
     */
    private boolean needsRealloc = true;
    private int posLocation = -1;
    private int texLocation = -1;
    private int bgTexLocation = -1;
    private final boolean fixed;
    private FloatBuffer buffer;

    /**
     * 构造顶点缓存数据
     * @param data
     * 数据依次为顶点坐标、原纹理坐标、目标纹理坐标
     */
    public QuadBuffer(float[] data, boolean fixed) {
        this.fixed = fixed;
        allocate(data);
    }

    public QuadBuffer(boolean fixed) {
        this(QUAD_VERTICES, fixed);
    }

    private void writeData(float[] points, float[] texPoints, float[] bgTexPoints) {
        vertexCount = points.length;
        dirty = true;
        FloatBuffer buf = this.buffer;
        int bufCurrentLength = (buf != null) ? buf.capacity() : -1;
        // The three arrays go in back to back, so when each texture array matches points' length
        // the capacity must be exactly three times points.length; e.g. 8 position floats need 24
        // floats, 96 bytes.
        if (vertexCount * 3 != bufCurrentLength) {
            /* gltypes: float is 4 bytes */
            buf = ByteBuffer.allocateDirect(vertexCount * 3 * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            needsRealloc = true;
        }
        ((Buffer) buf).position(0);
        ((Buffer) buf.put(points).put(texPoints).put(bgTexPoints)).position(0);

        this.buffer = buf;
    }

    private void pushToNative() {
        Native.uploadVertexBuffer(handle, needsRealloc, buffer, fixed);
        needsRealloc = false;
    }

    public void update(float[] points, float[] texPoints, float[] bgTexPoints) {
        // A fixed buffer is still rewritten, but the change is logged with the caller's location
        // and a reallocation is forced.
        if (fixed) {
            DebugLog.logErrorWithTag("GDL", "fixed GDLCanvasObject changing " + DebugLog.getCallerLocation());
            needsRealloc = true;
        }

        // On a first call this uploads the constructor data, then writeData and pushToNative
        // upload the new data.
        ensureCreated();

        writeData(points, texPoints, bgTexPoints);
        pushToNative();
    }

    /**
     * Both texture coordinate sets take texPoints.
     */
    public void update(float[] points, float[] texPoints) {
        update(points, texPoints, texPoints);
    }

    /**
     * Maps x, y pairs given in pixels of a width × height area to GL's -1..1, in place.
     */
    public static void toGlCoords(float[] points, float width, float height) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            // E.g. x = 50 in a width of 200 gives 50 / 200 × 2 − 1 = −0.5; a trailing odd element
            // is left unchanged.
            points[i] = points[i] / width * 2f - 1f;
            points[i + 1] = points[i + 1] / height * 2f - 1f;
        }
    }

    /**
     * Maps x, y pairs given in pixels of a width × height area to texture space 0..1, in place.
     */
    public static void toTextureCoords(float[] points, float width, float height) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            // E.g. x = 50 in a width of 200 gives 0.25.
            points[i] = points[i] / width;
            points[i + 1] = points[i + 1] / height;
        }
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
            Native.disableVertexAttribArrays(handle, posLocation, texLocation, bgTexLocation);
        }
    }

    private void allocate(float[] data) {
        this.dirty = false;
        FloatBuffer targetBuffer = this.buffer;

        int bufCurrentLength = (targetBuffer != null) ? targetBuffer.capacity() : -1;
        if (data.length != bufCurrentLength) {
            /* gltypes: float is 4 bytes */
            targetBuffer = ByteBuffer.allocateDirect(data.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            needsRealloc = true;
        }
        ((Buffer) targetBuffer.put(data)).position(0);

        this.buffer = targetBuffer;
    }

    public void bind(Program pgm) {
        pgm.use();
        ensureCreated();
        // All three locations are looked up together once, keyed on posLocation, and reused for
        // any Program bound later.
        if (posLocation == -1) {
            posLocation = pgm.attribLocation("a_Pos");
            texLocation = pgm.attribLocation("a_tCoord");
            bgTexLocation = pgm.attribLocation("a_bgTCoord");
        }

        Native.setVertexPointers3(this.handle, this.dirty, this.vertexCount,
                posLocation,
                texLocation, bgTexLocation);
    }
}
