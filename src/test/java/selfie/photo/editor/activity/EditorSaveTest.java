package selfie.photo.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.ExifHelper;
import selfie.photo.editor.storage.ImageDatabase;

@RunWith(RobolectricTestRunner.class)
public class EditorSaveTest {

    /** The save's last steps as PESEditActivity.saveImage runs them: gallery file, source EXIF, Recent files row. */
    @Test
    public void savedImageKeepsSourceExifAndIsARecentFile() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File source = new File(PESApp.getInstance().getCacheDir(), "source.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface sourceExif = new ExifInterface(source.getPath());
        sourceExif.setAttribute(ExifInterface.TAG_MAKE, "TestMake");
        sourceExif.saveAttributes();

        long id = AppUtils.getCurrentTimeMillis();
        File saved = AppUtils.saveBitmapToGallery("cv_", bitmap, id, false);
        ExifHelper.copyTags(source.getPath(), saved.getPath());

        assertTrue(saved.getName().startsWith("cv_") && saved.getName().endsWith(".jpg"));
        assertEquals("TestMake", new ExifInterface(saved.getPath()).getAttribute(ExifInterface.TAG_MAKE));
        assertEquals(saved.getPath(), ImageDatabase.getInstance(PESApp.getInstance()).getImage(id).getDescription());
    }
}
