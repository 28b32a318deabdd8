/*
 * Serves images the way the device's media store does, from an in-memory SQLite table with only
 * the columns the picker reads. Tests call install once, then add for each image. add writes a
 * real 40 by 30 PNG, inserts its row, and registers the file as the stream behind the row's URI.
 * Queries go straight to the table, and a URI that ends in a row id narrows the query to that row.
 */
package bellafen.imagepicker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * The device's media store for tests: MediaStore's images table in an in-memory database, under
 * the "media" authority, over small PNG files made by add().
 */
public class TestMediaProvider extends ContentProvider {

    /**
     * setupContentProvider calls onCreate before install returns, so add can insert at once.
     */
    private SQLiteDatabase db;

    public static TestMediaProvider install() {
        return Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    public Uri add(File dir, long bucketId, String bucket, String name, long dateAdded) throws IOException {
        File file = new File(dir, name);
        // The pixels are black, and an existing file of the same name is overwritten.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucket);
        values.put("date_added", dateAdded);
        // The new row's _id is appended to the external images URI, so each image gets its own row
        // URI.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
        // The content streams come from the file (Robolectric's resolver serves them).
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The collection URI has three path segments (external, images, media); a row URI adds the
        // id as a fourth, and that id replaces the caller's selection.
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        // There is no grouping; a null projection returns all six columns, and sortOrder goes to
        // SQLite as given.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every row is a PNG, since add writes only PNGs.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows come only from add, which writes to the table directly.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI is ignored, the selection applies to the whole table, and a null selection
        // removes every row.
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
