package selfie.photo.editor.other;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.opengl.GlResource;

/**
 * Thin static wrappers over GLES20 calls. Every method needs a current GL context on the calling
 * thread, and several change or reset bindings as noted.
 */
public class Native {
    // Loads the 'native-lib' library when the class is first used.
    static {
        System.loadLibrary("native-lib");
    }


    /**
     * Target 36160 is GL_FRAMEBUFFER. Passing 0 returns drawing to the default framebuffer.
     */
    public static void bindFramebuffer(int i) {
        GLES20.glBindFramebuffer(36160, i);
    }

    /**
     * Attaches level 0 of texture i2 (target i) as colour attachment 0 of the framebuffer bound
     * now, so bind that first. Afterwards the texture, renderbuffer and framebuffer bindings are
     * all reset to 0.
     */
    public static void attachTextureToFramebuffer(int i, int i2) {
        GLES20.glFramebufferTexture2D(36160, 36064, i,
                i2, 0);
        GLES20.glBindTexture(i, 0);
        GLES20.glBindRenderbuffer(36161, 0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    /**
     * Allocates RGBA storage of i by i2 at 8 bits per channel for the texture bound to
     * GL_TEXTURE_2D. With null data the contents are undefined until drawn or uploaded.
     */
    public static void allocateTexture(int i, int i2) {
        GLES20.glTexImage2D(3553, 0, 6408, i,
                i2, 0, 6408, 5121, null);
    }

    /**
     * Switches back to the default framebuffer and its viewport before binding, so later draws go
     * to the screen.
     */
    public static void bindTexture(int i, int i2) {
        bindFramebuffer(0);
        GlResource.applyViewport();
        GLES20.glBindTexture(i, i2);
    }

    public static void deleteTexture(int i) {
        int[] iArr = {i};
        GLES20.glDeleteTextures(iArr.length, iArr, 0);
    }

    public static int createRenderbuffer() {
        int[] iArr = {0};
        GLES20.glGenRenderbuffers(1, iArr, 0);
        return iArr[0];
    }

    public static int createTexture() {
        int[] iArr = {0};
        GLES20.glGenTextures(1, iArr, 0);
        return iArr[0];
    }

    public static void useProgram(int i) {
        GLES20.glUseProgram(i);
    }

    public static void disableScissorTest() {
        GLES20.glDisable(3089);
    }

    /**
     * i2 is a unit enum (GL_TEXTURE0 + n), while the sampler uniform wants n; e.g. GL_TEXTURE0 + 2
     * gives 2. The uniform is set on the program in use.
     */
    public static void bindTextureToUnit(int i, int i2, int i3, int i4) {
        GLES20.glUniform1i(i, i2 - 33984);
        GLES20.glActiveTexture(i2);
        GLES20.glBindTexture(i3, i4);
    }

    public static int createBuffer() {
        int[] iArr = {0};
        GLES20.glGenBuffers(iArr.length, iArr, 0);
        return iArr[0];
    }

    /**
     * Leaves the texture bound; level 0 must already hold data.
     */
    public static void generateMipmap(int i, int i2) {
        GLES20.glBindTexture(i, i2);
        GLES20.glGenerateMipmap(i);
    }

    public static int getError() {
        return GLES20.glGetError();
    }

    /**
     * The vertex count is half of i, e.g. 12 gives 6; odd values round down.
     */
    public static void drawTriangles(int i) {
        GLES20.glDrawArrays(0, 0, i / 2);
    }

    public static String getProgramInfoLog(int i) {
        return GLES20.glGetProgramInfoLog(i);
    }

    /**
     * Always returns 0, so a caller can clear its handle in the same assignment. A handle of 0 is
     * skipped.
     */
    public static int deleteProgram(int i) {
        if (i != 0) {
            GLES20.glDeleteProgram(i);
        }
        return 0;
    }

    public static int createFramebuffer() {
        int[] iArr = {0};
        GLES20.glGenFramebuffers(iArr.length, iArr, 0);
        return iArr[0];
    }

    /**
     * The result caps either side of any texture or framebuffer.
     */
    public static int getMaxTextureSize() {
        int[] iArr = {0};
        GLES10.glGetIntegerv(3379, iArr, 0);
        return iArr[0];
    }

    /**
     * Binds framebuffer i and sizes the viewport to i2 by i3. If z is true, clears colour and
     * depth: to transparent black when z2 is true, otherwise to the background colour.
     */
    public static void bindFramebufferAndClear(boolean z, int i, int i2, int i3, boolean z2) {
        GLES20.glBindFramebuffer(36160, i);
        GLES20.glViewport(0, 0, i2,
                i3);
        if (z) {
            if (z2) {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            } else {
                float[] backgroundRgba = IconFactory.getBackgroundRgba();
                GLES20.glClearColor(backgroundRgba[0], backgroundRgba[1],
                        backgroundRgba[2], backgroundRgba[3]);
            }
            GLES20.glClear(16384 | 256);
        }
    }

    public static void disableVertexAttribArrays(int i, int i2, int i3, int i4) {
        GLES20.glBindBuffer(34962, i);
        GLES20.glDisableVertexAttribArray(i2);
        GLES20.glDisableVertexAttribArray(i3);
        GLES20.glDisableVertexAttribArray(i4);
        GLES20.glBindBuffer(34962, 0);
    }

    public static void enableVertexAttribArray(int i, int i2, int i3, int i4) {
        GLES20.glBindBuffer(34962, i);
        GLES20.glVertexAttribPointer(i2, 2, 5126, false, 0, 0);
        GLES20.glEnableVertexAttribArray(i2);
        GLES20.glBindBuffer(34962, 0);
    }

    public static void deleteShader(int i) {
        GLES20.glDeleteShader(i);
    }

    public static void setViewport(int i, int i2, int i3, int i4) {
        GLES20.glViewport(i, i2, i3, i4);
    }

    /**
     * Enables the scissor test as a side effect; it stays on until disableScissorTest.
     */
    public static void setScissor(int i, int i2, int i3, int i4) {
        GLES20.glScissor(i, i2, i3, i4);
        GLES20.glEnable(3089);
    }

    public static void deleteBuffer(int i) {
        GLES20.glDeleteBuffers(1, new int[]{i}, 0);
    }

    /**
     * Reads an i6 by i7 RGBA byte region from framebuffer i, so the buffer needs i6*i7*4 bytes,
     * e.g. 100x50 needs 20000. glFinish blocks until queued drawing completes. Afterwards the
     * default framebuffer and viewport are restored.
     */
    public static void readPixels(int i, int i2, int i3, Buffer buffer, int i4, int i5, int i6, int i7) {
        GLES20.glBindFramebuffer(36160, i);
        GLES20.glViewport(0, 0, i2,
                i3);
        GLES20.glFinish();
        GLES20.glReadPixels(i4, i5, i6, i7, 6408, 5121, buffer);
        GLES20.glBindFramebuffer(36160, 0);
        GlResource.applyViewport();
    }

    public static int getUniformLocation(int i, String str) {
        return GLES20.glGetUniformLocation(i, str);
    }

    public static int createProgram() {
        return GLES20.glCreateProgram();
    }

    /**
     * Returns the link status, not the program: nonzero means linked and 0 means failed. Use
     * getProgramInfoLog for details.
     */
    public static int linkProgram(int i, int i2, int i3) {
        GLES20.glAttachShader(i, i2);
        GLES20.glAttachShader(i, i3);
        GLES20.glLinkProgram(i);
        int[] iArr = {0};
        GLES20.glGetProgramiv(i, 35714, iArr, 0);
        return iArr[0];
    }

    public static void unbindExternalTexture() {
        GLES20.glBindTexture(36197, 0);
    }

    /**
     * Binds the texture first and leaves it bound. The four values set min filter, mag filter,
     * wrap S and wrap T, in that order.
     */
    public static void setTextureParameters(int i, int i2, int i3, int i4, int i5, int i6) {
        GLES20.glBindTexture(i, i2);
        GLES20.glTexParameteri(i, 10241, i3);
        GLES20.glTexParameteri(i, 10240, i4);
        GLES20.glTexParameteri(i, 10242, i5);
        GLES20.glTexParameteri(i, 10243, i6);
    }

    /**
     * With z true the buffer is reallocated to capacity*4 bytes, static or dynamic per z2.
     * Otherwise data overwrites from offset 0, so the buffer must already be that large. The whole
     * capacity is sent, not just the remaining elements, e.g. 16 floats send 64 bytes.
     */
    public static void uploadVertexBuffer(int i, boolean z, FloatBuffer floatBuffer, boolean z2) {
        GLES20.glBindBuffer(34962, i);
        if (z) {
            GLES20.glBufferData(34962, floatBuffer.capacity() * 4, floatBuffer, z2 ? 35044 : 35048);
        } else {
            GLES20.glBufferSubData(34962, 0, floatBuffer.capacity() * 4, floatBuffer);
        }
        GLES20.glBindBuffer(34962, 0);
    }

    /**
     * Uploads level 0 in the bitmap's own format and leaves the texture bound.
     */
    public static void loadBitmapIntoTexture(int i, Bitmap bitmap) {
        GLES20.glBindTexture(3553, i);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
    }

    /**
     * Returns the shader handle, or 0 if compilation failed, after logging the info log and the
     * source.
     */
    public static int compileShader(String str, int i) {
        int[] iArr = {0};
        int glCreateShader = GLES20.glCreateShader(i);
        GLES20.glShaderSource(glCreateShader, str);
        GLES20.glCompileShader(glCreateShader);
        GLES20.glGetShaderiv(glCreateShader, 35713, iArr, 0);
        if (iArr[0] == 0) {
            DebugLog.logDebugWithTag("NativeError", "PGM compilation error \n" + GLES20.glGetShaderInfoLog(glCreateShader) + "\n" + str);
            GLES20.glDeleteShader(glCreateShader);
            return 0;
        }
        return glCreateShader;
    }

    /**
     * If z is true, the buffer holds three planar blocks of i2 floats each, so offsets are 0, i2*4
     * and 2*i2*4 bytes; e.g. i2 = 8 gives 0, 32 and 64. Otherwise the pairs are interleaved in
     * 24-byte vertices at offsets 0, 8 and 16.
     */
    public static void setVertexPointers3(int i, boolean z, int i2, int i3, int i4, int i5) {
        GLES20.glBindBuffer(34962, i);
        if (z) {
            int i6 = i2 * 4;
            GLES20.glVertexAttribPointer(i3, 2, 5126, false, 0, 0);
            GLES20.glVertexAttribPointer(i4, 2, 5126, false, 0, i6);
            GLES20.glVertexAttribPointer(i5, 2, 5126, false, 0, i6 + i6);
        } else {
            GLES20.glVertexAttribPointer(i3, 2, 5126, false, 24, 0);
            GLES20.glVertexAttribPointer(i4, 2, 5126, false, 24, 8);
            GLES20.glVertexAttribPointer(i5, 2, 5126, false, 24, 16);
        }
        GLES20.glEnableVertexAttribArray(i3);
        GLES20.glEnableVertexAttribArray(i4);
        GLES20.glEnableVertexAttribArray(i5);
        GLES20.glBindBuffer(34962, 0);
    }

    public static void uploadBufferAndDisable(int i, boolean z, FloatBuffer floatBuffer, boolean z2) {
        GLES20.glBindBuffer(34962, i);
        if (z) {
            GLES20.glBufferData(34962, floatBuffer.capacity() * 4, floatBuffer, z2 ? 35044 : 35048);
        } else {
            GLES20.glBufferSubData(34962, 0, floatBuffer.capacity() * 4, floatBuffer);
        }
        GLES20.glBindBuffer(34962, 0);
    }

    public static int getAttribLocation(int i, String str) {
        return GLES20.glGetAttribLocation(i, str);
    }

    public static void disableAttribPair(int i, int i2, int i3) {
        GLES20.glBindBuffer(34962, i);
        GLES20.glDisableVertexAttribArray(i2);
        GLES20.glDisableVertexAttribArray(i3);
        GLES20.glBindBuffer(34962, 0);
    }

    /**
     * Two-attribute form: planar blocks of i2 floats each, or interleaved 16-byte vertices with
     * the second pair at byte 8.
     */
    public static void setVertexPointers2(int i, boolean z, int i2, int i3, int i4) {
        GLES20.glBindBuffer(34962, i);
        int i5 = i2 * 4;
        if (z) {
            GLES20.glVertexAttribPointer(i3, 2, 5126, false, 0, 0);
            GLES20.glVertexAttribPointer(i4, 2, 5126, false, 0, i5);
        } else {
            GLES20.glVertexAttribPointer(i3, 2, 5126, false, 16, 0);
            GLES20.glVertexAttribPointer(i4, 2, 5126, false, 16, 8);
        }
        GLES20.glEnableVertexAttribArray(i3);
        GLES20.glEnableVertexAttribArray(i4);
        GLES20.glBindBuffer(34962, 0);
    }

    /**
     * Unlike the capacity-based uploads, the size here is i2 floats (i2*4 bytes), and a fresh
     * allocation is always dynamic.
     */
    public static void uploadSizedBuffer(int i, int i2, FloatBuffer floatBuffer, boolean z) {
        GLES20.glBindBuffer(34962, i);
        if (z) {
            GLES20.glBufferData(34962, i2 * 4, floatBuffer, 35048);
        } else {
            GLES20.glBufferSubData(34962, 0, i2 * 4, floatBuffer);
        }
        GLES20.glBindBuffer(34962, 0);
    }

    public static void disableVertexAttrib(int i, int i2) {
        GLES20.glBindBuffer(34962, i);
        GLES20.glDisableVertexAttribArray(i2);
        GLES20.glBindBuffer(34962, 0);
    }


    /**
     * Implemented in the native library loaded in the static block.
     */
    public static native String NId(String a, String b);

    public static native String IntId(String a, String b);

    public static native String NBId(String a, String b);
}
