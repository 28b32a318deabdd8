/*
 * Runs two MediaStore queries through the activity's LoaderManager. One lists image buckets; the
 * other lists the images of a single bucket or of all buckets. init must come first, because every
 * load asks the stored activity for its LoaderManager. Results reach the callbacks on the main
 * thread, and null is passed when a loader resets. The bucket list is built in the background by
 * scanning all images newest first and keeping the first row of each bucket, so its columns are
 * bucket id, bucket name and cover image id.
 */
package bellafen.imagepicker.loader;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads the device's image buckets and the images of one bucket from MediaStore in the background
 * and hands the cursors to the callbacks on the main thread.
 */
public class MediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface MediaLoaderCallbacks {
        void onBucketsLoaded(Cursor cursor);

        void onImagesLoaded(Cursor cursor);
    }

    private static final int BUCKETS_LOADER = 0;
    private static final int IMAGES_LOADER = 1;
    private static final String ARG_BUCKET_ID = "bucket_id";
    // Indexed by the "GallerySorting" preference: date_asc, date_desc, name_asc, name_desc.
    private static final String[] SORT_ORDERS = {
            MediaStore.Images.Media.DATE_ADDED + " ASC",
            MediaStore.Images.Media.DATE_ADDED + " DESC",
            MediaStore.Images.Media.DISPLAY_NAME + " ASC",
            MediaStore.Images.Media.DISPLAY_NAME + " DESC"
    };

    private FragmentActivity activity;
    private MediaLoaderCallbacks callbacks;

    public void init(FragmentActivity activity, MediaLoaderCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void loadBuckets() {
        // initLoader reuses a running or finished loader with this id, so repeated calls, for
        // example after a rotation, deliver the existing result instead of querying again.
        LoaderManager.getInstance(activity).initLoader(BUCKETS_LOADER, null, this);
    }

    // Bucket id 0 loads the images of all buckets.
    public void loadBucketImages(long bucketId) {
        Bundle args = new Bundle();
        args.putLong(ARG_BUCKET_ID, bucketId);
        // restartLoader discards the previous images load, so the new bucket id takes effect even
        // while a load for another bucket is still running.
        LoaderManager.getInstance(activity).restartLoader(IMAGES_LOADER, args, this);
    }

    public void destroy() {
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        loaderManager.destroyLoader(BUCKETS_LOADER);
        loaderManager.destroyLoader(IMAGES_LOADER);
        // Cleared so that any result arriving after destroy is dropped by the check in
        // onLoadFinished.
        callbacks = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == BUCKETS_LOADER) {
            // One row per bucket, the newest image of each as its cover.
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID},
                    null, null, SORT_ORDERS[1]) {
                @Override
                public Cursor loadInBackground() {
                    Cursor images = super.loadInBackground();
                    if (images == null) return null;
                    MatrixCursor buckets = new MatrixCursor(images.getColumnNames());
                    Set<Long> seen = new HashSet<>();
                    try {
                        while (images.moveToNext()) {
                            // Set.add returns true only for a bucket id not seen before; since
                            // rows come newest first, the row kept is each bucket's newest image.
                            if (seen.add(images.getLong(0))) {
                                buckets.addRow(new Object[]{images.getLong(0), images.getString(1), images.getLong(2)});
                            }
                        }
                    } finally {
                        // The query cursor is closed here because only the MatrixCursor copy is
                        // handed on.
                        images.close();
                    }
                    return buckets;
                }
            };
        }
        long bucketId = args.getLong(ARG_BUCKET_ID);
        // Defaults to 1, newest first; the stored value indexes SORT_ORDERS directly, so it must
        // lie between 0 and 3.
        int sorting = PreferenceManager.getDefaultSharedPreferences(activity).getInt("GallerySorting", 1);
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                bucketId == 0 ? null : MediaStore.Images.Media.BUCKET_ID + " = ?",
                bucketId == 0 ? null : new String[]{String.valueOf(bucketId)},
                SORT_ORDERS[sorting]);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (callbacks == null) return;
        if (loader.getId() == BUCKETS_LOADER) {
            callbacks.onBucketsLoaded(cursor);
        } else {
            callbacks.onImagesLoaded(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Forwards null so the callbacks can let go of the cursor the loader is about to close.
        onLoadFinished(loader, null);
    }
}
