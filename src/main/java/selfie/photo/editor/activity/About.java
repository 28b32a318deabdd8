/*
 * Shows the about screen, filling the installed version name into the version string resource.
 */
package selfie.photo.editor.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import selfie.photo.editor.R;

/**
 * The app's name and version.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pes_about_activity);
        String version = "";
        try {
            // If the package lookup fails, the version stays empty and the label shows without a
            // number.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.version, version));
    }
}
