package selfie.photo.editor.ext.internal.cmp.animation;

/**
 * Heap still available to this process: the VM's limit minus what is in use now.
 */
public class MemoryMonitor {

    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }
}
