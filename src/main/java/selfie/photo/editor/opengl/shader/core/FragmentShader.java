package selfie.photo.editor.opengl.shader.core;

import android.opengl.GLES20;

import selfie.photo.editor.opengl.NativeHandle;

/**
 * Fragment shader of a Program, compiled from its source on first getHandle. The external variant
 * samples a camera (external OES) texture in place of a 2D one.
 */
public class FragmentShader extends NativeHandle {
    private final boolean external;

    public FragmentShader(String src) {
        this(src, false);
    }

    public FragmentShader(FragmentShader shader, boolean external) {
        this(shader.name, external);
    }

    private FragmentShader(String src, boolean external) {
        super(src, GLES20.GL_FRAGMENT_SHADER);
        this.external = external;
    }

    @Override
    protected String resolveName(String name) {
        if (!external) {
            return name;
        }
        return "#extension GL_OES_EGL_image_external : require\n" + name.replaceFirst("sampler2D", "samplerExternalOES");
    }
}
