/*
 * Wraps a billing response code with a readable message. A code of 0 counts as success and any
 * other code as failure.
 */
package selfie.photo.editor.billing;

public class IabResult {
    @SuppressWarnings("WeakerAccess")
    int responseCode;
    String message;

    public IabResult(int responseCode, String message) {
        this.responseCode = responseCode;
        // A null or blank message falls back to the code's description alone. Otherwise the
        // description is appended in parentheses, as in "timeout (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(responseCode);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(responseCode) + ")";
        }
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        // 0 is the billing OK response
        return responseCode == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
