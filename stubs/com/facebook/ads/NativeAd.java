/*
 * Stand-in for Facebook Audience Network's native ad, which can't be had here: the type only, as
 * the ad stand-ins never load one.
 */
package com.facebook.ads;

public class NativeAd {

    public boolean isAdLoaded() {
        return false;
    }
}
