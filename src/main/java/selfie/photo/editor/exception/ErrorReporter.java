/*
 * Turns any throwable into a message fit for display and sends it to Crashlytics when it calls for
 * a report. describeAndReport does the work for every public entry point. A PESException carries
 * its own reportable flag, while any other throwable is always reported. toPesException can wrap
 * raw failures first, so that known cases such as a full disk are shown without a report.
 */
package selfie.photo.editor.exception;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.helper.ResourceHelper;

public class ErrorReporter {
    /**
     * Returns a displayable message for the throwable and reports it to
     * Crashlytics unless it is a non-reportable {@link PESException}.
     */
    public static String describe(Throwable throwable) {
        return describeAndReport(throwable, null);
    }

    public static String describeWithContext(Throwable throwable, String context) {
        return describeAndReport(throwable, context);
    }

    /**
     * Converting first changes the result. A null yields the generic unable-to-process text
     * instead of unknown_error, and a no-space failure is shown but not reported.
     */
    public static String describeWrapped(Throwable throwable) {
        return describe(toPesException(throwable));
    }

    /**
     * Checks run in order: null, then an existing PESException (returned unchanged), then a
     * message containing the no-space text in any case. Anything else is wrapped as reportable,
     * with the original as cause.
     */
    public static Exception toPesException(Throwable throwable) {
        if (throwable == null)
            return new PESException(ResourceHelper.getString(R.string.unable_to_process_request), false);
        if (throwable instanceof PESException)
            return (Exception) throwable;
        if (AppUtils.containsIgnoreCase(throwable.getMessage(), "No space left on device"))
            return PESException.createSpaceError();

        final String errorUnableToProcess = ResourceHelper.getString(R.string.unable_to_process_request);
        // A null or empty message falls back to the generic text, so the wrapper always has
        // something to show.
        final String message = TextUtils.isEmpty(throwable.getMessage()) ? errorUnableToProcess : throwable.getMessage();

        return new PESException(message, throwable, true);
    }

    /**
     * A null throwable returns unknown_error at once, with nothing logged or reported.
     */
    public static String describeAndReport(Throwable throwable, String context) {
        if (throwable == null)
            return ResourceHelper.getString(R.string.unknown_error);

        if (AppUtils.isEnabledFlag())
            throwable.printStackTrace();

        String message;
        // The breadcrumb is logged only on paths that also report, and always before
        // reportException, so the context lines come ahead of the report.
        if (throwable instanceof PESException) {
            message = throwable.getMessage();
            if (((PESException) throwable).reportable) {
                if (!TextUtils.isEmpty(context))
                    logBreadcrumb(context);

                reportException(throwable);
            }
        } else {
            if (!TextUtils.isEmpty(context))
                logBreadcrumb(context);
            message = throwable.getMessage();
            reportException(throwable);
        }

        // A blank message becomes unknown_error. For example, NotFoundException has a null message
        // and is not reportable, so it returns unknown_error without any report.
        return TextUtils.isEmpty(message) ? ResourceHelper.getString(R.string.unknown_error) : message;
    }

    public static void reportException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    /**
     * Writes two Crashlytics log lines: the given context first, then the whole DebugLog buffer as
     * one string.
     */
    public static void logBreadcrumb(String message) {
        Crashlytics.log(message);
        Crashlytics.log(DebugLog.buffer.toString());
    }
}
