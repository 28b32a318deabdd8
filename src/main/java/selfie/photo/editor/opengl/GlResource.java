/*
 * Tracks GL-dependent objects per thread so they can be freed together when a GL context goes
 * away. attachContext creates a ContextRegistry for the calling thread in the static contexts map.
 * Each GlResource built afterwards on that thread adds itself to that registry, and dispose
 * removes it and runs the subclass's onDispose. releaseCurrentContext queues a full release on the
 * registry's GlExecutor, while releaseAllOnThread runs it directly on the caller; both clear the
 * registry and drop it from the map. The registry also keeps the last viewport so applyViewport
 * can set it again.
 */
package selfie.photo.editor.opengl;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.HashMap;

import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.animation.WeakList;
import selfie.photo.editor.engine.gles.canvas.egl.GlExecutor;
import selfie.photo.editor.other.Native;

/**
 * opengl 依赖对象的基类
 *
 * <p>子类应该在{@link #onDispose}中释放自己的opengl数据</p>
 *
 */
public abstract class GlResource {
    private static final RectF rectBuf = new RectF();
    private static final Matrix reverseMV = new Matrix();
    /**
     * Keyed by the thread that called attachContext; reads and writes happen under the GlResource
     * class lock, through synchronized static methods or explicit synchronized blocks.
     */
    private static HashMap<Thread, ContextRegistry> contexts = new HashMap<>();
    /**
     * Thread that built this object; it is null after dispose, which makes later dispose and
     * finalize calls return early.
     */
    private Thread owner;

    public GlResource() {
        owner = Thread.currentThread();
        // Objects created on a thread with no attached context are not registered, so their
        // dispose returns early and onDispose never runs.
        ContextRegistry thisReg = registryOf(owner);
        if (thisReg != null) {
            thisReg.add(this);
        }
    }

    /**
     * 绑定成功创建GL上下文的线程
     * @param executor
     *  用于执行OpenGL代码的<code>GlExecutor</code>
     */
    public synchronized static void attachContext(GlExecutor executor) {
        ContextRegistry reg = new ContextRegistry(executor);
        // Replaces any registry already attached to this thread; objects registered with the old
        // one stay in it.
        contexts.put(Thread.currentThread(), reg);
    }

    public synchronized static void releaseCurrentContext() {
        Thread owner = Thread.currentThread();
        ContextRegistry thisReg = contexts.get(owner);
        if (thisReg == null) {
            return;
        }

        // executor is null once the registry has been cleared, so a repeated release does nothing.
        if (thisReg.executor != null) {
            thisReg.releaseAllAsync();
        }
    }

    public static void applyViewport() {
        ContextRegistry thisReg = registryOf(Thread.currentThread());
        if (thisReg == null) {
            return;
        }

        thisReg.applyViewport();
    }

    public final void dispose() {
        ContextRegistry thisReg = owner != null ? registryOf(owner) : null;
        if (thisReg == null) {
            return;
        }

        // onDispose runs only when remove reports that the object was still registered.
        if (thisReg.remove(this)) {
            onDispose();
        }
        owner = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        ContextRegistry thisReg = owner != null ? registryOf(owner) : null;
        if (thisReg == null) {
            return;
        }

        // Hands disposal to the registry's executor so the GL deletion runs on the GL thread, not
        // the finalizer thread.
        thisReg.post(new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
    }

    public static void setViewport(int x, int y, int width, int height) {
        ContextRegistry thisReg = registryOf(Thread.currentThread());
        if (thisReg == null) {
            return;
        }

        // Stores the viewport and applies it at once, so a later applyViewport call can set the
        // same values again.
        thisReg.storeViewport(x, y, width, height);
    }

    public synchronized static void releaseAllOnThread(Thread t) {
        ContextRegistry thisReg = contexts.get(t);

        if (thisReg != null && thisReg.executor != null) {
            thisReg.releaseAll();
        }
    }

    private static synchronized ContextRegistry registryOf(Thread t) {
        return contexts.get(t);
    }

    protected abstract void onDispose();

    private static class ContextRegistry extends WeakList<GlResource> {
        private int viewX = 0;
        private int viewY = 0;
        private int viewWidth = 0;
        private int viewHeight = 0;
        private GlExecutor executor;

        public ContextRegistry(GlExecutor executor) {
            this.executor = executor;
        }

        @Override
        public synchronized void clear() {
            super.clear();
            executor = null;
        }

        private void releaseAll() {
            for (GlResource r : this) {
                r.dispose();
            }
            // clear also drops the executor, so later releaseCurrentContext or releaseAllOnThread
            // calls on this registry return without work.
            clear();
            Thread t = Thread.currentThread();
            synchronized (GlResource.class) {
                // Removed by value rather than by key because releaseAllOnThread can be called for
                // a thread other than the current one.
                contexts.values().remove(this);
            }
            DebugLog.logError("Released all Textures In Same Thread :" + t.toString());
        }

        private void applyViewport() {
            Native.setViewport(viewX, viewY, viewWidth, viewHeight);
        }

        public void post(Runnable task) {
            executor.runOnGlThread(task);
        }

        private void releaseAllAsync() {
            if(executor == null){
                return;
            }
            // The release task runs on the GL thread, so each onDispose issues its GL calls there.
            executor.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    for (GlResource r : ContextRegistry.this) {
                        r.dispose();
                    }
                    ContextRegistry.this.clear();
                    Thread t = Thread.currentThread();
                    synchronized (GlResource.class) {
                        // Removes by the executing thread's key, which matches this registry only
                        // when the executor runs tasks on the thread that called attachContext.
                        contexts.remove(t);
                    }
                    DebugLog.logError("Released all textures for context :" + t.toString());
                }
            });
        }

        private void storeViewport(int viewX, int viewY, int viewWidth, int viewHeight) {
            this.viewX = viewX;
            this.viewY = viewY;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            applyViewport();
        }
    }
}
