/*
 * Single-value enum that SplashColorPanel compares against to decide whether it builds a
 * ColorTool.
 */
package selfie.photo.editor.ext.internal.cmp.model;

public enum SplashColorMode {
    SPLASH_COLOR;
}
