/*
 * Callback pair for changes in loading state and for a clear of content.
 */
package selfie.photo.editor.ext.internal.cmp.canvas;

public interface StateListener {

    void onLoadingChanged(boolean isLoading);

    void onClear();
}
