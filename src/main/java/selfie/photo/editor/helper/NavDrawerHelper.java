/*
 * Builds the side navigation drawer for a MainActivity and turns item clicks into screen changes.
 * setupDrawer builds the drawer once and keeps it in the drawer field. Each click reaches
 * onItemClick, which uses the item identifier to replace the fragment in content_frame or to start
 * another activity or intent. A fragment swap is stored in the activity's fragmentRouter slot and
 * then committed at once by removePendingTransaction. onBeforeShow and onAfterShow are empty hooks
 * that subclasses can override.
 */
package selfie.photo.editor.helper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.activity.About;
import selfie.photo.editor.activity.MainActivity;
import selfie.photo.editor.dashboard.DashboardFragment;
import selfie.photo.editor.dashboard.RecentFileFragment;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.proapp.InAppActivity;

/**
 * Builds the navigation drawer and handles its item selection.
 */
public class NavDrawerHelper {

    /**
     * The built drawer, null until setupDrawer runs; setupDrawer uses that to skip rebuilding, and
     * setItemSelected uses it to ignore calls made too early.
     */
    public Drawer drawer;

    /**
     * Host activity, which supplies the fragment manager, the action bar, the shared
     * fragmentRouter slot and the context for started activities.
     */
    private MainActivity activity;

    public NavDrawerHelper(MainActivity activity){
        this.activity = activity;
    }


    /**
     * Commits the transaction stored on the activity and clears it.
     */
    private void removePendingTransaction(){
        // Clearing the field after the commit makes a second call a no-op, because a
        // FragmentTransaction can be committed only once.
        if (activity.fragmentRouter != null){
            activity.fragmentRouter.commit();
            activity.fragmentRouter = null;
        }
    }

