/*
 * Stand-in for the app's native ad loader (Facebook Audience Network), which can't be had here:
 * no native ad ever loads.
 */
package selfie.photo.editor.proapp;

import android.app.Activity;

import com.facebook.ads.NativeAd;

public class NativeAdLoader {

    public NativeAdLoader(Activity activity) {
    }

    /** The loaded native ad; null, as none loads here. */
    public NativeAd getNativeAd() {
        return null;
    }
}
