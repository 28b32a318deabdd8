/*
 * Drives the home screen: it shows a rotating asset background, a grid of home items and an
 * optional native ad, and routes each tapped item to camera, editor, magazine, store or collage
 * screens. Before entering a screen that needs permissions, onItemClick sets permissionMode and
 * calls withPermission, which stores a PermissionCallback and asks EasyPermissions for the
 * matching set. The system result comes back through onRequestPermissionsResult to
 * onPermissionsGranted or onPermissionsDenied, which either run the stored callback or end the
 * activity. Images picked for a collage return through onActivityResult with request code 102, and
 * an interstitial ad may delay opening the collage.
 */
package selfie.photo.editor.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import bellafen.imagepicker.GalleryActivity;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.activity.MainActivity;
import selfie.photo.editor.adapter.HomeAdapter;
import selfie.photo.editor.collages.activity.CollageActivity;
import selfie.photo.editor.collages.activity.OptionMagzineActivity;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.i.AppInfo;
import selfie.photo.editor.other.ImageUriHelper;
import selfie.photo.editor.proapp.InAppActivity;
import selfie.photo.editor.proapp.InterstitialAdManager;
import selfie.photo.editor.proapp.NativeBannerAdLoader;
import selfie.photo.editor.util.HomeItemProvider;

