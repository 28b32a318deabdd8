/*
 * Hosts the app's main screen: a navigation drawer over a fragment container, with a back-stack
 * listener that keeps the drawer selection in step with the visible fragment. onCreate builds the
 * drawer, posts a one-time product tour launch and, after a short delay, creates the interstitial
 * ad manager and the native ad loader that the back-press path later uses for the exit dialog.
 * Between onStart and onStop the activity is registered on the default EventBus, where sticky
 * events refresh the native ad, recreate the activity, show an interstitial or show a dialog. Each
 * handler removes its sticky event first so it is not delivered again on the next registration.
 */
package selfie.photo.editor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.dashboard.DashboardFragment;
import selfie.photo.editor.dashboard.RecentFileFragment;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.helper.NavDrawerHelper;
import selfie.photo.editor.intro.ProductTourActivity;
import selfie.photo.editor.other.AdRefreshEvent;
import selfie.photo.editor.other.DialogManager;
import selfie.photo.editor.other.RecreateEvent;
import selfie.photo.editor.other.ShowAdEvent;
import selfie.photo.editor.other.ShowDialogEvent;
import selfie.photo.editor.proapp.ExitDialog;
import selfie.photo.editor.proapp.InterstitialAdManager;
import selfie.photo.editor.proapp.NativeAdLoader;
import selfie.photo.editor.proapp.NullThrower;
import selfie.photo.editor.security.guard.ExitGuard;
import selfie.photo.editor.storage.ImageDatabase;
import selfie.photo.editor.storage.PreferenceStore;
import selfie.photo.editor.util.AppInitializer;

public class MainActivity extends AppCompatActivity {

    /**
     * Created in the delayed runnable in onCreate, so it stays null for about the first 100 ms;
     * onMessageShowAd and onDestroy null-check it for that reason.
     */
    public InterstitialAdManager proAppManager;

