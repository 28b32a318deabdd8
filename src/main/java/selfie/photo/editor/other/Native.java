package selfie.photo.editor.other;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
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
     * Passing 0 returns drawing to the default framebuffer.
     */
    public static void bindFramebuffer(int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    /**
     * Attaches level 0 of texture (on target) as colour attachment 0 of the framebuffer bound
     * now, so bind that first. Afterwards the texture, renderbuffer and framebuffer bindings are
     * all reset to 0.
     */
    public static void attachTextureToFramebuffer(int target, int texture) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, target,
                texture, 0);
        GLES20.glBindTexture(target, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Allocates RGBA storage of width by height at 8 bits per channel for the texture bound to
     * GL_TEXTURE_2D. With null data the contents are undefined until drawn or uploaded.
     */
    public static void allocateTexture(int width, int height) {
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width,
                height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    }

    /**
     * Switches back to the default framebuffer and its viewport before binding, so later draws go
     * to the screen.
     */
    public static void bindTexture(int target, int texture) {
        bindFramebuffer(0);
        GlResource.applyViewport();
        GLES20.glBindTexture(target, texture);
    }

    public static void deleteTexture(int texture) {
        int[] textures = {texture};
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    public static int createRenderbuffer() {
        int[] renderbuffers = {0};
        GLES20.glGenRenderbuffers(1, renderbuffers, 0);
        return renderbuffers[0];
    }

    public static int createTexture() {
        int[] textures = {0};
        GLES20.glGenTextures(1, textures, 0);
        return textures[0];
    }

    public static void useProgram(int program) {
        GLES20.glUseProgram(program);
    }

    public static void disableScissorTest() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * unit is a unit enum (GL_TEXTURE0 + n), while the sampler uniform wants n; e.g. GL_TEXTURE0 + 2
     * gives 2. The uniform is set on the program in use.
     */
    public static void bindTextureToUnit(int location, int unit, int target, int texture) {
        GLES20.glUniform1i(location, unit - GLES20.GL_TEXTURE0);
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(target, texture);
    }

    public static int createBuffer() {
        int[] buffers = {0};
        GLES20.glGenBuffers(buffers.length, buffers, 0);
        return buffers[0];
    }

    /**
     * Leaves the texture bound; level 0 must already hold data.
     */
    public static void generateMipmap(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        GLES20.glGenerateMipmap(target);
    }

    public static int getError() {
        return GLES20.glGetError();
    }

    /**
     * The vertex count is half of floatCount, e.g. 12 gives 6; odd values round down.
     */
    public static void drawPoints(int floatCount) {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, floatCount / 2);
    }

    public static String getProgramInfoLog(int program) {
        return GLES20.glGetProgramInfoLog(program);
    }

    /**
     * Always returns 0, so a caller can clear its handle in the same assignment. A handle of 0 is
     * skipped.
     */
    public static int deleteProgram(int program) {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        return 0;
    }

    public static int createFramebuffer() {
        int[] framebuffers = {0};
        GLES20.glGenFramebuffers(framebuffers.length, framebuffers, 0);
        return framebuffers[0];
    }

    /**
     * The result caps either side of any texture or framebuffer.
     */
    public static int getMaxTextureSize() {
        int[] params = {0};
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, params, 0);
        return params[0];
    }

    /**
     * Binds framebuffer and sizes the viewport to width by height. If clear is true, clears colour
     * and depth: to transparent black when transparent is true, otherwise to the background colour.
     */
    public static void bindFramebufferAndClear(boolean clear, int framebuffer, int width, int height, boolean transparent) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width,
                height);
        if (clear) {
            if (transparent) {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            } else {
                float[] backgroundRgba = IconFactory.getBackgroundRgba();
                GLES20.glClearColor(backgroundRgba[0], backgroundRgba[1],
                        backgroundRgba[2], backgroundRgba[3]);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }

    public static void disableVertexAttribArrays(int buffer, int index1, int index2, int index3) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glDisableVertexAttribArray(index1);
        GLES20.glDisableVertexAttribArray(index2);
        GLES20.glDisableVertexAttribArray(index3);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public static void enableVertexAttribArray(int buffer, int index, int sizeIndex, int count) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glVertexAttribPointer(index, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(index);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public static void deleteShader(int shader) {
        GLES20.glDeleteShader(shader);
    }

    public static void setViewport(int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
    }

    /**
     * Enables the scissor test as a side effect; it stays on until disableScissorTest.
     */
    public static void setScissor(int x, int y, int width, int height) {
        GLES20.glScissor(x, y, width, height);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
    }

    public static void deleteBuffer(int buffer) {
        GLES20.glDeleteBuffers(1, new int[]{buffer}, 0);
    }

    /**
     * Reads a width by height RGBA byte region from framebuffer, so the buffer needs
     * width*height*4 bytes, e.g. 100x50 needs 20000. glFinish blocks until queued drawing
     * completes. Afterwards the default framebuffer and viewport are restored.
     */
    public static void readPixels(int framebuffer, int viewportWidth, int viewportHeight, Buffer buffer, int x, int y, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, viewportWidth,
                viewportHeight);
        GLES20.glFinish();
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlResource.applyViewport();
    }

    public static int getUniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public static int createProgram() {
        return GLES20.glCreateProgram();
    }

    /**
     * Returns the link status, not the program: nonzero means linked and 0 means failed. Use
     * getProgramInfoLog for details.
     */
    public static int linkProgram(int program, int vertexShader, int fragmentShader) {
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] params = {0};
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, params, 0);
        return params[0];
    }

    public static void unbindExternalTexture() {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * Binds the texture first and leaves it bound. The four values set min filter, mag filter,
     * wrap S and wrap T, in that order.
     */
    public static void setTextureParameters(int target, int texture, int minFilter, int magFilter, int wrapS, int wrapT) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
    }

    /**
     * With reallocate true the buffer is reallocated to capacity*4 bytes, static or dynamic per
     * isStatic.
     * Otherwise data overwrites from offset 0, so the buffer must already be that large. The whole
     * capacity is sent, not just the remaining elements, e.g. 16 floats send 64 bytes.
     */
    public static void uploadVertexBuffer(int buffer, boolean reallocate, FloatBuffer floatBuffer, boolean isStatic) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        if (reallocate) {
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.capacity() * 4, floatBuffer, isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW);
        } else {
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, floatBuffer.capacity() * 4, floatBuffer);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Uploads level 0 in the bitmap's own format and leaves the texture bound.
     */
    public static void loadBitmapIntoTexture(int texture, Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Returns the shader handle, or 0 if compilation failed, after logging the info log and the
     * source.
     */
    public static int compileShader(String source, int type) {
        int[] params = {0};
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, params, 0);
        if (params[0] == 0) {
            DebugLog.logDebugWithTag("NativeError", "PGM compilation error \n" + GLES20.glGetShaderInfoLog(shader) + "\n" + source);
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * If planar is true, the buffer holds three planar blocks of floatsPerBlock floats each, so
     * offsets are 0, floatsPerBlock*4 and 2*floatsPerBlock*4 bytes; e.g. floatsPerBlock = 8 gives
     * 0, 32 and 64. Otherwise the pairs are interleaved in
     * 24-byte vertices at offsets 0, 8 and 16.
     */
    public static void setVertexPointers3(int buffer, boolean planar, int floatsPerBlock, int index1, int index2, int index3) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        if (planar) {
            int blockBytes = floatsPerBlock * 4;
            GLES20.glVertexAttribPointer(index1, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glVertexAttribPointer(index2, 2, GLES20.GL_FLOAT, false, 0, blockBytes);
            GLES20.glVertexAttribPointer(index3, 2, GLES20.GL_FLOAT, false, 0, blockBytes + blockBytes);
        } else {
            GLES20.glVertexAttribPointer(index1, 2, GLES20.GL_FLOAT, false, 24, 0);
            GLES20.glVertexAttribPointer(index2, 2, GLES20.GL_FLOAT, false, 24, 8);
            GLES20.glVertexAttribPointer(index3, 2, GLES20.GL_FLOAT, false, 24, 16);
        }
        GLES20.glEnableVertexAttribArray(index1);
        GLES20.glEnableVertexAttribArray(index2);
        GLES20.glEnableVertexAttribArray(index3);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public static void uploadBufferAndDisable(int buffer, boolean reallocate, FloatBuffer floatBuffer, boolean isStatic) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        if (reallocate) {
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.capacity() * 4, floatBuffer, isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW);
        } else {
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, floatBuffer.capacity() * 4, floatBuffer);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public static int getAttribLocation(int program, String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    public static void disableAttribPair(int buffer, int index1, int index2) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glDisableVertexAttribArray(index1);
        GLES20.glDisableVertexAttribArray(index2);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Two-attribute form: planar blocks of floatsPerBlock floats each, or interleaved 16-byte vertices with
     * the second pair at byte 8.
     */
    public static void setVertexPointers2(int buffer, boolean planar, int floatsPerBlock, int index1, int index2) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        int blockBytes = floatsPerBlock * 4;
        if (planar) {
            GLES20.glVertexAttribPointer(index1, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glVertexAttribPointer(index2, 2, GLES20.GL_FLOAT, false, 0, blockBytes);
        } else {
            GLES20.glVertexAttribPointer(index1, 2, GLES20.GL_FLOAT, false, 16, 0);
            GLES20.glVertexAttribPointer(index2, 2, GLES20.GL_FLOAT, false, 16, 8);
        }
        GLES20.glEnableVertexAttribArray(index1);
        GLES20.glEnableVertexAttribArray(index2);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Unlike the capacity-based uploads, the size here is floatCount floats (floatCount*4 bytes),
     * and a fresh allocation is always dynamic.
     */
    public static void uploadSizedBuffer(int buffer, int floatCount, FloatBuffer floatBuffer, boolean reallocate) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        if (reallocate) {
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatCount * 4, floatBuffer, GLES20.GL_DYNAMIC_DRAW);
        } else {
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, floatCount * 4, floatBuffer);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public static void disableVertexAttrib(int buffer, int index) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glDisableVertexAttribArray(index);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }


    /**
     * Implemented in the native library loaded in the static block.
     */
    public static native String NId(String a, String b);

    public static native String IntId(String a, String b);

    public static native String NBId(String a, String b);
}
