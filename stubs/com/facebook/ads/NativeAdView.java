/*
 * Stand-in for Facebook Audience Network's native ad view, which can't be had here: it renders an
 * empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
