/*
 * Mutable holder for one Uri, read by state-set sources.
 */
package selfie.photo.editor.ext.internal.cmp.imghandler.srchandler;

import android.net.Uri;

public final class UriHolder {
    public Uri uri;

    public UriHolder() {
    }
}
