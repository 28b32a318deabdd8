/*
 * Stand-in for the app's interstitial ads (Facebook Audience Network), which can't be had here:
 * no ad ever loads, so none is shown and the caller carries on at once.
 */
package selfie.photo.editor.proapp;

import android.content.Context;

public class InterstitialAdManager {

    private OnAdDismissedListener dismissListener;

    public interface OnAdDismissedListener {
        void onDismissed();
    }

    public void loadAd(Context context) {
    }

    /** Shows the loaded ad if the interval allows; with no ad loaded, false. */
    public boolean showAdWithInterval() {
        return false;
    }

    public void setDismissListener(OnAdDismissedListener listener) {
        dismissListener = listener;
    }

    public void destroy() {
        dismissListener = null;
    }
}