    /**
     * Never assigned in this class; onDestroy destroys it only if it has been set.
     */
    public InterstitialAdManager secondaryProAppManager;
    public FragmentTransaction fragmentRouter;
    /**
     * Replaced on every initProAppPromo call; onBackPressed shows the exit dialog only once this
     * loader has a native ad.
     */
    public NativeAdLoader proAppPromo;
    public NullThrower proAppSession;
    /**
     * Read with a default of true, so the tour runs when the key is absent; it is written false
     * right after the tour starts.
     */
    public String firstTimeKey = "FIRST_TIME_INTRO";
    public NavDrawerHelper navigationController;
    private DialogManager dialogManager;
    /**
     * Double-press exit state: set by the first back press, cleared 2000 ms later, checked by the
     * next press.
     */
    boolean exitPressed = false;
    static {
        ExitGuard.crashOnTamper();
    }
    FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Looks up whichever fragment now sits in content_frame after a push or pop.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (current != null) {
                String name = current.getClass().getName();
                // Class names are compared exactly, so a subclass of either fragment matches
                // neither branch and leaves the drawer selection as it was.
                if (name.equals(DashboardFragment.class.getName())) {
                    // Show home screen
                    navigationController.setItemSelected(1, false);
                    navigationController.onAfterShow();
                } else if (name.equals(RecentFileFragment.class.getName())) {
                    // Show recent screen
                    navigationController.setItemSelected(3, false);
                    navigationController.onBeforeShow();
                }
            }
            // force activity to redraw toolbar
            MainActivity.this.invalidateOptionsMenu();
        }
    };

    private void confirmExit() {
        // Example: a press at 0 s shows the toast, a press at 1.5 s finishes; a press at 2.5 s
        // instead shows the toast again because the flag was already reset.
        if (exitPressed) {
            finish();
        } else {
            exitPressed = true;
            Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
            // Reset the exit flag after 2 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPressed = false;
                }
            }, 2000);
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public void initProAppPromo() {
        proAppPromo = new NativeAdLoader(this);
    }

    /**
     * Sends the drawer back to the home screen unless the dashboard is already showing; the null
     * check covers calls made before onCreate builds the drawer helper.
     */
    public void updateNavigation() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null && !fragment.getClass().getName().equals(DashboardFragment.class.getName())
                && navigationController != null) {
            navigationController.showHomeFragment();
        }
    }

    public void callBackPressedSuper() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 16061 refreshes navigation and still falls through to super; 11212 with
        // RESULT_OK shows a toast and returns early, so super never receives that result.
        if (requestCode == 16061) {
            updateNavigation();
        } else if (requestCode == 11212 && resultCode == RESULT_OK) {
            Toast.makeText(this, getString(R.string.feedback_sent), Toast.LENGTH_SHORT).show();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first; then a single back-stack entry or a
        // visible dashboard leads to the exit flow; anything else pops normally.
        if (navigationController.drawer != null && navigationController.drawer.isDrawerOpen())
            navigationController.drawer.closeDrawer();
        else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // Premium users go straight to the double-press exit; others see the exit dialog only
            // when the native ad has loaded, otherwise they also fall back to the double press.
            if (AppUtils.isPremium(this)) {
                confirmExit();
            } else {
                if (proAppPromo != null && proAppPromo.getNativeAd() != null) {
                    ExitDialog.show(this, proAppPromo);
                } else confirmExit();
            }
        } else if (getCurrentFragment() instanceof DashboardFragment) {
            if (AppUtils.isPremium(this)) {
                confirmExit();
            } else {
                if (proAppPromo != null && proAppPromo.getNativeAd() != null) {
                    ExitDialog.show(this, proAppPromo);
                } else confirmExit();
            }
        } else super.onBackPressed();
    }

    /*
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pes_activity_main);

        View rootLayout = findViewById(R.id.root_container);
        NavDrawerHelper.setFitsSystemWindowsCompat(rootLayout);
        /* set toolbar */
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        navigationController = new NavDrawerHelper(this);
        // The drawer must be set up here because the next lines dereference
        // navigationController.drawer.
        navigationController.setupDrawer(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        navigationController.drawer.setSelection(1, true);
        // Instantiate dialog manager
        dialogManager = new DialogManager(this);
        // Display product tour intro on first launch
        final PreferenceStore prefs = new PreferenceStore(this);
        // Runs 320 ms after creation; the preference is read inside the runnable and set false
        // after starting the tour, so the tour launches once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean firstTime = prefs.getBoolean(firstTimeKey, true);
                if (firstTime) {
                    Intent intent = new Intent(getApplication(), ProductTourActivity.class);
                    startActivity(intent);
                    // On first launch
                    prefs.putBoolean(firstTimeKey, false);
                }
            }
        }, 320);

        AppInitializer.initialize();
        // The ad manager loads with the application instance rather than the activity, then the
        // native ad loader is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                proAppManager = new InterstitialAdManager();
                proAppManager.loadAd(PESApp.getInstance());
                initProAppPromo();
            }
        }, 100);
    }

    /*
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.resetPrefs();
        if (proAppSession != null) {
            proAppSession.crash();
            throw null;
        }
        // Both ad managers are released; the shared image database is closed and its static
        // instance cleared, so the next user must open it again.
        if (proAppManager != null) {
            proAppManager.destroy();
        }
        if (secondaryProAppManager != null) {
            secondaryProAppManager.destroy();
        }
        // An exception from closing the database or removing the listener is caught and ignored,
        // and nothing runs after it.
        try {
            if (ImageDatabase.instance != null) {
                ImageDatabase.instance.close();
                ImageDatabase.instance = null;
            }
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        } catch (Exception e) {
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageAdRefresh(AdRefreshEvent messageEvent) {
        // Removing the sticky event first keeps a later register call from delivering the same
        // refresh again.
        EventBus.getDefault().removeStickyEvent(messageEvent);
        initProAppPromo();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final RecreateEvent messageEvent) {
        EventBus.getDefault().removeStickyEvent(messageEvent);
        // Recreating re-runs onCreate, so the drawer, tour check and delayed ad setup all run
        // again.
        recreate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageShowAd(ShowAdEvent messageEvent) {
        EventBus.getDefault().removeStickyEvent(messageEvent);
        // An event arriving before the delayed setup in onCreate has created the manager is
        // consumed and does nothing.
        if (proAppManager != null) {
            proAppManager.showAdWithInterval();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Drawer state is written into the bundle before super saves the rest; the helper passes
        // the bundle back to setupDrawer in onCreate.
        navigationController.drawer.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowDialog(ShowDialogEvent messageEvent) {
        EventBus.getDefault().removeStickyEvent(messageEvent);

        // The dialog is prepared and then shown; both steps are skipped if the manager has not
        // been created yet.
        if (dialogManager != null) {
            dialogManager.prepareDialog();
        }
        if (dialogManager != null) {
            dialogManager.showDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On registration EventBus delivers any sticky events posted while the activity was
        // stopped, so they are handled here on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After unregistering, new sticky events wait until the next onStart instead of reaching a
        // stopped activity.
        EventBus.getDefault().unregister(this);
    }
}
