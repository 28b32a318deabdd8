/*
 * Stores records of saved images in one SQLite table and maps its rows to and from DrawerItem. The
 * identifier maps to image_id, the name to image_name, the description to image_path and the tag
 * to create_date. A shared helper lazily opens one writable connection that every query reuses.
 * getImageDates lists the distinct values of a grouping expression from AppUtils. queryImagesWhere
 * returns the rows whose expression equals one of those values, ordered by AppUtils' sorting
 * clause.
 */
package selfie.photo.editor.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.i.DrawerItem;
import selfie.photo.editor.i.Label;

public class ImageDatabase extends SQLiteOpenHelper {

    public static ImageDatabase instance;
    private Context context;
    private SQLiteDatabase database = null;

    /**
     * Keeps the context from the first call. Later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized ImageDatabase getInstance(Context context) {
        synchronized (ImageDatabase.class) {
            if (instance == null) {
                instance = new ImageDatabase(context);
            }
        }
        return instance;
    }

    public ImageDatabase(Context context) {
        super(context, "CvPhotoEditor", null, 1);
        this.context = context;
    }


    /**
     * Opens the writable database on first use and caches it. onCreate also stores the handle it
     * is given, so that handle is reused.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            database = getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        // image_id is the primary key, so at most one row exists for each item identifier.
        String CREATE_ITEM_TABLE = "CREATE TABLE image_items(" +
                "image_id INTEGER PRIMARY KEY," +
                "image_name TEXT," +
                "image_path TEXT," +
                "create_date string " +
                " )";
        db.execSQL(CREATE_ITEM_TABLE);
    }

    public void deleteImage(DrawerItem image) {
        database = getDatabase();
        String whereClause = "image_id = ?";
        String[] whereArgs = {String.valueOf(image.getIdentifier())};
        database.delete("image_items", whereClause, whereArgs);
    }

    public long insertImage(DrawerItem image) {
        database = getDatabase();
        ContentValues values = new ContentValues();
        values.put("image_id", image.getIdentifier());
        values.put("image_name", image.getName());
        values.put("image_path", image.getDescription());
        values.put("create_date", image.getTag());

        // With CONFLICT_IGNORE, an existing row with the same image_id is kept unchanged and this
        // insert is dropped. The item's identifier is returned either way, not the row id from the
        // insert.
        database.insertWithOnConflict("image_items", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return image.getIdentifier();
    }

    public List<DrawerItem> queryImagesWhere(String dateSelectionText) {

        List<DrawerItem> images = new ArrayList<>();
        // the selected date is bound as an argument, not pasted into the SQL
        String query = "SELECT * FROM image_items WHERE "
                + AppUtils.getRecentGrouping(context) + "= ?"
                + AppUtils.getRecentSorting(context);
        // The sorting clause is appended directly after the placeholder, so it must bring its own
        // leading space.
        Cursor cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(dateSelectionText)});
        if (cursor.moveToFirst()) {
            do {
                DrawerItem image = new DrawerItem();
                image.setIdentifier(cursor.getLong(cursor.getColumnIndex("image_id")));
                image.setName(cursor.getString(cursor.getColumnIndex("image_name")));
                image.setTag(cursor.getString(cursor.getColumnIndex("create_date")));
                image.setDescription(cursor.getString(cursor.getColumnIndex("image_path")));
                images.add(image);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return images;
    }

    public List<Label> getImageDates() {
        List<Label> dates = new ArrayList<>();
        // Each distinct grouping value becomes one Label, read through the alias selected_date.
        // These are the values queryImagesWhere expects as its argument.
        String query = "SELECT " + AppUtils.getRecentGrouping(context) + " AS selected_date FROM image_items GROUP BY " + AppUtils.getRecentGrouping(context) + AppUtils.getRecentImageSorting(context);
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Label date = new Label();
                date.setText(cursor.getString(cursor.getColumnIndex("selected_date")));
                dates.add(date);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return dates;
    }

    public DrawerItem getImage(long id) {
        // An id with no matching row returns an empty DrawerItem, not null. Because image_id is
        // the key, the loop reads at most one row.
        DrawerItem image = new DrawerItem();
        String query = "SELECT * FROM image_items WHERE image_id=" + id;
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                image = new DrawerItem();
                image.setIdentifier(cursor.getLong(cursor.getColumnIndex("image_id")));
                image.setName(cursor.getString(cursor.getColumnIndex("image_name")));
                image.setTag(cursor.getString(cursor.getColumnIndex("create_date")));
                image.setDescription(cursor.getString(cursor.getColumnIndex("image_path")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return image;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i1) {
    }
}
