/*
 * Wraps a single public, mutable File reference set by the constructor.
 */
package selfie.photo.editor.other;

import java.io.File;

public class FileHolder {
    public File file;

    public FileHolder ( File file ) {
        this.file = file;
    }
}
