/*
 * Builds the processing dialog that ProgressActivity shows: a ProgressDialog without dimming whose
 * message comes from the "text" argument.
 */
package selfie.photo.editor.collages.libs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ProgressDialogFragment extends DialogFragment {

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Needs arguments holding "text", as showProgress supplies; if no arguments were set this line
    // fails.
    String text = getArguments().getString("text");
    ProgressDialog dialog = new ProgressDialog(getActivity());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      // A dim amount of 0 leaves the screen behind the dialog at full brightness.
      dialog.getWindow().setDimAmount(0);
    }
    dialog.setMessage(text);
    dialog.setCanceledOnTouchOutside(false);

    return dialog;
  }

  @Override public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }
}