public class DashboardFragment extends Fragment implements HomeAdapter.HomeItemListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    public MainActivity activity;
    Toolbar toolbar;
    RecyclerView recyclerView;
    NativeBannerAdLoader nativeAd;
    /**
     * Pending action from the most recent withPermission call; onPermissionsGranted runs it once
     * the full permission set is held.
     */
    public PermissionCallback permissionCallback;
    /**
     * Selects the permission set in getRequiredPermissions; 0 is the starting value and falls back
     * to the camera set.
     */
    public int permissionMode = 0;
    public int storagePermissionMode = 1;
    public int cameraPermissionMode = 2;
    public ImageView imageView;
    private ArrayList<String> backgroundImages = new ArrayList<>();
    private int backgroundIndex = 0;

    /**
     * Chooses one of three asset images from a counter stored under BG_COUNTER and advances that
     * counter for the next call.
     */
    private void loadBackground() {
        if (backgroundImages.size() == 0) {
            backgroundImages.add("dashboard_backgrounds/image1.jpg");
            backgroundImages.add("dashboard_backgrounds/image2.jpg");
            backgroundImages.add("dashboard_backgrounds/image3.jpg");
        }

        // Rotate through the background images on each launch
        backgroundIndex = PESApp.getInstance().getComponent().getInt("BG_COUNTER", 0);
        // The stored counter cycles modulo 3: a read of 2 shows image3 and writes 0, so the
        // following call shows image1.
        PESApp.getInstance().getComponent().putInt("BG_COUNTER", (backgroundIndex + 1) % 3);
        // Guards against a stored value outside the list, such as one written while the list was
        // shorter, by falling back to the first image.
        if (backgroundIndex >= backgroundImages.size()) {
            backgroundIndex = 0;
        }
        String assetPath = backgroundImages.get(backgroundIndex);

        RequestBuilder<Drawable> abc = Glide.with(this)
                .load(Uri.parse("file:///android_asset/" + assetPath));

        abc.apply(new RequestOptions().centerCrop());
        abc.into(imageView);
    }

    @Override
    public void onItemClick(AppInfo item) {
        int id = item.categoryId;
        if (id == 1) {
            if (AppUtils.hasPermissions(getContext(), AppUtils.getCameraPermissions())) {
                IntentHelper.openCamera(activity);
            } else {
                permissionMode = cameraPermissionMode;
                withPermission(new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        IntentHelper.openCamera(activity);
                    }
                });
            }
        } else if (id == 2) {
            if (AppUtils.hasPermissions(getContext(), AppUtils.getStoragePermissions())) {
                showDemoDialog();
            } else {
                permissionMode = storagePermissionMode;
                withPermission(new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        showDemoDialog();
                    }
                });
            }

        } else if (id == 3) {
            if (AppUtils.hasPermissions(getContext(), AppUtils.getStoragePermissions())) {
                Intent intent = new Intent(activity, OptionMagzineActivity.class);
                activity.startActivity(intent);
            } else {
                permissionMode = storagePermissionMode;
                withPermission(new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, OptionMagzineActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }
        } else if (id == 4) {
            // The store screen needs no permission, so it opens directly.
            Intent intent = new Intent(activity, InAppActivity.class);
            activity.startActivity(intent);
        } else if (id == 5) {
            if (AppUtils.hasPermissions(getContext(), AppUtils.getStoragePermissions())) {
                // Request code 102 is the one onActivityResult sends to openCollage.
                IntentHelper.pickImageFromFragment(this, 15, 2, 102);
            } else {
                permissionMode = storagePermissionMode;
                withPermission(new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        IntentHelper.pickImageFromFragment(DashboardFragment.this, 15, 2, 102);
                    }
                });
            }
        }
    }


    /**
     * Shows the demo-or-gallery choice only the first time: the flag is cleared before the dialog
     * appears, so every later call, and a dismissed dialog, goes straight to the gallery picker.
     */
    public void showDemoDialog() {
        if (PESApp.getInstance().getComponent().getBoolean("DEMO_IMAGE_DIALOG", true)) {
            PESApp.getInstance().getComponent().putBoolean("DEMO_IMAGE_DIALOG", false);
            new AlertDialog.Builder(getActivity()).setMessage(R.string.try_demo_msg).setPositiveButton(R.string.demo_photo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IntentHelper.openDemo(getActivity());
                }
            }).setNegativeButton(R.string.gallery_photo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IntentHelper.pickImageFromFragment(DashboardFragment.this);
                }
            }).show();
        } else {
            IntentHelper.pickImageFromFragment(this);
        }
    }

    /**
     * Request code 101 ties this method to the permission request below; when EasyPermissions runs
     * it again after a full grant, its return value is ignored, and the pending callback runs from
     * onPermissionsGranted instead.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(101)
    public boolean checkPermission() {
        String[] perms = getRequiredPermissions();
        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(getActivity(), perms)) {
            return true;
        }
        pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, getString(R.string.camera_and_external), 101, perms);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Cancelled or failed results are ignored whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Request 100 returns gallery picks; only the first selected image is converted to
                // a file path and opened in the editor.
                if (GalleryActivity.getSelectedImages(data) != null) {
                    Uri imageUri = GalleryActivity.getSelectedImages(data).get(0);
                    String path = ImageUriHelper.getPathFromUri(PESApp.getInstance(), imageUri);
                    IntentHelper.openImageFile(activity, path);
                }
            } else if (requestCode == 102) {
                // If an interstitial is shown, opening the collage waits until it is dismissed;
                // the listener then clears itself so a later dismissal does not open the collage
                // again.
                if (activity.proAppManager != null && activity.proAppManager.showAdWithInterval()) {
                    activity.proAppManager.setDismissListener(new InterstitialAdManager.OnAdDismissedListener() {
                        @Override
                        public void onDismissed() {
                            openCollage(data);
                            activity.proAppManager.setDismissListener(null);
                        }
                    });
                } else {
                    openCollage(data);
                }

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pes_dash_board_laout, container, false);
        // The host is cast to MainActivity; the drawer, ad manager and finish calls in this class
        // rely on that type.
        activity = (MainActivity) getActivity();
        toolbar = view.findViewById(R.id.action_bar_toolbar);

        toolbar.setNavigationIcon(IconFactory.createCompactIcon(CommunityMaterial.Icon.cmd_menu));
        activity = (MainActivity) getActivity();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.navigationController.drawer.openDrawer();
            }
        });

        imageView = (ImageView) view.findViewById(R.id.image_view);
        loadBackground();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin = AppUtils.getStatusBarHeight(getActivity());
            AppUtils.setTranslucentStatusBar(getActivity());
            AppUtils.setStatusBarColor2(getActivity(), Color.TRANSPARENT);
        }


        recyclerView = view.findViewById(R.id.recyclerView);
        HomeAdapter homeItemListener = new HomeAdapter(getActivity(), HomeItemProvider.getHomeItems(), this);
        recyclerView.setAdapter(homeItemListener);


        // Three columns where item 0 spans two: row one holds items 0 and 1, and every later row
        // holds three single-span items.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    case 2:
                        return 1;
                    case 3:
                        return 1;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);


        LinearLayout llBackground = (LinearLayout) view.findViewById(R.id.native_ad_container);

        // Only show the native ad when the screen is taller than 450dp
        if (AppUtils.getScreenHeight() > com.mikepenz.materialize.holder.DimenHolder.fromDp(450).asPixel(getActivity())) {

            nativeAd = new NativeBannerAdLoader();
            nativeAd.showBannerAd(getContext(), llBackground);
        } else {
            llBackground.setVisibility(View.GONE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null) {
                getActivity().getWindow().setNavigationBarColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated checkPermission.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (permissionCallback != null) {
            String[] perms2 = getRequiredPermissions();
            boolean abc = pub.devrel.easypermissions.EasyPermissions.hasPermissions(activity, perms2);
            if (abc) {
                permissionCallback.onGranted();
            } else {
                Toast.makeText(activity, R.string.camera_and_external, Toast.LENGTH_LONG).show();
                activity.finish();
            }
        }
    }

    /**
     * Mode 2 gives the camera set, mode 1 the storage set, and any other value, including the
     * initial 0, gives the camera set.
     */
    public String[] getRequiredPermissions() {
        if (permissionMode == cameraPermissionMode) {
            return AppUtils.getCameraPermissions();
        } else if (permissionMode == storagePermissionMode) {
            return AppUtils.getStoragePermissions();
        }
        return AppUtils.getCameraPermissions();
    }

    public interface PermissionCallback {
        void onGranted();
    }

    public void openCollage(Intent data) {
        // Requires a non-null, non-empty selection; the collage screen receives the URIs and their
        // count.
        if (GalleryActivity.getSelectedImages(data) != null && GalleryActivity.getSelectedImages(data).size() > 0) {
            Intent intent = new Intent(activity, CollageActivity.class);
            intent.putParcelableArrayListExtra("COLLAGE_URIS", GalleryActivity.getSelectedImages(data));
            intent.putExtra("COLLAGE_IMAGE_SIZE", GalleryActivity.getSelectedImages(data).size());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Permanently denied permissions lead to the app settings dialog; an ordinary denial
        // finishes the hosting activity.
        boolean abc = pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(this, perms);
        if (abc) {
            new pub.devrel.easypermissions.AppSettingsDialog.Builder(this).build().show();
        } else {
            activity.finish();
        }
    }

    public void withPermission(PermissionCallback callback) {
        // The callback must be stored before the request starts, because an asynchronous grant
        // reaches it only through this field.
        permissionCallback = callback;
        boolean hasPermission = checkPermission();
        // When the permissions are already held, the callback runs immediately and no request is
        // made.
        if (hasPermission && callback != null) {
            callback.onGranted();
        }
    }
}
