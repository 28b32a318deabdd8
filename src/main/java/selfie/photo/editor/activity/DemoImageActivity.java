/*
 * Lists the files in the demo_images assets folder and shows them in a ViewPager. On Edit it
 * copies the photo on screen to the cache directory and opens that copy in the editor through
 * IntentHelper. The item list is filled once in onCreate and read by pager position when Edit is
 * pressed.
 */
package selfie.photo.editor.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.demo.ImageItem;
import selfie.photo.editor.demo.ImagePagerAdapter;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.helper.IntentHelper;

/**
 * Pages through the bundled demo photos; Edit opens the one shown in the editor.
 */
public class DemoImageActivity extends AppCompatActivity {

    private static final String DEMO_FOLDER = "demo_images";
    private ViewPager pager;
    private final ArrayList<ImageItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pes_demo_image_activity);
        try {
            // Each name gets the folder prefix so it can be opened later as a full asset path. A
            // listing failure keeps whatever was already added and is only reported.
            for (String name : getAssets().list(DEMO_FOLDER)) {
                items.add(new ImageItem(DEMO_FOLDER + "/" + name));
            }
        } catch (IOException e) {
            ErrorReporter.describe(e);
        }
        pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(this, items));
        findViewById(R.id.edit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCurrentImage();
            }
        });
    }

    /**
     * The editor opens files: the asset is copied to the cache first.
     */
    private void editCurrentImage() {
        // With no demo images the pager is empty and there is no current item to read.
        if (items.isEmpty()) {
            return;
        }
        String assetPath = items.get(pager.getCurrentItem()).path;
        // The cache copy keeps the asset's file name, so editing the same photo again overwrites
        // the earlier copy.
        File file = new File(getCacheDir(), new File(assetPath).getName());
        try (InputStream in = getAssets().open(assetPath)) {
            FileUtils.copyInputStreamToFile(in, file);
            IntentHelper.openImageFile(this, file.getAbsolutePath());
        } catch (IOException e) {
            ErrorReporter.describe(e);
        }
    }
}