    /**
     * Tint color for the drawer header background:
     * colorPrimaryDark with its brightness multiplied by 4.
     * Falls back to colorPrimaryDark on failure.
     */
    private int getHighlightColor() {
        try {
            // Example: a dark colour with HSV value 0.2 comes out with value 0.8, with the same
            // hue and saturation but four times brighter.
            int color = ResourceHelper.getColor(R.color.colorPrimaryDark);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] *= 4f;
            return Color.HSVToColor(hsv);
        } catch (Throwable t) {
            return ResourceHelper.getColor(R.color.colorPrimaryDark);
        }
    }


    /**
     * Show home page or dashboard fragment
     */
    public void showHomeFragment(){
        // The hook runs before the check, so it fires even when the dashboard is already showing
        // and nothing is replaced.
        onAfterShow();
        androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
        // Skipping when the dashboard is already current avoids stacking a second identical
        // dashboard on the back stack.
        if (fragment != null && fragment instanceof DashboardFragment){
            // Don't do anything
        }else {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, new DashboardFragment());
            transaction.addToBackStack(null);
            // The transaction is stored on the activity and committed straight away, so
            // fragmentRouter is null again when this method returns.
            activity.fragmentRouter = transaction;
            removePendingTransaction();
        }
    }

    /**
     * Show file list fragment
     */
    public void showFileListFragment(){
        // There is no current-fragment check here, so each call adds a new RecentFileFragment and
        // a back stack entry named after its class.
        onBeforeShow();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, new RecentFileFragment());
        transaction.addToBackStack(RecentFileFragment.class.getName());
        activity.fragmentRouter = transaction;
        removePendingTransaction();
    }


    public void setupDrawer(Bundle savedInstanceState){
        // The drawer is built once per helper; later calls, even with a different saved state, are
        // ignored.
        if (drawer != null){
            return;
        }

        // Inflated with no parent because the drawer library places the header view itself.
        View drawerHeader =  activity.getLayoutInflater().inflate(R.layout.pes_header_layout,null);
        // Tint the header background
        try {
            // The tint is only cosmetic, so a failure here is reported and the drawer is still
            // built with an untinted header.
            ImageView bgImage = drawerHeader.findViewById(R.id.bg_image);
            // MULTIPLY darkens the header image by the highlight colour, one channel at a time.
            bgImage.setColorFilter(getHighlightColor(), PorterDuff.Mode.MULTIPLY);
        }catch (Throwable t){
            ErrorReporter.describe(t);
        }

        DrawerBuilder builder = new DrawerBuilder();
        builder.withActivity(this.activity);
        builder.withHeader(drawerHeader);
        PrimaryDrawerItem homePage = new PrimaryDrawerItem();
        homePage.withName(R.string.home);
        // Identifiers, not list positions, drive onItemClick and setItemSelected: home 1, demo 11,
        // recent 3, help 4, contact 5, share 8, rate 6, upgrade 7, about 10.
        homePage.withIdentifier(1L);
        homePage.withIcon(R.drawable.ic_ic_home_new);

        PrimaryDrawerItem editDemoImage = new PrimaryDrawerItem();
        editDemoImage.withName(R.string.edit_demo_photo);
        editDemoImage.withIdentifier(11L);
        editDemoImage.withIcon(R.drawable.photo_icon);


        PrimaryDrawerItem recentPage = new PrimaryDrawerItem();
        recentPage.withName(R.string.recent_file);
        recentPage.withIdentifier(3L);
        recentPage.withIcon(R.drawable.ic_ic_recent_clock);


        PrimaryDrawerItem helpPage = new PrimaryDrawerItem();
        helpPage.withName(R.string.help);
        helpPage.withIdentifier(4L);
        helpPage.withIcon(R.drawable.ic_ic_quick_help);


        // Get support section -------
        PrimaryDrawerItem contactUsPage = new PrimaryDrawerItem();
        contactUsPage.withName(R.string.contact_us);
        contactUsPage.withIdentifier(5L);
        contactUsPage.withIcon(R.drawable.ic_contact_us);


        // Share with friends
        PrimaryDrawerItem shareAppPage = new PrimaryDrawerItem();
        shareAppPage.withName(R.string.share_with_friends);
        shareAppPage.withIdentifier(8L);
        shareAppPage.withIcon(R.drawable.ic_web_hi_res_512);

        // Get rating section -------
        PrimaryDrawerItem rateUsPage = new PrimaryDrawerItem();
        rateUsPage.withName(R.string.rate_us);
        rateUsPage.withIdentifier(6L);
        rateUsPage.withIcon(R.drawable.menu_play_icon);



        // The primary items appear in the scrolling list in this order.
        builder.addDrawerItems(homePage, editDemoImage, recentPage, helpPage,
                contactUsPage, shareAppPage, rateUsPage);

        SecondaryDrawerItem upgradeSection = new SecondaryDrawerItem();
        upgradeSection.withName(R.string.get_pro);
        upgradeSection.withDescription(R.string.remove_ads);
        upgradeSection.withIcon(R.drawable.ic_crown_circle);
        upgradeSection.withIdentifier(7L);

        SecondaryDrawerItem aboutPage = new SecondaryDrawerItem();
        aboutPage.withName(R.string.about);
        aboutPage.withIdentifier(10L);
        aboutPage.withIcon(R.drawable.ic_community);


        // Sticky items sit in the drawer's fixed footer below the list, so upgrade and about stay
        // visible while the list scrolls.
        builder.addStickyDrawerItems(upgradeSection, aboutPage);

        builder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // Delegates to the public method, so a subclass that overrides onItemClick changes
                // the routing.
                return NavDrawerHelper.this.onItemClick(view,position, drawerItem);
            }
        });

        builder.withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
            @Override
            public boolean onNavigationClickListener(View view) {
                // Runs the activity's back handling and returns true to mark the navigation icon
                // click as handled.
                activity.callBackPressedSuper();
                return true;
            }
        });

        // Restores drawer state, such as the selected item, from the saved bundle; the bundle is
        // null on first launch.
        builder.withSavedInstance(savedInstanceState);

        // Build the drawer
        drawer = builder.build();



        if(drawer.getDrawerLayout() != null){
            setFitsSystemWindowsCompat(drawer.getDrawerLayout());
        }

        if (activity.getSupportActionBar() != null){
            // With the up arrow off and the drawer indicator on, the toolbar shows the drawer
            // toggle icon instead of a back arrow.
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        if( drawer.getActionBarDrawerToggle() != null) {
            drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        }
    }

    /**
     * Below API 21 the view pads itself for the system bars; from 21 on it does not, so it can
     * draw behind them. A null view is ignored.
     */
    public static void setFitsSystemWindowsCompat(View view) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 21){
            view.setFitsSystemWindows(true);
        } else {
            view.setFitsSystemWindows(false);
        }
    }


    /**
     * Listen for drawer item selected event
     */
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // Only items of type Nameable are dispatched. For any other item nothing happens.
        if (drawerItem instanceof Nameable) {
            // The cast keeps the identifiers 1 to 11 set in setupDrawer unchanged; an identifier
            // with no matching case falls to default and does nothing.
            switch ((int)drawerItem.getIdentifier()){
                case 1:
                    showHomeFragment();
                    break;

                case 3:
                    showFileListFragment();
                    break;

                case 4:
                    // Help (4) and contact (5) both pass the activity and the application name
                    // string to d.g.a.b_2; contact also gives its constructor the application
                    // instance and the user tags.
                    d.g.a.b_2.a(activity, ResourceHelper.getString(R.string.application_name));
                    break;

                case 5:
                    d.g.a.b_2 helper = new d.g.a.b_2(PESApp.getInstance(), AppUtils.getUserTags(), ResourceHelper.getString(R.string.application_name));
                    helper.a(activity);
                    break;

                case 6:
                    IntentHelper.openMarket(activity);
                    break;

                case 8:

                    IntentHelper.shareApp(activity);

                    break;

                case 9:
                    IntentHelper.openCommunity(activity);
                    break;

                case 10:

                    Intent intent = new Intent(activity, About.class);
                    activity.startActivity(intent);

                    break;
                case 11:

                    IntentHelper.openDemo(activity);

                    break;

                case 7:
                 Intent intent1 = new Intent(activity, InAppActivity.class);
                 activity.startActivity(intent1);

                    break;

                default:

                    break;
            }
        }
        // Returns false for every item, so the click is never reported as consumed and the library
        // still runs its own handling after the click.
        return false;
    }


    /**
     * Hook to Override
     */
    public void onBeforeShow(){
    }

    /**
     * Hook to Override
     */
    public void onAfterShow(){
    }

    /**
     * Selects the drawer item with the given identifier,
     * optionally triggering its click action.
     */
    public void setItemSelected(int position, boolean shouldPerformActionTrigger){
        // Calls made before setupDrawer are ignored.
        if (drawer == null){
            return;
        }
        // The position argument is used as an item identifier, so 3 selects the recent files item;
        // with the trigger flag true the click listener also runs and onItemClick opens that
        // screen.
        drawer.setSelection((long) position, shouldPerformActionTrigger);
    }
}
