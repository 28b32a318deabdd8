/*
 * Stand-in for the ad SDK's session object (Facebook Audience Network), which can't be had here:
 * crash() ends the app as the SDK's does.
 */
package selfie.photo.editor.proapp;

public class NullThrower {

    public void crash() {
        throw new NullPointerException();
    }
}
