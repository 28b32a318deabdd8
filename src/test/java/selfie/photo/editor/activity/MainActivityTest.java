/*
 * Drives the app's launcher activity under Robolectric and checks what a user reaches from it: the
 * dashboard tile grid, the navigation drawer and its sticky footer, the first-launch tour, the
 * double-back exit, and the intents each entry starts. Every test builds a fresh activity through
 * start(), which runs the whole startup lifecycle and then drains the main looper so work posted
 * during startup has run before anything is asserted. Tiles only exist as child views after
 * tileTitles forces a measure and layout, so tests that click tiles call it first even when they
 * ignore its result. Started intents are read from the activity shadow's queue in launch order,
 * which is why several tests clear that queue before acting.
 */
package selfie.photo.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import bellafen.imagepicker.GalleryActivity;
import selfie.photo.editor.R;
import selfie.photo.editor.collages.activity.OptionMagzineActivity;
import selfie.photo.editor.dashboard.DashboardFragment;
import selfie.photo.editor.dashboard.RecentFileFragment;
import selfie.photo.editor.intro.ProductTourActivity;
import selfie.photo.editor.other.ShowDialogEvent;
import selfie.photo.editor.proapp.InAppActivity;
import selfie.photo.editor.storage.PreferenceStore;

/** The home screen as the launcher starts it: dashboard tiles, drawer, tour, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application for the current test, used to read strings, build a
     * PreferenceStore and grant permissions.
     */
    private Application app;

    @Before
    public void setUp() {
        // Fetched again before every test because Robolectric gives each test its own application
        // instance.
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity start() {
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // activity is in the state a launcher tap leaves it in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs tasks posted during those callbacks, such as fragment commits; without it
        // getCurrentFragment could still see no dashboard.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Returns the tile titles in on-screen order by forcing the grid to lay out, since a
     * RecyclerView has no child views until it is measured and laid out. Only rows that fit in the
     * 1080x1920 area are bound, which is enough for the five tiles the tests expect.
     */
    private List<String> tileTitles(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // A measure spec of 0 is UNSPECIFIED with size 0, letting the grid size itself freely
        // before the fixed layout below.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each tile row must carry a TextView with id textView; a row without one would throw
            // a NullPointerException here.
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return titles;
    }

    /**
     * Collects, depth first, the text of every non-empty TextView whose own visibility is VISIBLE.
     * Visibility is checked only on the TextView, so a visible label inside a GONE group is still
     * collected. Children of a TextView subclass are never visited, because the first branch wins.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the clickable view that holds the text, as a finger on it would. */
    private static boolean clickText(View view, String text) {
        // Only the children are tested, never the root itself, so the view passed in must be a
        // container. When a child's subtree holds the text but nothing handles the click, the loop
        // moves on to the next child. Callers ignore the returned flag.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // performClick() returns true only when a click listener actually ran, so a
                // clickable view without a listener does not count as a hit.
                if (texts(child).contains(text) && (child.isClickable() ? child.performClick() : clickText(child, text))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherStartShowsDashboardTilesAndDrawerEntries() {
        MainActivity activity = start();
        assertTrue(activity.getCurrentFragment() instanceof DashboardFragment);
        // Tile order here fixes the child indexes the tile-click tests below rely on: 0 Camera, 1
        // Edit photo, 2 Magazine, 3 Get Pro, 4 Collage.
        assertEquals(List.of("Camera", "Edit photo", "Magazine", "Get Pro", "Collage"), tileTitles(activity));
        List<String> entries = new ArrayList<>();
        // Every drawer item is cast to Nameable, so a drawer item without a name, such as a
        // divider, would fail this test with a ClassCastException.
        for (IDrawerItem item : activity.navigationController.drawer.getDrawerItems()) {
            // getName() returns a holder that may wrap a string resource, so it is resolved
            // against the activity before being compared.
            entries.add(((Nameable) item).getName().getText(activity).toString());
        }
        assertEquals(List.of("Home", "Edit demo photo", "Recent files", "Help", "Contact us", "Share with friends", "Rate us"), entries);
        assertEquals(List.of("Get Pro", "Remove ads", "About"), texts(activity.navigationController.drawer.getStickyFooter()));

        // no window action bar over the dashboard's own toolbar; its drawer button opens the drawer
        assertNull(activity.getSupportActionBar());
        // Clicks every shown ImageButton in the toolbar; the navigation (drawer) button is one of
        // them.
        android.view.ViewGroup toolbar = activity.findViewById(R.id.action_bar_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton && toolbar.getChildAt(i).isShown()) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Fifty frames of 20 ms give one second of simulated time. computeScroll is called by hand
        // because no real drawing pass runs under Robolectric to settle the drawer's slide.
        for (int frame = 0; frame < 50; frame++) { // the drawer slides as the screen is drawn
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            activity.navigationController.drawer.getDrawerLayout().computeScroll();
        }
        assertTrue(activity.navigationController.drawer.isDrawerOpen());
        // the open drawer's header is as tall as its layout sets
        assertEquals(Math.round(140 * activity.getResources().getDisplayMetrics().density),
                activity.navigationController.drawer.getHeader().getHeight());
    }

    @Test
    public void tourOpensOnFirstLaunchOnly() {
        // On the first start the preference FIRST_TIME_INTRO is still unset, so its default of
        // true applies and the tour is due.
        MainActivity first = start();
        // A further 400 ms of simulated time lets a tour launch that is posted with a delay run
        // before the queue is read.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent tour = shadowOf(first).getNextStartedActivity();
        assertEquals(ProductTourActivity.class.getName(), tour.getComponent().getClassName());
        // Reading with a default of true proves the activity has stored false, not merely left the
        // key unset.
        assertFalse(new PreferenceStore(app).getBoolean("FIRST_TIME_INTRO", true));

        // The second activity shares the same application and preferences within this test, so it
        // sees the flag written by the first.
        MainActivity second = start();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(second).getNextStartedActivity();
        // Passes when nothing was started at all or when something other than the tour was
        // started.
        assertTrue(next == null || !ProductTourActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = start();
        // The first press only arms the exit and shows the toast; the activity must keep running.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2100 ms is 100 ms past the two-second window, so the next press counts as a first press
        // again rather than the second of a pair.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press falls inside the new window opened by the previous one, so it finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerEntriesReachTheirScreens() {
        MainActivity activity = start();
        // Drops intents started during startup, such as the first-launch tour, so each
        // getNextStartedActivity below reads the intent of the entry just selected.
        shadowOf(activity).clearNextStartedActivities();
        // Drawer entries are selected by identifier. Judging by the screens checked here, 3 is
        // Recent files, 11 Edit demo photo, 8 share, 6 rate and 5 contact, and selecting with true
        // makes the entry act as if tapped.
        activity.navigationController.setItemSelected(3, true);
        // The fragment swap is committed asynchronously, so the looper must run before the current
        // fragment is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getCurrentFragment() instanceof RecentFileFragment);

        activity.navigationController.setItemSelected(11, true);
        assertEquals(DemoImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickText(activity.navigationController.drawer.getStickyFooter(), "About");
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        // The About screen is built from the exact intent the footer entry started, so it sees
        // whatever extras the home screen put in.
        About aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutScreen.findViewById(R.id.version)).getText().toString());
        clickText(activity.navigationController.drawer.getStickyFooter(), "Get Pro");
        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.navigationController.setItemSelected(8, true);
        // Sharing is wrapped in a system chooser, so only the outer intent's action is checked.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.navigationController.setItemSelected(6, true);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The rate entry opens the store page for this package through a market: URI.
        assertEquals("market://details?id=selfie.photo.editor", market.getDataString());
        activity.navigationController.setItemSelected(5, true);
        // Contact is started for a result, so it lands in the for-result queue rather than the
        // plain one.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void dashboardTilesStartTheirScreens() {
        // Permissions are granted up front so that no permission request stands between a tile tap
        // and the screen it starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        shadowOf(activity).clearNextStartedActivities();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Called only to lay out the grid so that getChildAt returns bound tiles.
        tileTitles(activity);
        grid.getChildAt(0).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(PESCamActivity.class.getName(), camera.getComponent().getClassName());
        // This extra tells the camera screen it was opened from home.
        assertEquals("SOURCE_CAMERA_SETTINGS_MAIN", camera.getStringExtra("SOURCE_CAMERA_SETTINGS"));
        // Index 1 (Edit photo) is skipped here because it first shows a demo dialog; that path has
        // its own test below.
        grid.getChildAt(2).performClick();
        assertEquals(OptionMagzineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.getChildAt(3).performClick();
        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.getChildAt(4).performClick();
        // The Collage tile opens the picker for a result, so it is read from the for-result queue.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void homeAnswersItsEventsAndResults() {
        // The event is posted sticky before the activity exists, so the activity receives it as
        // soon as it registers with the bus.
        EventBus.getDefault().postSticky(new ShowDialogEvent());
        MainActivity activity = start();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The activity must remove the sticky event after showing the dialog; otherwise every
        // later start would show the rate dialog again.
        assertNull(EventBus.getDefault().getStickyEvent(ShowDialogEvent.class));

        shadowOf(activity).clearNextStartedActivities();
        activity.navigationController.setItemSelected(5, true);
        // Replays RESULT_OK for the contact request through onActivityResult, which is what
        // triggers the feedback-sent toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());

        // With checkActivities on, startActivity throws ActivityNotFoundException when no activity
        // resolves the intent. No market app exists here, so the expected toast shows that the
        // rate entry handles that failure.
        shadowOf(app).checkActivities(true);
        activity.navigationController.setItemSelected(6, true);
        assertEquals(app.getString(R.string.unable_to_find_market_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editTileOffersTheDemoOnceThenThePicker() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        tileTitles(activity);
        shadowOf(activity).clearNextStartedActivities();
        grid.getChildAt(1).performClick();
        // This dialog is the framework AlertDialog, not the AppCompat one used for the rate
        // dialog, so it is cast to the matching type.
        android.app.AlertDialog demo = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        demo.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any work the button handler posts, such as the dialog's dismissal, run before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(DemoImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.getChildAt(1).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), picker.getComponent().getClassName());
    }
}
