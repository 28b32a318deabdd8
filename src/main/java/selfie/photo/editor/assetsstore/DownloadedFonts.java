/*
 * Lists fonts already downloaded to the fonts folder. onCreate connects a vertical RecyclerView to
 * a FontStickerAdapter over the fonts list and then scans the folder on the spot. Each .ttf file
 * that has a preview image named after it with .jpg appended becomes an AssetLabel, and the
 * adapter is refreshed once the scan ends.
 */
package selfie.photo.editor.assetsstore;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.model.AssetLabel;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.assetsstore.model.AssetType;
import selfie.photo.editor.assetsstore.list.FontStickerAdapter;

public class DownloadedFonts extends AppCompatActivity {

    RecyclerView fontList;
    FontStickerAdapter fontAdapter;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<AssetLabel> fonts = new ArrayList<>();

    /**
     * Example: a folder holding sans.ttf and sans.ttf.jpg yields one entry, whose label is the
     * .jpg path and whose onLabelDeselected call receives "sans.ttf". sans.ttf alone yields
     * nothing, and other file types are skipped.
     */
    void loadFonts() {
        new AssetPaths();
        String fontsPath = AssetPaths.getFontsPath(this);
        File directory = new File(fontsPath);
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            if (fileName.endsWith(".ttf")) {
                String filename = files[i].getPath() + ".jpg";
                File file = new File(filename);
                if (file.exists()) {
                    String path = file.getPath();
                    System.out.println(path);
                    AssetLabel font = new AssetLabel();
                    font.onLabelDeselected(fileName);
                    font.setLabel(path);
                    fonts.add(font);
                }
            }
        }
        System.out.print(fonts.size());
        // One refresh for the whole scan, since the adapter holds this same list object.
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { // savedInstanceState is a reference to a Bundle object that is passed into the onCreate method of every Android Activity. Activities have the ability, under special circumstances, to restore themselves to a previous state using the data stored in this bundle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fonts_activity);
        fontList = (RecyclerView) findViewById(R.id.fontslist);
        fontAdapter = new FontStickerAdapter(this, AssetType.FONTS, fonts);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        fontList.setLayoutManager(layoutManager);
        fontList.setItemAnimator(new DefaultItemAnimator());
        fontList.setAdapter(fontAdapter);
        // Must run after fontAdapter is created, because loadFonts ends by calling
        // notifyDataSetChanged on it.
        loadFonts();
    }
}
