/*
 * Activity for picking images from the device's media store, organised in buckets. MediaLoader
 * runs the queries and hands cursors back through onBucketsLoaded and onImagesLoaded, which swap
 * them into the bucket list and the image grid. Images passed to addImage are checked, capped at
 * maxSelection and appended to selectedUris, which is shown in a horizontal strip. The done button
 * returns that list to the caller under EXTRA_SELECTION. The sort dialog stores a sorting index in
 * shared preferences and reloads the current bucket.
 */
package bellafen.imagepicker;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import bellafen.imagepicker.adapter.BucketAdapter;
import bellafen.imagepicker.adapter.BucketImageAdapter;
import bellafen.imagepicker.adapter.SelectedImageAdapter;
import bellafen.imagepicker.loader.MediaLoader;

public class GalleryActivity extends AppCompatActivity implements MediaLoader.MediaLoaderCallbacks, View.OnClickListener {

    /**
     * The key is built from the package name. Callers read it back through getSelectedImages.
     */
    public static final String EXTRA_SELECTION = GalleryActivity.class.getPackage().getName()+".extra.SELECTION";
    private MediaLoader mediaLoader;
    BucketAdapter bucketAdapter;
    BucketImageAdapter bucketImageAdapter;
    SelectedImageAdapter selectedAdapter;
    RecyclerView bucketList;
    RecyclerView bucketImageList;
    RecyclerView selectedImagesList;
    public TextView numImagesView;
    View selectedButton;
    View sortButton;
    Cursor cursor;
    SharedPreferences preferences;
    int maxSelection;
    /**
     * This is the same list instance given to SelectedImageAdapter, so every change here must be
     * followed by a notify call on that adapter.
     */
    ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * Updated by loadBucket so that a sort change reloads the bucket that is currently shown.
     */
    long bucketId = 0;

    // Checks that the uri points to a decodable image by reading only its bounds.
    public boolean isValidImage(Uri uri) {
        if (uri == null) return false;

        boolean isValid = false;
        InputStream inputStream = null;

        ContentResolver contentResolver = this.getContentResolver();

        try {
            inputStream = contentResolver.openInputStream(uri);

            if(inputStream != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);

                // A failed decode leaves no positive size, so only streams with both dimensions
                // above zero count as images.
                isValid = options.outWidth > 0 && options.outHeight > 0;

                return isValid;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Errors such as a missing file or a denied permission are treated as an invalid image
            // rather than being raised.
            return false;
        } finally {
            // This runs on every return path, including the early returns inside the try block.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Number of grid columns that fit beside the bucket list, clamped to 2..10.
    public int calculateColumnCount(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        int dpWidth = (int) (outMetrics.widthPixels / density);
        int pickerItemWidth = (int) (getResources().getDimension(DimenRes.gallery_picker_item_width) / density);
        int pickerLeftPartWidth = (int) (getResources().getDimension(DimenRes.gallery_picker_left_part_width) / density);
        // Both sides are ints, so the division already truncates. For example, a 360dp screen with
        // a 100dp left part and 60dp items gives 260 / 60 = 4 columns.
        int expectedColumnCount = Math.round((dpWidth - pickerLeftPartWidth) / pickerItemWidth);
        int maxColumnCount = 10;
        int minColumnCount = 2;
        return Math.max(Math.min(expectedColumnCount, maxColumnCount), minColumnCount);
    }

    public void showSortDialog() {
        // The stored value is a position in items: 0 is date ascending through 3 is name
        // descending. Position 1 is checked when nothing is saved yet.
        final int selectedSorting = preferences.getInt("GallerySorting", 1);
        final CharSequence[] items = new CharSequence[]{
                getString(StringRes.date_asc),
                getString(StringRes.date_desc),
                getString(StringRes.name_asc),
                getString(StringRes.name_desc)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringRes.sort_by));
        builder.setSingleChoiceItems(items, selectedSorting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("GallerySorting", which);
                // commit writes synchronously, so the new value is stored before the reload below
                // is requested.
                editor.commit();

                mediaLoader.loadBucketImages(bucketId);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_gallery);

        // Without this extra the cap is Integer.MAX_VALUE, which in effect means no limit.
        maxSelection = getIntent().getIntExtra("MAX_IMAGE_SELECTION", Integer.MAX_VALUE);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        sortButton = findViewById(IdRes.btnSortby);
        numImagesView = (TextView) findViewById(IdRes.numImages);
        mediaLoader = new MediaLoader();
        mediaLoader.init(this, this);
        mediaLoader.loadBuckets();
        // The adapters are created before any data arrives. Loaded cursors reach them later
        // through swapCursor in the loader callbacks.
        bucketAdapter = new BucketAdapter(this, cursor);
        bucketList = (RecyclerView) findViewById(IdRes.Bucket_list);
        bucketList.setLayoutManager(new LinearLayoutManager(this));
        bucketList.setAdapter(bucketAdapter);

        bucketImageAdapter = new BucketImageAdapter(this, cursor);
        bucketImageList = (RecyclerView) findViewById(IdRes.BucketImage_list);
        bucketImageList.setLayoutManager(new GridLayoutManager(this, calculateColumnCount()));
        bucketImageList.setAdapter(bucketImageAdapter);

        selectedAdapter = new SelectedImageAdapter(this, selectedUris);
        selectedImagesList = (RecyclerView) findViewById(IdRes.selectedImagesList);
        LinearLayoutManager selectedImagesListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedImagesList.setLayoutManager(selectedImagesListLayoutManager);
        selectedImagesList.setAdapter(selectedAdapter);

        selectedButton = findViewById(IdRes.btnSelected);
        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is ignored, so the activity cannot finish with RESULT_OK and
                // an empty list.
                if (selectedUris.size() > 0) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(EXTRA_SELECTION, selectedUris);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        // Shows bucket 0 first and records it as the current bucket for later sorting.
        loadBucket(0L);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled without any action.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(IntegerRes.sorting, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader when the activity goes away.
        mediaLoader.destroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Meant for the caller's result handling. It returns null when the intent has no
     * EXTRA_SELECTION list.
     */
    public static ArrayList<Uri> getSelectedImages(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_SELECTION);
    }

    /**
     * The same Uri is not checked for duplicates, so it can be added more than once. With
     * maxSelection 3, a third add is accepted and a fourth only shows the limit toast.
     */
    public void addImage(Uri selectedImage) {
        if (!isValidImage(selectedImage)) {
            Toast.makeText(this, getString(StringRes.image_not_found), Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedUris.size() < maxSelection) {
            selectedUris.add(selectedImage);
            // notifyItemInserted is needed because the adapter holds this list directly.
            selectedAdapter.notifyItemInserted(selectedUris.size() - 1);
            selectedImagesList.smoothScrollToPosition(selectedUris.size() - 1);
            int count = selectedUris.size();
            numImagesView.setText("" + count);
        } else {
            Toast.makeText(this, getString(StringRes.max_selection_reached), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBucketsLoaded(Cursor cursor) {
        // A null cursor is ignored and the previous bucket data stays on screen.
        if (cursor != null)
            bucketAdapter.swapCursor(cursor);
    }

    public void loadBucket(long bucketId) {
        mediaLoader.loadBucketImages(bucketId);
        // Assigned after the load request. Any image cursor therefore arrives through
        // onImagesLoaded no matter which bucket id is stored.
        this.bucketId = bucketId;
    }

    @Override
    public void onImagesLoaded(Cursor cursor) {
        if (cursor != null)
            bucketImageAdapter.swapCursor(cursor);
    }
}
