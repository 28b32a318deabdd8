/*
 * Wraps a compiled shader whose native compile is deferred until getHandle first needs it, with 0
 * meaning not compiled. onDispose deletes the shader and resets the handle to 0, so a later
 * getHandle compiles again; resolveName lets subclasses change the name passed to the compiler.
 */
package selfie.photo.editor.opengl;

import selfie.photo.editor.other.Native;

/**
 * 对opengl对象的封装
 *
 * <p>将创建对象的native方法延时到<code>getHandle</code>时调用
 *
 */
public abstract class NativeHandle extends GlResource {
    protected final String name;
    protected final int type;
    protected int handle = 0;

    public NativeHandle(String name, int type) {
        this.name = name;
        this.type = type;
    }

    @Override
    protected void onDispose() {
        if (handle != 0) {
            Native.deleteShader(handle);
            handle = 0;
        }
    }

    protected void ensureLoaded() {
        if (handle == 0) {
            handle = Native.compileShader(resolveName(name), type);
        }
    }

    public int getHandle() {
        ensureLoaded();
        return handle;
    }

    protected String resolveName(String name) {
        return name;
    }
}
