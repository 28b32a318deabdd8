/*
 * Runs a camera screen that previews the camera, lets the user pick a filter from a horizontal
 * list or by flinging across the screen, and takes a photo at once or after a 3 or 6 second
 * countdown. onCreate builds the views and the tab bar, loads the filters from FilterItems and
 * selects the one stored in CropLayer state, then sets the camera facing from the
 * SOURCE_CAMERA_SETTINGS extra. The chosen filter lives in CropLayer state rather than in this
 * activity. After a capture, onImageSaved stores the saved path in EditorImageState, opens the
 * editor with all persistent states and finishes. onResume and onPause attach and detach the
 * camera state listener, resume and pause the preview, and raise and restore the UI thread
 * priority, while onStart and onStop start and stop the lifecycle tracker and register with the
 * event bus.
 */
package selfie.photo.editor.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;

import bellafen.imagepicker.GalleryActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.camera.settings.CameraFacing;
import selfie.photo.editor.camera.settings.FlashMode;
import selfie.photo.editor.menu.FilterItems;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cab.manager.CameraLifecycleTracker;
import selfie.photo.editor.ext.internal.cab.manager.CameraManager;
import selfie.photo.editor.ext.internal.cab.manager.ViewCam;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.ThreadPool;
import selfie.photo.editor.ext.internal.cmp.componentview.CameraSurfaceView;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEShowHideRelativeLayout;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.btn.GalrIntentBbtn;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.btn.ShutterButton;
import selfie.photo.editor.ext.internal.cmp.effect.CameraSettings;
import selfie.photo.editor.ext.internal.cmp.effect.CropLayer;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.filter.item.FilterItem;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.other.ImageUriHelper;
import selfie.photo.editor.other.LabelHolder;
import selfie.photo.editor.util.GridLines;

/**
 * Receives camera view state changes and camera manager results through the two listener
 * interfaces, and handles its own touch gestures through the GestureDetector built in onCreate.
 */
