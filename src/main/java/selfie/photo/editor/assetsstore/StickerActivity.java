/*
 * Shows stickers in two swipeable tabs, one page for online stickers and one for downloaded ones.
 * onCreate sets up a toolbar whose back arrow closes the activity, adds both fragments to a
 * TabPagerAdapter in order, attaches that adapter to the ViewPager and then links the TabLayout to
 * the pager.
 */
package selfie.photo.editor.assetsstore;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.fragment.DownloadedStickerFragment;
import selfie.photo.editor.assetsstore.fragment.OnlineStickerFragment;
import selfie.photo.editor.assetsstore.list.TabPagerAdapter;

public class StickerActivity extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);
        toolbar  = findViewById(R.id.sticker_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sticker");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        // finish() closes this screen and returns to the one that started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerActivity.this.finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.sticker_tab);
        viewPager = (ViewPager)findViewById(R.id.sticker_pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // The online fragment is added first, then the downloaded one labelled Mine.
        pagerAdapter.addFragment(new OnlineStickerFragment(), "All");
        pagerAdapter.addFragment(new DownloadedStickerFragment(), "Mine");

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager reads the pager's current adapter, so the adapter must be set first;
        // it then keeps tab selection and swiping in sync.
        tabLayout.setupWithViewPager(viewPager);
    }
}
