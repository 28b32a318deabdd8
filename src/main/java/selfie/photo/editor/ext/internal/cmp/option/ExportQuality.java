package selfie.photo.editor.ext.internal.cmp.option;

import selfie.photo.editor.R;
import selfie.photo.editor.helper.ResourceHelper;

/**
 * Export sizes: the longest side of a saved image. SHARE is the size of a file made for sharing.
 */
public enum ExportQuality {
    HIGH(R.string.quality_high, 4096),
    MEDIUM(R.string.quality_medium, 2048),
    LOW(R.string.quality_low, 1024),
    SHARE(R.string.quality_share, 1280);

    /**
     * The quality the editor loads its source at.
     */
    public static ExportQuality current = HIGH;

    private final int labelRes;
    private final int size;

    ExportQuality(int labelRes, int size) {
        this.labelRes = labelRes;
        this.size = size;
    }

    /**
     * Picks the working quality once, from the memory the app may use.
     */
    public static synchronized void init() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        current = maxMemory >= 256L * 1024 * 1024 ? HIGH : maxMemory >= 128L * 1024 * 1024 ? MEDIUM : LOW;
    }

    public int getWidth() {
        return size;
    }

    public int getHeight() {
        return size;
    }

    public int maxWidth() {
        return size;
    }

    public int maxHeight() {
        return size;
    }

    /**
     * The next lower quality to retry with after running out of memory, or null after LOW.
     */
    public ExportQuality fallback() {
        switch (this) {
            case HIGH:
                return MEDIUM;
            case MEDIUM:
            case SHARE:
                return LOW;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return ResourceHelper.getString(labelRes);
    }
}
