/*
 * Entry point for images shared from other apps. It finds the shared Uri, checks camera
 * permissions on Android 6.0 and later, checks that the content is an image, copies it into the
 * cache directory and opens it through IntentHelper, then finishes. When permissions are missing,
 * it hands the same action, stream and data to EasyPermissionsActivity instead. A missing Uri or
 * non-image content shows a toast and starts MainActivity.
 */
package selfie.photo.editor.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.exception.PESException;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.helper.ResourceHelper;

public class ShareIntentPickerImage extends AppCompatActivity {
    /**
     * Incremented on each copy so that each cache file in the process gets a new name. It is not
     * saved, so names restart at intent_image_1 in a new process and overwrite older files.
     */
    private static int imageCounter;

    /**
     * Trusts the resolver's MIME type when there is one, so image/png is accepted and text/plain
     * is rejected. Without a type it decodes the stream and accepts it only when width and height
     * are both positive. Any error while opening or decoding gives false.
     */
    public static boolean isImageUri(Uri uri) {
        if(uri == null) {
            return false;
        } else {
            ContentResolver contentResolver = PESApp.getInstance().getContentResolver();
            String mimeType = contentResolver.getType(uri);
            if(mimeType != null) {
                return mimeType.startsWith("image/");
            } else {
                boolean img = false;
                InputStream is = null;

                boolean result;
                try {
                    is = contentResolver.openInputStream(uri);
                    if(is != null) {
                        // Decode only the bounds to check that the stream holds an image
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(is, null, options);
                        img = options.outWidth > 0 && options.outHeight > 0;
                        return img;
                    }

                    return img;
                } catch (Exception ignored) {
                    result = false;
                } finally {
                    if(is != null) {
                        try {
                            is.close();
                        } catch (Exception ignored) {
                            ;
                        }
                    }

                }

                return result;
            }
        }
    }

    private boolean hasEditorExtra() {
        // Case-insensitive check of the SELFIE_PHOTO_EDITOR string extra; when it matches,
        // onCreate finishes without opening anything.
        return this.getIntent() == null?false: AppUtils.containsIgnoreCase(this.getIntent().getStringExtra("SELFIE_PHOTO_EDITOR"), "SELFIE_PHOTO_EDITOR");
    }

    /**
     * The EXTRA_STREAM of a send intent wins; otherwise the intent's data Uri is used.
     */
    private Uri getShareUri() {
        if(this.getIntent() == null) {
            return null;
        } else {
            Uri uri = (Uri)this.getIntent().getParcelableExtra("android.intent.extra.STREAM");
            if(uri == null) {
                uri = this.getIntent().getData();
            }

            return uri;
        }
    }

    /**
     * Returns the path of the copied file, or null after a toast when the stream cannot be opened,
     * the copy fails, or the copy is empty. Both streams are closed quietly in every case.
     */
    public String copyUriToCache(Uri fromUri) {
        if(fromUri == null) {
            return null;
        } else {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            String path = null;

            File outputFile;
            try {
                ++imageCounter;
                outputFile = new File(this.getCacheDir(), "intent_image_" + imageCounter);
                inputStream = this.getContentResolver().openInputStream(fromUri);
                if(inputStream == null) {
                    throw PESException.createReadError();
                }

                outputStream = new FileOutputStream(outputFile);
                IOUtils.copy(inputStream, outputStream);
                // An empty copy counts as a failure even though the file was created.
                if(outputFile.length() <= 0L) {
                    throw PESException.createFileError();
                }

                path = outputFile.getPath();
                return path;
            } catch (Throwable e) {
                Toast.makeText(this, ErrorReporter.describeWrapped(e), Toast.LENGTH_LONG).show();
            } finally {
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(outputStream);
            }

            return path;
        }
    }

    public void showFileNotFound() {
        Toast.makeText(this, ResourceHelper.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
        this.startActivity(new Intent(this, MainActivity.class));
    }

    public void showNotImageError() {
        Toast.makeText(this, ResourceHelper.getString(R.string.file_is_not_image_type), Toast.LENGTH_SHORT).show();
        this.startActivity(new Intent(this, MainActivity.class));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pes_activity_permisson);
        if(this.hasEditorExtra()) {
            this.finish();
        } else {
            Uri uri = this.getShareUri();
            if(uri == null) {
                this.showFileNotFound();
                this.finish();
                return;
            }

            Intent intent = this.getIntent();
            String action = intent.getAction();

            if(Build.VERSION.SDK_INT >= 23) {
                if(!AppUtils.hasPermissions(this.getApplicationContext(), AppUtils.getCameraPermissions())) {
                    // The permission screen receives the original action, stream and data plus a
                    // marker extra, so it has the same inputs as this activity.
                    Intent permissonIntent = new Intent(this, EasyPermissionsActivity.class);
                    permissonIntent.setAction(action);
                    permissonIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) intent.getParcelableExtra(Intent.EXTRA_STREAM));
                    permissonIntent.putExtra("ShareIntentPickerImage", "ShareIntentPickerImage");
                    permissonIntent.setData(intent.getData());
                    this.startActivity(permissonIntent);
                    this.finish();
                    return;
                }
            }

            if(isImageUri(uri)) {
                // The editor opens the cache copy, not the shared Uri itself.
                IntentHelper.openImageFile(this, this.copyUriToCache(uri));
            } else {
                this.showNotImageError();
            }

            // Every branch of onCreate ends in finish, so this activity never stays on screen.
            this.finish();
        }
    }
}
