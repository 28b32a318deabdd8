/*
 * Base activity that runs full screen without a title bar, records each live instance in a static
 * map keyed by class name, and shows or hides one processing dialog. Subclasses call showProgress
 * before long work and dismissProgress when it ends. Failures in either call go to ErrorReporter
 * and are not thrown.
 */
package selfie.photo.editor.collages.libs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

import selfie.photo.editor.R;
import selfie.photo.editor.exception.ErrorReporter;

public class ProgressActivity extends AppCompatActivity {

  /**
   * The dialog on screen, or null. showProgress and dismissProgress both clear it, so at most one
   * dialog is tracked.
   */
  protected ProgressDialogFragment progressDialog;

  /**
   * Shared by all instances; a second live instance of the same class replaces the first entry.
   */
  private static HashMap<String, Activity> activities = new HashMap<String, Activity>();

  protected void dismissProgress() {
    try {
      if (progressDialog != null) {
        progressDialog.dismiss();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(progressDialog);
        ft.commit();
        progressDialog = null;
      }
    } catch (Exception e) {
      ErrorReporter.describe(e);
    }
  }

  protected void showProgress() {
    try {
      // Any existing dialog is removed first, so repeated calls leave only the newest one
      // attached.
      if (progressDialog != null) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(progressDialog);
        ft.commit();
        progressDialog = null;
      }

      if (progressDialog == null) {
        progressDialog = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", getResources().getString(R.string.dlg_processing));
        progressDialog.setArguments(bundle);
      }
      progressDialog.show(getSupportFragmentManager(), "process");
    } catch (Exception e) {
      ErrorReporter.describe(e);
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activities.put(this.getClass().getName(), this);

    // Both window settings are applied inside onCreate, before a subclass calls setContentView
    // after super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override protected void onDestroy() {
    activities.remove(this.getClass().getName());
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();
  }
}