public class PESCamActivity extends BaseEditorActivity implements
    ViewCam.OnStateChangeListener,  CameraManager.Listener,
    GestureDetector.OnGestureListener {

  private ViewCam cameraView;
  private CameraSurfaceView cameraPreview;
  private SPEHRecycler filterList;
  private SPEShowHideRelativeLayout expandableView;
  private TabLayout tabLayout;

  /**
   * Flipped by the filter button: while true, the next click shows the filter list and turns the
   * chevron down; while false, it hides the list again.
   */
  private boolean filtersExpanded = true;

  private GestureDetector gestureDetector;
  private FastAdapter<FilterItem> filterAdapter;
  private CameraLifecycleTracker lifecycleTracker;
  private ItemAdapter<FilterItem> filterDataSet;

  /**
   * Set in onCreate; getDebugInfo reports the milliseconds elapsed since then.
   */
  private long startTime;

  private TextView counterText;
  /**
   * Non-null only while a countdown is pending: onFinish resets it to null, onPause cancels it and
   * onResume starts it again.
   */
  private CountDownTimer countDownTimer;
  private TextView filterNameText;
  private GridLines gridLines;

  /**
   * The same list that is added to the adapter, so an adapter position from
   * getCurrentFilterPosition indexes straight into it in onFling.
   */
  ArrayList<FilterItem> filterItems;

  static {
    ThreadPool.obtainId("OnResultSaving");
  }

  /*
   * On create
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startTime = System.currentTimeMillis();
    setContentView(R.layout.pes_camera_activity);

    // Without camera permissions a message is shown and finish() is called; finish only schedules
    // closing, so the rest of onCreate still runs.
    if (!AppUtils.hasPermissions(getApplicationContext(), AppUtils.getCameraPermissions())) {
      Toast.makeText(this, R.string.external_permission, Toast.LENGTH_SHORT).show();
      finish();
    }

    // Must come before the filter and camera setup, which use filterList and cameraView as bound
    // here.
    initViews();

    // The activity is its own gesture listener, so the touches passed on in onTouchEvent end up in
    // onFling.
    gestureDetector = new GestureDetector(this, this);

    // Filter
    filterDataSet = new ItemAdapter<>();
    filterAdapter = FastAdapter.with(filterDataSet);
    filterItems = FilterItems.getLutFilters();
    filterList.setAdapter(filterAdapter);
    filterDataSet.add(filterItems);
    // Single selection that may be cleared; getCurrentFilterPosition relies on at most one
    // selected entry.
    filterAdapter.withSelectable(true);
    filterAdapter.withMultiSelect(false);
    filterAdapter.withSelectWithItemUpdate(false);
    filterAdapter.withAllowDeselection(true);
    // Looks up where the filter stored in CropLayer state sits, so the list opens with that filter
    // selected and scrolled to the centre.
    int  index = filterList.findPosition(
        getStateHandler2().getState(CropLayer.class).getFilterItem(), filterDataSet.getAdapterItems());
    filterAdapter.select(index);
    filterList.centerOnPosition(index);
    // A tap stores the item in the shared CropLayer state and lets the list mark it; returning
    // true consumes the click.
    filterAdapter.withOnClickListener(new OnClickListener<FilterItem>() {
      @Override public boolean onClick(View v, IAdapter<FilterItem> adapter, FilterItem item,
          int position) {
        getStateHandler2().getState(CropLayer.class).setFilterItem(item);
        filterList.selectItem(item, filterDataSet);
        return true;
      }
    });

    // Camera
    cameraPreview = new CameraSurfaceView(this);
    // The surface view is created in code and handed to the camera view as its preview.
    cameraView.setPreview(cameraPreview);
    // Only the exact value SOURCE_CAMERA_SETTINGS_FOR_SELFIE picks MAIN_SIDE; a missing extra or
    // any other value falls back to REAR_SIDE.
    String source =  getIntent().getStringExtra("SOURCE_CAMERA_SETTINGS");

    if (source != null && source.equals("SOURCE_CAMERA_SETTINGS_FOR_SELFIE")) {
      cameraView.setCameraFacing(CameraFacing.MAIN_SIDE);
    } else {
      cameraView.setCameraFacing(CameraFacing.REAR_SIDE);
    }
    // Starts in SELF_ACTING flash, which matches the flash_auto icon given to the third tab in
    // setupTabs.
    setFlashMode(FlashMode.SELF_ACTING);

    try {
      // The tracker from persistent CameraSettings is handed to the camera manager singleton; if
      // this throws, the error is reported with debug info and lifecycleTracker stays null, which
      // onStart and onStop check for.
      lifecycleTracker = getStateHandler2().getPersistentState(CameraSettings.class).getTracker();
      CameraManager.getInstance().setLifecycleTracker(lifecycleTracker);
    } catch (Exception e) {
      ErrorReporter.describeAndReport(e, PESCamActivity.this.getDebugInfo().toString());
    }
  }

  /**
   * Returns the position of the single selected filter, or 0 when nothing is selected or reading
   * fails. It parses the string form of the first entry of getSelections(), so a selection set
   * holding 4 gives 4.
   */
  public int getCurrentFilterPosition() {
    int selected = 0;
    try {
      if (filterAdapter.getSelectedItems().size() > 0) {
        selected = Integer.parseInt(filterAdapter.getSelections().toArray()[0].toString());
      }
    }catch (Exception e){
      ErrorReporter.describe(e);
    }
     return selected;
  }

  /**
   * Builds an object holding CamDebugInfo with the elapsed time, camera view and preview log info,
   * the filter position and the state handler JSON, writing "null" for each missing part. If a
   * step throws, the error is described and an empty outer object is returned, because the inner
   * object is attached only at the end.
   */
  public JSONObject getDebugInfo() {
    JSONObject jsonObject = new JSONObject();
    try {
      JSONObject innerjson = new JSONObject();
      innerjson.put("timeStamp", System.currentTimeMillis() - startTime);
      innerjson.put("cameraView", cameraView == null ? "null" : cameraView.getLogInfo());
      innerjson.put("toolListAdapterPos",
          filterAdapter == null ? "null" : getCurrentFilterPosition());
      innerjson.put("preview", cameraPreview == null ? "null" : cameraPreview.getLogInfo());
      innerjson.put("getStateHandler()",
          getStateHandler2() != null ? getStateHandler2().toJson() : "null");
      jsonObject.put("CamDebugInfo", innerjson);
    } catch (Exception e) {
      ErrorReporter.describe(e);
    }

    return jsonObject;
  }

  /**
   * Adds four tabs in a fixed order: camera switch, timer, flash and grid. Their positions 0 to 3
   * are what tabSelectedListener maps to actions, so any reordering here must be matched there.
   */
  public void setupTabs() {
    tabLayout = (TabLayout) findViewById(R.id.button_tab_for_chang_setting);

    addTab(tabLayout, IconFactory.createWhiteIconSized(CommunityMaterial.Icon.cmd_camera_switch, 24));
    addTab(tabLayout, IconFactory.createWhiteIconSized(CommunityMaterial.Icon.cmd_timelapse, 24));
    addTab(tabLayout, IconFactory.createWhiteIconSized(CommunityMaterial.Icon.cmd_flash_auto, 24));
    addTab(tabLayout, IconFactory.createWhiteIconSized(CommunityMaterial.Icon.cmd_grid_off, 24));

    tabLayout.addOnTabSelectedListener(tabSelectedListener);
  }

  /**
   * Binds every view field, builds the tabs and wires the filter, shutter and gallery buttons; the
   * layout must already be set.
   */
  private void initViews() {
    ShutterButton takePictureButton = (ShutterButton) findViewById(R.id.shutterButton);
    ImageButton pickGalleryButton = (GalrIntentBbtn) findViewById(R.id.galleryButton);
    cameraView = (ViewCam) findViewById(R.id.cameraView);
    filterList = (SPEHRecycler) findViewById(R.id.filterList);
    expandableView = (SPEShowHideRelativeLayout) findViewById(R.id.expandableView);
    counterText = (TextView) findViewById(R.id.counter_start);
    filterNameText = (TextView) findViewById(R.id.filter_name);
    gridLines = (GridLines) findViewById(R.id.grid_lines);

    setupTabs();

    LinearLayout filterbutton = (LinearLayout) findViewById(R.id.show_filter_button);
    ImageView style_image =  (ImageView) findViewById(R.id.style_image);
    style_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_filters));
    final ImageView filterButton =  (ImageView) findViewById(R.id.filter_button);
    filterButton.setImageDrawable(IconFactory
        .createWhiteIconLarge(CommunityMaterial.Icon.cmd_chevron_up));

    filterbutton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(filtersExpanded) {
          filtersExpanded = false;
          setFiltersVisible(true);
          filterButton.setImageDrawable(IconFactory
              .createWhiteIconLarge(CommunityMaterial.Icon.cmd_chevron_down));

        }else{
          filtersExpanded = true;
          setFiltersVisible(false);
          filterButton.setImageDrawable(IconFactory
              .createWhiteIconLarge(CommunityMaterial.Icon.cmd_chevron_up));
        }
      }
    });

    takePictureButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Once a timer mode is chosen, the shutter starts a countdown that captures when it ends;
        // otherwise it captures at once.
        if(timelapseRunning){
          startCountdown();
        }else {
          takePicture();
        }
      }
    });

    pickGalleryButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openGallery();
      }
    });
  }

  /**
   * Pauses the preview and then drops this listener so no state callbacks arrive while paused,
   * cancels any pending countdown and restores the priority saved in onResume.
   */
  @Override protected void onPause() {
    if (cameraView != null) {
      cameraView.pause();
      cameraView.setOnStateChangeListener(null);
    }

    if (countDownTimer != null) {
      countDownTimer.cancel();
    }

    Thread.currentThread().setPriority(threadPriority);

    super.onPause();
  }

  @Override protected void onResume() {
    super.onResume();

    // Saves the UI thread's current priority before raising it to the maximum, so onPause can put
    // it back.
    threadPriority = Thread.currentThread().getPriority();
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

    if (cameraView != null) {
      cameraView.setOnStateChangeListener(this);
      cameraView.resume();
    }

    // Restarts a timer that onPause cancelled; CountDownTimer.start counts from the full delay
    // again, not from where it stopped.
    if (countDownTimer != null) {
      countDownTimer.start();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Starts the tracker before super.onStart; any event bus registration error is ignored so the
   * activity still starts.
   */
  @Override protected void onStart() {
    if (lifecycleTracker != null) {
      lifecycleTracker.start();
    }
    super.onStart();

    try {
      getEventBus().register(this);
    } catch (Exception ex) {
      //ignore
    }
  }

  /**
   * Mirrors onStart: stops the tracker, releases the camera manager singleton while reporting
   * failures with debug info, and unregisters from the event bus.
   */
  @Override protected void onStop() {
    if (lifecycleTracker != null) {
      lifecycleTracker.stop();
    }

    try {
      CameraManager.getInstance().release(true);
    } catch (Exception e) {
      ErrorReporter.describeAndReport(e, PESCamActivity.this.getDebugInfo().toString());
    }

    try {
      getEventBus().unregister(this);
    } catch (Exception ex) {
      //ignore
    }
    super.onStop();
  }

  @TargetApi(Build.VERSION_CODES.KITKAT) @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Reapplies the camera view's system UI flags each time the window regains focus.
    if (hasFocus) {
      cameraView.setSystemUiVisibility(1284);
    }
  }

  /**
   * Receives only touches that no child view consumed and passes them to the gesture detector; of
   * its callbacks, only onFling acts.
   */
  public boolean onTouchEvent(MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  @Override public boolean onDown(MotionEvent e) {

    return false;
  }

  @Override public void onShowPress(MotionEvent e) {
  }

  @Override public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
    return false;
  }

  @Override public void onLongPress(MotionEvent e) {

  }

  /**
   * A horizontal fling longer than 50 pixels moves one filter: right to left selects the next,
   * left to right the previous. For example, with filter 2 selected, e1.x 400 and e2.x 300 differ
   * by 100, which is more than 50, so filter 3 is stored in CropLayer state, selected, centred and
   * its name flashed. At the last or first filter nothing changes. Exceptions are reported and the
   * fling still counts as consumed.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

    try {
      // Fling right to left
      if ((e1.getX() - e2.getX()) > 50) {
        int selected = getCurrentFilterPosition();
        if (selected + 1 < filterItems.size()){
          FilterItem nextItem = filterItems.get(selected+1);
          getStateHandler2().getState(CropLayer.class).setFilterItem(nextItem);
          // Clears the old selection first so only one item stays selected, which keeps
          // getCurrentFilterPosition's single-entry reading correct.
          filterAdapter.deselect();
          filterAdapter.select(selected+1);
          filterList.centerOnPosition(selected+1);
          showFilterName(nextItem);
        }

        return true;
      }

      // Fling left to right
      if ((e2.getX() - e1.getX()) > 50) {
        int selected = getCurrentFilterPosition();
        if (selected -1 >= 0){
          FilterItem prevItem = filterItems.get(selected-1);
          getStateHandler2().getState(CropLayer.class).setFilterItem(prevItem);
          filterAdapter.deselect();
          filterAdapter.select(selected-1);
          filterList.centerOnPosition(selected-1);
          showFilterName(prevItem);
        }
      }
    } catch (Exception e) {
      ErrorReporter.describeAndReport(e, PESCamActivity.this.getDebugInfo().toString());
    }

    return true;
  }

  public void openGallery() {
    IntentHelper.pickImage(this);
  }

  /**
   * Any facing other than MAIN_SIDE, REAR_SIDE included, switches to MAIN_SIDE.
   */
  public void switchCamera() {
    switch (cameraView.getCameraFacing()) {
      case MAIN_SIDE: {
        cameraView.setCameraFacing(CameraFacing.REAR_SIDE);
        break;
      }
      default: {
        cameraView.setCameraFacing(CameraFacing.MAIN_SIDE);
        break;
      }
    }
  }

  /**
   * Captures to the output path from persistent CameraSettings and passes this activity as the
   * listener, whose onImageSaved then opens the editor.
   */
  public void takePicture() {
    CameraSettings settings = getStateHandler2().getPersistentState(CameraSettings.class);
    cameraView.capture(settings.getOutputFilePath(), this);
  }

  public void startCountdown(){
    // Ticks every 1000 ms with the remaining whole seconds, then clears the counter and captures.
    // Each call replaces any running timer.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // The delay comes from toggleTimer, and the first tick shows the whole seconds left.
    countDownTimer = new CountDownTimer(timelapseDelayMs, 1000) {
      public void onTick(long millisUntilFinished) {
        counterText.setText("" + millisUntilFinished / 1000);
      }

      public void onFinish() {
        // Cleared before capturing so onResume cannot restart a finished timer.
        countDownTimer = null;
        counterText.setText("");
        takePicture();
      }
    };

    countDownTimer.start();
  }

  /**
   * Acts only on a successful result with request code 100. The first selected image's path goes
   * to IntentHelper.openImageFile and this activity finishes; an empty or missing selection shows
   * an error toast instead.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      if (requestCode == 100) {
        if (requestCode == 100) {
          ArrayList<Uri> selectedImages = GalleryActivity.getSelectedImages(data);
          if (selectedImages != null && selectedImages.size() > 0) {
            Uri uri = selectedImages.get(0);
            IntentHelper.openImageFile(this, ImageUriHelper.getPathFromUri(PESApp.getInstance(), uri));
            finish();
          } else {
            Toast.makeText(this, ResourceHelper.getString(R.string.unable_to_process_request),
                Toast.LENGTH_SHORT).show();
          }
        }
      }
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    setResult(RESULT_CANCELED);
  }

  /**
   * Reselecting a tab runs the same action as selecting it, so repeated taps on one tab keep
   * cycling its setting; unselecting does nothing.
   */
  TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
    @Override public void onTabReselected(TabLayout.Tab tab) {
      onTabSelected(tab);
    }

    @Override public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override public void onTabSelected(TabLayout.Tab tab) {
      switch (tab.getPosition()) {
        case 0:
          switchCamera();
          return;
        case 1:
          toggleTimer(tab);
          return;
        case 2:
          toggleFlash(tab);
          return;
        case 3:
          toggleGrid(tab);
          return;
        default:
          return;
      }
    }
  };

  /**
   * Flipped by toggleGrid: true goes with the grid_off icon, and a toggle from true shows the grid
   * lines.
   */
  boolean gridVisible = true;
  /**
   * Timer cycle state for toggleTimer: 1 means no timer, 2 means the 3 s delay is active and 0
   * means the 6 s delay is active.
   */
  public int timelapseMode=1;
  /**
   * Countdown length for startCountdown. The shutter only counts down after toggleTimer has set
   * timelapseRunning, and that same call overwrites this value with 3100 or 6100.
   */
  private long timelapseDelayMs=3000 ;
  boolean timelapseRunning = false;


  /**
   * Runs on the main thread for each LabelHolder posted to the event bus while the activity is
   * registered between onStart and onStop, and shows its label as a long toast.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void showToast(LabelHolder message) {
    Toast.makeText(this,message.label,Toast.LENGTH_LONG).show();


  }
  /**
   * Cycles SELF_ACTING to OFF to ON and back to SELF_ACTING, changing the tab icon to match. Any
   * mode other than SELF_ACTING and ON leads to ON.
   */
  public void toggleFlash(TabLayout.Tab tab) {
    ImageView imgCamera = ((ImageView) tab.getCustomView().findViewById(R.id.camera_icon_more));
    switch (cameraView.getFlashMode()) {
      case SELF_ACTING: {
        setFlashMode(FlashMode.OFF);
        imgCamera.setImageDrawable(IconFactory
            .createGreyTitleIcon(CommunityMaterial.Icon.cmd_flash_off));
        imgCamera.setColorFilter(ContextCompat.getColor(this, R.color.white));
        break;
      }
      case ON:
        setFlashMode(FlashMode.SELF_ACTING);
        imgCamera.setImageDrawable(
            IconFactory.createGreyTitleIcon(CommunityMaterial.Icon.cmd_flash_auto));
        imgCamera.setColorFilter(ContextCompat.getColor(this, R.color.white));
        return;
      default:
        setFlashMode(FlashMode.ON);
        imgCamera.setImageDrawable(
            IconFactory.createGreyTitleIcon(CommunityMaterial.Icon.cmd_flash));
        imgCamera.setColorFilter(ContextCompat.getColor(this, R.color.white));
        return;
    }
  }

  /**
   * Swaps the tab icon between grid and grid_off and shows or removes the grid lines; GONE also
   * takes them out of the layout.
   */
  public void toggleGrid(TabLayout.Tab tab) {
    ImageView imgGrid = ((ImageView) tab.getCustomView().findViewById(R.id.camera_icon_more));
    if(gridVisible) {
      gridVisible=false;
      imgGrid.setImageDrawable(IconFactory
          .createGreyTitleIcon(CommunityMaterial.Icon.cmd_grid));
      imgGrid.setColorFilter(ContextCompat.getColor(this, R.color.white));
      gridLines.setVisibility(View.VISIBLE);
    } else {
      gridVisible=true;
      imgGrid.setImageDrawable(
          IconFactory.createGreyTitleIcon(CommunityMaterial.Icon.cmd_grid_off));
      imgGrid.setColorFilter(ContextCompat.getColor(this, R.color.white));
      gridLines.setVisibility(View.GONE);
    }

  }

  /**
   * Each tab uses the shared custom layout; the toggles later replace its camera_icon_more image,
   * and the timer tab also writes to its num_text label.
   */
  public void addTab(TabLayout tabLayout, IconicsDrawable icon) {
    TabLayout.Tab tab = tabLayout.newTab();
    tab.setCustomView(R.layout.pes_icon_layout_for_camera);
    ((ImageView) tab.getCustomView().findViewById(R.id.camera_icon_more)).setImageDrawable(icon);
    tabLayout.addTab(tab);
  }

  /**
   * Steps mode 1 to 2 to 0 and back to 1, setting the delay label, showing the counter with its
   * starting number and setting timelapseRunning so the shutter counts down first.
   */
  public void toggleTimer(TabLayout.Tab tab) {
    View customView = tab.getCustomView();
    ImageView imgcam = ( ImageView) customView.findViewById(R.id.camera_icon_more);
    TextView numtxt = ( TextView) customView.findViewById(R.id.num_text);
    if (timelapseMode == 1) {
      imgcam.setImageDrawable(
          IconFactory.createGreyTitleIcon(CommunityMaterial.Icon.cmd_timelapse));
      imgcam.setColorFilter(ContextCompat.getColor(this, R.color.white));
      numtxt.setText("3s");
      counterText.setVisibility(View.VISIBLE);
      counterText.setText("3");
      // 100 ms over the shown seconds so the first tick still prints 3: 3100 / 1000 gives 3 by
      // integer division, while a tick a little under 3000 would print 2.
      timelapseDelayMs=3100;
      timelapseMode=2;
      timelapseRunning=true;
    } else if (timelapseMode == 2) {
      imgcam.setImageDrawable(
          IconFactory.createGreyTitleIcon(CommunityMaterial.Icon.cmd_timelapse));
      imgcam.setColorFilter(ContextCompat.getColor(this, R.color.white));
      numtxt.setText("6s");
      counterText.setVisibility(View.VISIBLE);
      counterText.setText("6");
      timelapseDelayMs=6100;
      timelapseMode=0;
      timelapseRunning=true;
    } else {
      timelapseMode=1;
      imgcam.setImageDrawable(
          IconFactory.createGreyTitleIcon(CommunityMaterial.Icon.cmd_timelapse));
      imgcam.setColorFilter(ContextCompat.getColor(this, R.color.white));
      numtxt.setText("");
      counterText.setVisibility(View.GONE);
      timelapseRunning=false;
    }
  }


   /**
    * Passes the request to the camera view and returns the mode the view reports back.
    */
   private FlashMode setFlashMode(FlashMode mode) {
    FlashMode new_mode = cameraView.setFlashMode(mode);
    return new_mode;
  }

  public void setFiltersVisible(boolean visible){
   if(visible) expandableView.show();
   else expandableView.hide();
  }

  /**
   * Receives the saved image path and passes it on with keepSource set to true.
   */
  @Override public void onImageSaved(String s) {
    selectFilter(s,true);
  }

  /**
   * Stores the source in persistent EditorImageState, starts the editor with all persistent states
   * and finishes, so going back from the editor does not land on this camera screen.
   */
  public void selectFilter(String filter, boolean keepSource) {
    getStateHandler2().getPersistentState(EditorImageState.class).setSource(filter, keepSource);
    IntentHelper.openEditor(PESCamActivity.this,
        getStateHandler2().getPersistentStates());
    finish();
  }

  /**
   * Shows the name at full opacity and fades it out over 1200 ms. setFillAfter keeps it
   * transparent afterwards while the view stays VISIBLE, so each call restarts the fade from
   * opaque.
   */
  public  void showFilterName(FilterItem item){
    filterNameText.setVisibility(View.VISIBLE);
    Animation animation1 = new AlphaAnimation(1f,0f);
    animation1.setDuration(1200);
    animation1.setFillAfter(true);
    filterNameText.setText(item.name);
    filterNameText.startAnimation(animation1);
  }

  /**
   * Returns the debug information of the given context if it is a camera activity,
   * otherwise an empty object.
   */
  public static JSONObject getDebugInfo(Context context) {
    if(context instanceof  PESCamActivity) {
      return ((PESCamActivity)context).getDebugInfo();
    }

    return  new JSONObject();
  }

  @Override public void onError(Exception exception) {

  }

  @Override public void onFailure(CameraManager.Failure error) {

  }

  /**
   * The starting value 5 equals Thread.NORM_PRIORITY; onResume overwrites it with the actual
   * priority before onPause restores it.
   */
  private int threadPriority = 5;
}
