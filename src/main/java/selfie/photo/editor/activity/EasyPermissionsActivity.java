/*
 * Shows a permission screen and requests the camera permission set through EasyPermissions unless
 * it is already held. If the launching intent carries the ShareIntentPickerImage marker, it then
 * restarts ShareIntentPickerImage with the original action, stream extra and data. Both a full
 * grant and a denial end by finishing the activity.
 */
package selfie.photo.editor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;

/**
 * Asks for the camera permissions on behalf of ShareIntentPickerImage (marker extra
 * "ShareIntentPickerImage"); once they are granted it hands the shared intent's action, stream and
 * data back to it. A refusal ends here.
 */
public class EasyPermissionsActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_PERMISSIONS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pes_activity_permisson);
        if (AppUtils.hasPermissions(this, AppUtils.getCameraPermissions())) {
            // When the permissions are already held, this skips the dialog and goes straight to
            // the granted path; the perms list is null here and is not read.
            onPermissionsGranted(REQUEST_PERMISSIONS, null);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_and_external), REQUEST_PERMISSIONS, AppUtils.getCameraPermissions());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions can report a grant when only part of the set was allowed. Without the
        // full set this returns without finishing, and the denial callback closes the activity.
        if (!AppUtils.hasPermissions(this, AppUtils.getCameraPermissions())) return;
        Intent intent = getIntent();
        if (intent.hasExtra("ShareIntentPickerImage")) {
            Intent shareIntent = new Intent(this, ShareIntentPickerImage.class);
            shareIntent.setAction(intent.getAction());
            shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) intent.getParcelableExtra(Intent.EXTRA_STREAM));
            shareIntent.setData(intent.getData());
            startActivity(shareIntent);
        }
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        finish();
    }
}
