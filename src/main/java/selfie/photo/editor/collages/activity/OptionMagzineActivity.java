/*
 * Shows the magazine templates in a grid and opens the chosen one with the user's photos. Tapping
 * a template stores its tag and launches the image picker with request code 103. When the picker
 * returns RESULT_OK, onActivityResult calls openMagzine, either at once or after an interstitial
 * ad is dismissed. openMagzine passes the picked URIs and the stored tag to MagzineActivity and
 * then finishes this screen. The tag survives activity recreation through the saved-state bundle
 * under "MAGZINE_ID".
 */
package selfie.photo.editor.collages.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import bellafen.imagepicker.GalleryActivity;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.collage2.ImageItem;
import selfie.photo.editor.background.adapter.MagazineAdapter;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.libs.ProgressActivity;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.proapp.InterstitialAdManager;

public class OptionMagzineActivity extends ProgressActivity {
    private RecyclerView recyclerView;
    public Toolbar toolbar;
    public InterstitialAdManager purchaseHelper;
    private MagazineAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private int magzineId = 1;

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.grid_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle((int) R.string.poster);
        toolbar.setNavigationIcon(IconFactory.createCompactIcon(CommunityMaterial.Icon.cmd_arrow_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionMagzineActivity.this.finish();
            }
        });
        // Two spans, and orientation 1 is StaggeredGridLayoutManager.VERTICAL, so templates form
        // two columns that scroll vertically.
        layoutManager = new StaggeredGridLayoutManager(2, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MagazineAdapter(PESApp.getInstance());
        recyclerView.setAdapter(adapter);
        // The horizontal padding is 1.5% of the screen width, cut to an int. For example, a 1080
        // px wide screen gives 16.2, which becomes 16 px on each side.
        int screenWidth = (int) (0.015f * ScreenUtils.getScreenWidth(OptionMagzineActivity.this));
        recyclerView.setPadding(screenWidth, 0, screenWidth, 0);
        purchaseHelper = new InterstitialAdManager();
        purchaseHelper.loadAd(PESApp.getInstance());
        adapter.setListener(new MagazineAdapter.OnMagazineClickListener() {
            @Override
            public void onMagazineClick(ImageItem item, int tag) {
                // The tag is kept in a field because the picked images arrive later, in
                // onActivityResult, and openMagzine reads it only then.
                magzineId = tag;
                // 103 is the request code that onActivityResult checks. A result with any other
                // code is ignored.
                IntentHelper.pickImage(OptionMagzineActivity.this, item.getId(), 1, 103);
            }
        });
    }

    @Override
    protected void onActivityResult(int i, int resultCode, final Intent data) {
        // A cancelled or failed pick leaves this screen open and does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (i == 103) {
            // When showAdWithInterval returns false, or no ad manager exists, the magazine opens
            // straight away.
            if (purchaseHelper != null && purchaseHelper.showAdWithInterval()) {
                // Open the magazine only after the ad has been closed
                purchaseHelper.setDismissListener(new InterstitialAdManager.OnAdDismissedListener() {
                    @Override
                    public void onDismissed() {
                        openMagzine(data);
                        // The listener is cleared after its one use, so a later ad dismissal
                        // cannot open the editor again with an old result.
                        purchaseHelper.setDismissListener(null);
                    }
                });
            } else {
                openMagzine(data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // The restored tag replaces the default of 1 before the views are built, so a result
            // that arrives after recreation uses the template the user picked.
            magzineId = bundle.getInt("MAGZINE_ID", magzineId);
        }
        setContentView((int) R.layout.activity_select_magzine);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("MAGZINE_ID", magzineId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Adapter images are released before the adapter reference is dropped, because nothing
            // can reach them after that.
            adapter.releaseImages();
        }
        if (this.purchaseHelper != null) {
            this.purchaseHelper.destroy();
        }
        adapter = null;
        recyclerView.setAdapter(null);
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    public void openMagzine(Intent data) {
        // With no selection in the result, the screen stays open and nothing is launched.
        if (GalleryActivity.getSelectedImages(data) == null) {
            return;
        }
        Intent intent = new Intent(this, MagzineActivity.class);
        intent.putParcelableArrayListExtra("COLLAGE_URIS", GalleryActivity.getSelectedImages(data));
        intent.putExtra("MAGZINE_ID", magzineId);
        startActivity(intent);
        // Finishing here means pressing back in the editor skips this chooser.
        finish();
    }
}
