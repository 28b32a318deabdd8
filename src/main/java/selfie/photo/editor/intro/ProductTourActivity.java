/*
 * Runs a five-page introductory tour in a ViewPager. Each page is a TourFragment that inflates its
 * own layout, and a row of dots plus skip, next and done buttons sit over the pages. onCreate
 * wires the buttons, the adapter and a page listener, then builds the dots. Page changes update
 * the dots, the done button and the pager background. Reaching the last page, or pressing skip or
 * done, closes the tour and opens MainActivity; back steps to the previous page.
 */
package selfie.photo.editor.intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import selfie.photo.editor.R;
import selfie.photo.editor.activity.MainActivity;

public class ProductTourActivity extends AppCompatActivity {
    ViewPager pager;
    LinearLayout indicators;
    Button skipButton;
    Button doneButton;
    ImageButton nextButton;
    PagerAdapter adapter;
    /**
     * Set on every scroll callback to the index of the leftmost visible page.
     */
    int currentPage;
    /**
     * Tracks the pager's current background, so each colour change is applied once per transition
     * rather than on every scroll frame.
     */
    boolean whiteBackground = true;

    /* ===================================================================
     * NESTED CLASSES
     * ===================================================================
     */

    private class TourPagerAdapter extends FragmentPagerAdapter {
        TourPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // Five pages, indices 0 to 4, each mapped below to its own layout.
            return 5;
        }
        @Override
        public Fragment getItem(int position) {
            // getCount limits indices to 0–4, and each of those has a case, so the null is
            // replaced before it is returned.
            Fragment f = null;
            switch(position) {
                case 0:
                    f= TourFragment.newInstance(R.layout.welcome_fragment1);
                    break;
                case 1:
                    f= TourFragment.newInstance(R.layout.welcome_fragment2);
                    break;
                case 2:
                    f= TourFragment.newInstance(R.layout.welcome_fragment3);
                    break;
                case 3:
                    f= TourFragment.newInstance(R.layout.welcome_fragment4);
                    break;
                case 4:
                    f= TourFragment.newInstance(R.layout.welcome_fragment5);
                    break;
            }
            return f;
        }
    }

    private void updateIndicators(int position) {
        // The four dots cover pages 0 to 3; page 4 matches none and clears them all, but selecting
        // it also ends the tour.
        if(position < 5)
            for(int i=0, maxi=4; i<maxi; i++) {
                ImageView indicator = (ImageView)indicators.getChildAt(i);
                // The selected dot gets the highlight colour; the others are tinted transparent,
                // which leaves their drawable looking unchanged.
                if(i==position)
                    indicator.setColorFilter((ContextCompat.getColor(this, R.color.text_selected)));
                else
                    indicator.setColorFilter((ContextCompat.getColor(this, android.R.color.transparent)));
            }
    }

    private void setupIndicators() {
        indicators = LinearLayout.class.cast(findViewById(R.id.circles));
        float density = getResources().getDisplayMetrics().density;
        // 5dp converted to pixels and rounded: density 2.0 gives 10.5, truncated to 10, and
        // density 1.5 gives 8.
        int margin = (int)(5 * density + 0.5f);
        // The number of dots must match the count that updateIndicators reads, or getChildAt would
        // return null there.
        for(int i=0, maxi=4; i<maxi; i++ ) {
            ImageView indicator = new ImageView(this);
            indicator.setImageResource(R.drawable.circle_indicator);
            indicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            indicator.setAdjustViewBounds(true);
            indicator.setPadding(margin, 0, margin, 0);
            indicators.addView(indicator);
        }
        // Highlights the first dot, because ViewPager does not call onPageSelected for the initial
        // page.
        updateIndicators(0);
    }

    private void finishToMain() {
        // Finishing first keeps the tour off the back stack; the fade pair set after startActivity
        // replaces the default transition.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back moves to the previous page and leaves the activity only from the first page.
        if(pager.getCurrentItem() == 0)
            super.onBackPressed();
        else
            pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();
        // On KitKat or later the status bar is made translucent so page content extends behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_tutorial);

        skipButton = Button.class.cast(findViewById(R.id.skip));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishToMain();
            }
        });

        nextButton = ImageButton.class.cast(findViewById(R.id.next));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one page forward with animation; advancing onto page 4 triggers the finish
                // in onPageSelected.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

        doneButton = Button.class.cast(findViewById(R.id.done));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishToMain();
            }
        });


        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new TourPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offsetPosition, int positionOffsetPixels) {
                currentPage = position;
                // Drop the white background while swiping from the fourth page towards the last one
                if(position == 3 && offsetPosition > 0) {
                    if(whiteBackground) {
                        pager.setBackgroundColor(Color.TRANSPARENT);
                        whiteBackground = false;
                    }
                }
                else
                if(!whiteBackground) {
                    pager.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    whiteBackground = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
                // Done is shown only on page 3; pages 0 to 2 hide it.
                if(position == 3)
                    doneButton.setVisibility(View.VISIBLE);

                else
                if(position < 3)
                    doneButton.setVisibility(View.GONE);
                else
                // Reaching the last page leaves the tour
                if(position == 4)
                    finishToMain();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setContentView, because it needs the circles container from the tour layout.
        setupIndicators();
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Removes the page listener as the activity is torn down, so the pager no longer holds a
        // reference to it.
        if (pager != null) pager.clearOnPageChangeListeners();
    }
}
