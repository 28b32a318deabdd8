package selfie.photo.editor.opengl.shader.core;

import android.opengl.GLES20;

import selfie.photo.editor.opengl.NativeHandle;

/**
 * Vertex shader of a Program, compiled from its source on first getHandle.
 */
public class VertexShader extends NativeHandle {
    public VertexShader(String src) {
        super(src, GLES20.GL_VERTEX_SHADER);
    }
}
