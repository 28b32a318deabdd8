package selfie.photo.editor.ext.internal.cmp.componentview.detail;

import android.view.MenuItem;

/**
 * Hooks a host calls on its text editor for cancel, done and menu items, and to register itself as
 * host.
 */
public interface TextEditListener {
   boolean onCancel(TextEditHost host);
   boolean onDone(TextEditHost host);
   boolean onMenuItem(MenuItem item, TextEditHost host);
   void setListener(TextEditHost host);
}
