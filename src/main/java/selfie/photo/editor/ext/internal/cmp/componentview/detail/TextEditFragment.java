/*
 * Fragment that edits one text string. It reads the current text from the TEXT_FULL_NAME argument
 * and copies it into the field unless it is the "double tap to edit" placeholder. It then opens
 * the keyboard and keeps the host's confirm button enabled only while the text is non-empty. Done
 * hides the keyboard and hands the text back to the host under the same key; cancel only hides the
 * keyboard. setListener must be called before onActivityCreated, which uses the host.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.detail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.helper.ResourceHelper;

public class TextEditFragment extends Fragment implements TextEditListener {
   String fullName;
   private TextEditHost listener;
   private EditText textField;

   @Override
   public boolean onDone(TextEditHost host) {
      Bundle result = new Bundle();
      // The saved text is the raw field content, without trimming.
      result.putString("TEXT_FULL_NAME", this.textField.getText().toString());
      this.setKeyboardVisible(false);
      host.onSave(result);
      return true;
   }

   @Override
   public boolean onCancel(TextEditHost host) {
      this.setKeyboardVisible(false);
      return false;
   }

   @Override
   public boolean onMenuItem(MenuItem item, TextEditHost host) {
      return false;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.textField = (EditText)this.getView().findViewById(R.id.surnameField);
      this.fullName = this.getArguments().getString("TEXT_FULL_NAME");
      // Placeholder text is left out, so a new text item opens with an empty field and confirm
      // disabled.
      if (!this.fullName.equals(ResourceHelper.getString(R.string.double_tap_to_edit))) {
         this.textField.setText(this.fullName);
      }

      this.setKeyboardVisible(true);
      // This first check uses the untrimmed text, while later edits are trimmed: text of only
      // spaces disables confirm once the user types.
      this.listener.setConfirmEnabled(this.textField.getText().toString().isEmpty() ^ true);
      this.textField.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
         }

         @Override
         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence text, int start, int before, int count) {
            TextEditFragment.this.listener.setConfirmEnabled(text.toString().trim().isEmpty() ^ true);
         }
      });
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.pes_edit_text_fragment, container, false);
   }

   @Override
   public void setListener(TextEditHost host) {
      this.listener = host;
   }

   public void setKeyboardVisible(boolean visible) {
      // Does nothing until onActivityCreated has assigned the field.
      if (this.textField != null) {
         InputMethodManager inputMethodManager = AppUtils.getInputMethodManager();
         if (visible) {
            this.textField.requestFocusFromTouch();
            inputMethodManager.showSoftInput(this.textField, 1);
         } else {
            inputMethodManager.hideSoftInputFromWindow(this.textField.getWindowToken(), 0);
         }
      }

   }
}
