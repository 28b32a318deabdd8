package selfie.photo.editor.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bellafen.imagepicker.GalleryActivity;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.activity.DemoImageActivity;
import selfie.photo.editor.activity.PESCamActivity;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.other.ImageUriHelper;
import selfie.photo.editor.other.ItemListParcel;

public class IntentHelper {

    public static void openDemo(final Context context){
        Intent intent = new Intent(context, DemoImageActivity.class);
        context.startActivity(intent);
    }

    /**
     * The selection travels under the "SOURCE_IMAGE_SETTINGS" extra. The result comes back to the
     * activity's onActivityResult with request code 102.
     */
    public static void openEditor(Activity activity, ItemListParcel selectedImages){
        Intent intent = new Intent(activity, PESEditActivity.class);
        intent.putExtra("SOURCE_IMAGE_SETTINGS",selectedImages);
        activity.startActivityForResult(intent, 102);
    }
    public static void shareImageToPackage(Context context, String filePath, String packageName) {
        File imageFile = new File(filePath);
        Intent shareIntent = new Intent();

        if (packageName != null) {
            shareIntent.setPackage(packageName);
        }

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share file " + imageFile.getName());
        shareIntent.setType("image/*");
        shareIntent.putExtra("SELFIE_PHOTO_EDITOR", "SELFIE_PHOTO_EDITOR");
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The authority is the app's package name plus ".provider"; for a package "a.b" it is
            // "a.b.provider". It must match a FileProvider declared in the manifest, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);
        } else {
                /*If sdk version is lower than Android M then uri as file uri.*/
            uri = Uri.fromFile(imageFile);
        }
        // Permissions are granted before startActivity so the receiving app can read the content
        // Uri when it opens it.
        AppUtils.grantUriPermissionsToApps(context, shareIntent, uri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(shareIntent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }
    }
    public static void shareImage(final String imageFilePath, Context context) {
        shareImageToPackage(context, imageFilePath, null);
    }
    /**
     * imageCount caps the gallery selection through the "MAX_IMAGE_SELECTION" extra. The caller's
     * request code identifies the result in onActivityResult.
     */
    public static void pickImage(Activity activity, int imageCount, int filterSelectedCount,int imageRequestSource) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("MAX_IMAGE_SELECTION", imageCount);
        activity.startActivityForResult(intent, imageRequestSource);
    }
    /**
     * Shortcut that allows a single image and uses request code 100.
     */
    public static void pickImage(Activity activity) {
                Intent intent = new Intent(activity, GalleryActivity.class);
                intent.putExtra("MAX_IMAGE_SELECTION", 1);
                activity.startActivityForResult(intent, 100);
    }
    /**
     * Starting from the fragment delivers the result to the fragment's own onActivityResult rather
     * than only to its activity.
     */
    public static void pickImageFromFragment(Fragment fragment, int imageCount, int filterSelectedCount,int imageRequestSource) {
        Intent intent = new Intent(fragment.getActivity(), GalleryActivity.class);
        intent.putExtra("MAX_IMAGE_SELECTION", imageCount);
        fragment.startActivityForResult(intent, imageRequestSource);
    }
    public static void pickImageFromFragment(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), GalleryActivity.class);
        intent.putExtra("MAX_IMAGE_SELECTION", 1);
        fragment.startActivityForResult(intent, 100);
    }
    public static void viewImage(String imagePath, Context context) {
        File imageFileToView = new File(imagePath);
        Intent intent = new Intent();

        intent.putExtra("SELFIE_PHOTO_EDITOR", "SELFIE_PHOTO_EDITOR");
        intent.setAction(Intent.ACTION_VIEW);
        Uri fileUrl= null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fileUrl = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToView);
        } else {
            //If sdk version is lower than Android M then uri as file uri.
            fileUrl = Uri.fromFile(imageFileToView);
        }
        intent.setDataAndType(fileUrl, "image/*");
        AppUtils.grantUriPermissionsToApps(context, intent, fileUrl);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true when the package manager finds the package. It returns false only on
     * NameNotFoundException; other exceptions propagate.
     */
    public static Boolean isPackageInstalled(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Checking installation first means a missing target app gets the toast without any share
     * intent being built.
     */
    public static void shareFileToPackage(Context context, String targetFilePath, String targetPackage) {
        if (IntentHelper.isPackageInstalled(context, targetPackage)) {
            IntentHelper.shareImageToPackage(context, targetFilePath, targetPackage);
        } else {
            // Package not found on device
            Toast.makeText(context, R.string.app_not_found, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The shared text is the scanner_tip string followed by a store details link built from this
     * app's package name. Any failure is silently ignored.
     */
    public static void shareApp(Activity activity) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.scanner_tip) + "\n\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_with_friends)));
        } catch (Exception e) {

        }
    }
    /**
     * An empty or null path does nothing.
     */
    public static void openImageFile(Activity activity, String imagePath){
        if (TextUtils.isEmpty(imagePath)){
            return;
        }
//            if the image path is not there then we have to get the path of the image.
        if (! new File(imagePath).exists()){
            // A path that is not an existing file is treated as a Uri string and resolved to a
            // real path. If it cannot be resolved to an existing file, the problem is reported and
            // the editor does not open.
            Uri uri = Uri.parse(imagePath);
            imagePath = ImageUriHelper.getPathFromUri(PESApp.getInstance(), uri);
            if (imagePath == null || ! new File(imagePath).exists()){
                ErrorReporter.describe(new RuntimeException("File not found: " + imagePath));
                return;
            }
        }

        // The editor receives a one-element list holding a single EditorImageState, through
        // openEditor with request code 102.
        EditorImageState editorImageState = new EditorImageState();
        editorImageState.setSourcePath(imagePath);
        List<PersistentState> extStates = new ArrayList<>();
        extStates.add(editorImageState);
        IntentHelper.openEditor(activity, new ItemListParcel(extStates));
    }

    public static void openMarket(Context context) {
        String packageName = PESApp.getInstance().getPackageName();
        // The market: scheme opens this app's listing in any store app that handles it. Without
        // one, ActivityNotFoundException leads to the unable_to_find_market_app toast.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.unable_to_find_market_app, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Starts the camera with a marker extra and expects no result.
     */
    public static void openCamera(Activity activity) {
        Intent myIntent = new Intent(activity, PESCamActivity.class);
        myIntent.putExtra("SOURCE_CAMERA_SETTINGS", "SOURCE_CAMERA_SETTINGS_MAIN");
        activity.startActivity(myIntent);
    }
    /**
     * First restricts the view intent to one fixed package. If that package cannot resolve it, or
     * the launch throws ActivityNotFoundException, it opens the same address with no package
     * restriction.
     */
    public static void openCommunity(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/communities/app"));
            intent.setPackage("com.google.android.apps.plus");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/communities/app")));
            }
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/communities/app")));
        }
    }


}
