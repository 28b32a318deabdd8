/*
 * An application exception whose message is already meant for display, plus a flag that tells
 * ErrorReporter whether to send it to Crashlytics. The factories pair localized resource texts
 * with a fixed reportable choice. Decode, process and file-creation errors are reported. Read and
 * space errors are not.
 */
package selfie.photo.editor.exception;

import selfie.photo.editor.R;
import selfie.photo.editor.helper.ResourceHelper;

public class PESException extends Exception {

    /**
     * Read by ErrorReporter.describeAndReport. When false, only the message is returned and
     * nothing is logged or reported.
     */
    public boolean reportable;

    public PESException(String message, boolean reportable) {
        super(message);
        this.reportable = reportable;
    }

    public PESException(String message, Throwable throwable, boolean reportable) {
        super(message, throwable);
        this.reportable = reportable;
    }

    /**
     * The cause is a new Exception with the same message, so a report carries a stack trace taken
     * at this factory.
     */
    public static PESException createWithFlag(String message, boolean reportable) {
        return new PESException(message, new Exception(message), reportable);
    }

    /**
     * The shown message is always the localized decode text, while the caller's detail goes only
     * into the cause.
     */
    public static PESException createDecodeError(String message) {
        return new PESException(ResourceHelper.getString(R.string.unable_to_decode_image_file), new Exception(message), true);
    }

    /**
     * Declared to return Exception, so callers needing the reportable field must cast.
     */
    public static Exception createReadError() {
        return new PESException(ResourceHelper.getString(R.string.unable_to_read_file), false);
    }

    public static Exception createFileError() {
        return new PESException(ResourceHelper.getString(R.string.unable_to_create_file), true);
    }

    public static PESException createSpaceError() {
        return new PESException(ResourceHelper.getString(R.string.insufficient_space), false);
    }

    public static PESException createProcessError(String message) {
        return new PESException(ResourceHelper.getString(R.string.unable_to_process_request), new Exception(message), true);
    }

    /**
     * Has a null message and is never reportable, so describeAndReport shows unknown_error for it.
     */
    public static final class NotFoundException extends PESException {

        protected NotFoundException() {
            super(null, false);
        }
    }
}
