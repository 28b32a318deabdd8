/*
 * Formats values into debug messages, keeps a rolling in-memory copy of logged messages, and
 * writes them to the Android log only when AppUtils.isEnabledFlag() returns true. logValues
 * renders each argument with a type-specific formatter and passes the joined text to
 * logDebugWithTag, while logError goes through logErrorWithTag. Both tagged methods use the tag
 * "SPE" when the tag is null or empty and drop empty messages. They call appendLog before the flag
 * check, so the buffer fills even while Android logging is off.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {
    /**
     * Once it holds more than 9000 characters, appendLog replaces it rather than trimming it, so
     * only the most recent stretch of messages is kept.
     */
    public static StringBuilder buffer = new StringBuilder();

    public static void logValues(String text, Object... args) {
        boolean first = true;
        String toLog = "";
        // The instanceof checks go from specific to general. Byte[] must be tested before
        // Object[], which it also matches, and any other reference array falls to objectsToString.
        // Example: logValues("T", 1, new int[]{2, 3}, null) logs "1 [2; 3; ] NULL" under tag T.
        for (Object arg : args) {
            String stringRepr;
            if (arg instanceof float[]) {
                stringRepr = floatsToString((float[]) arg);
            } else if (arg instanceof byte[]) {
                stringRepr = bytesToHex((byte[]) arg);
            } else if (arg instanceof Byte[]) {
                stringRepr = boxedBytesToHex((Byte[]) arg);
            } else if (arg instanceof short[]) {
                stringRepr = shortsToString((short[]) arg);
            } else if (arg instanceof int[]) {
                stringRepr = intsToString((int[]) arg);
            } else if (arg instanceof double[]) {
                stringRepr = doublesToString((double[]) arg);
            } else if (arg instanceof Object[]) {
                stringRepr = objectsToString((Object[]) arg);
            } else {
                stringRepr = arg != null ? arg.toString() : "NULL";
            }

            toLog += (first ? "" : " ") + stringRepr;
            first = false;
        }

        // The text parameter becomes the log tag, not part of the message; with no arguments the
        // message is empty and nothing is logged or buffered.
        logDebugWithTag(text, toLog);
    }

    public static void logError(String message) {
        logErrorWithTag(null, message);
    }

    public static void logErrorWithTag(String tag, String message) {
        String currentTag = TextUtils.isEmpty(tag) ? "SPE" : tag;

        if (TextUtils.isEmpty(message)) {
            return;
        }

        appendLog(message);
        if (AppUtils.isEnabledFlag()) Log.e(currentTag, message);
    }

    private static String intsToString(int[] args) {
        int length = args.length;
        String res = "[";
        // Every element, the last included, is followed by "; ", so an empty array gives "[]" and
        // {5} gives "[5; ]".
        for (int i = 0; i < length; i ++) {
            res += args[i] + "; ";
        }
        return res + "]";
    }

    private static String shortsToString(short[] args) {
        int length = args.length;
        String res = "[";
        for (int i = 0; i < length; i ++) {
            res += args[i] + "; ";
        }
        return res + "]";
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        int length = bytes.length;
        String res = "[";
        for (int i = 0; i < length; i++) {
            // Java bytes are signed, so negatives are shifted into 0..255 before being split into
            // high and low hex digits; for example (byte) -1 becomes 255, printed as 0xFF.
            int value = bytes[i];
            if (value < 0) {
                value += 256;
            }
            res += "0x" + hexArray[value / 16 % 16] + hexArray[value % 16] + "; ";
        }
        return res + "]";
    }


    private static String boxedBytesToHex(Byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        String res = "[";

        for (Byte b : bytes) {
            if (b != null) {
                int value = b;
                if (value < 0) {
                    value += 256;
                }
                res += "0x" + hexArray[value / 16 % 16] + hexArray[value % 16] + "; ";
            } else {
                // A null element prints as lowercase "null", unlike objectsToString and logValues,
                // which print "NULL".
                res += "null; ";
            }
        }
        return res + "]";
    }

    private static String floatsToString(float[] values) {
        int length = values.length;
        String res = "[";
        for (int i = 0; i < length; i++) {
            res += values[i] + "; ";
        }
        return res + "]";
    }

    private static String doublesToString(double[] values) {
        int length = values.length;
        String res = "[";
        for (int i = 0; i < length; i++) {
            res += values[i] + "; ";
        }
        return res + "]";
    }

    private static String objectsToString(Object[] values) {
        String res = "[";
        for (Object value : values) {
            res += (value != null ? value.toString() : "NULL") + "; ";
        }
        return res + "]";
    }

    public static String getCallerLocation() {
        // Depth 1 steps past getCallerLocation itself, so the result names the method that called
        // it, in the form Class.method Line:N.
        return describeCaller(1);
    }

    private static String describeCaller(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        // skip the VM's stack-trace frames (one on the JVM, two on Android) and this method, then go
        // up the requested depth
        int self = 0;
        while (!"describeCaller".equals(stack[self].getMethodName())) self++;
        StackTraceElement caller = stack[self + 1 + depth];
        return caller.getClassName() + "." + caller.getMethodName() +
                " Line:" + caller.getLineNumber();
    }

    public static void logDebugWithTag(String tag, String message) {
        String currentTag = TextUtils.isEmpty(tag) ? "SPE" : tag;

        if (TextUtils.isEmpty(message)) {
            return;
        }

        appendLog(message);
        if (AppUtils.isEnabledFlag()) {
            Log.d(currentTag, message);
        }
    }

    public static void appendLog(String message) {
        // When the buffer already exceeds 9000 characters it is discarded before appending, so the
        // new message becomes the first line of a fresh buffer.
        if (buffer.length() > 9000) {
            buffer = new StringBuilder();
        }
        buffer.append(message).append("\n");
    }
}
