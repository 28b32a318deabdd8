package selfie.photo.editor.ext.internal.cmp.componentview.detail;

import android.os.Bundle;

/**
 * Callbacks a text editor uses to report actions, closing, saved results and confirm-button state.
 */
public interface TextEditHost {
   void onAction(int action, Bundle extras);
   void onClose();
   void onSave(Bundle result);
   void setConfirmEnabled(boolean enabled);
}
