/*
 * Final screen after an image is saved: shows the saved image with its resolution and path, offers
 * a row of share targets, and may embed a native ad. onActivityCreated looks up a DrawerItem by
 * the IMAGE_ID argument in ImageDatabase and uses its description as the file path for every
 * action: the preview, share clicks, opening a viewer and reading dimensions. onDone clears the
 * temp directory, posts two sticky events and returns to MainActivity, finishing this activity.
 * onDestroy closes the shared ImageDatabase instance and clears its static reference.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.detail;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.other.ShowAdEvent;
import selfie.photo.editor.other.ShowDialogEvent;
import selfie.photo.editor.activity.MainActivity;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.i.DrawerItem;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.storage.ImageDatabase;

public class SaveFragment extends Fragment implements TextEditListener {
    /**
     * Read from the IMAGE_ID argument; the view fields below are assigned in onActivityCreated and
     * stay null before it runs.
     */
    public long imageId;
    public ImageView imageView;
    public PESEditActivity activity;
    public TextView pathView;
    public SPEHRecycler shareList;
    public TextView resolutionView;

    @Override
    public boolean onDone(TextEditHost textEditHost) {
        // When the fragment is detached it reports the event as handled without clearing files or
        // navigating.
        if (getActivity() == null) {
            return true;
        }
        // Temporary files are removed before leaving, so nothing from this edit session remains in
        // the temp directory.
        AppUtils.clearTempDirectory();
        // Back home after a save: the home screen shows its interstitial and its rate prompt.
        EventBus.getDefault().postSticky(new ShowAdEvent());
        // Both events are posted sticky before startActivity, so the home screen still receives
        // them when it subscribes after it starts.
        EventBus.getDefault().postSticky(new ShowDialogEvent());
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(67108864);
        startActivity(intent);
        // Finishing this activity after the launch keeps the edit screen from staying underneath
        // the home screen.
        getActivity().finish();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.imageId = getArguments().getLong("IMAGE_ID");
        this.imageView = (ImageView) getView().findViewById(R.id.image_view);
        this.pathView = (TextView) getView().findViewById(R.id.path);
        this.shareList = (SPEHRecycler) getView().findViewById(R.id.share_list);
        this.resolutionView = (TextView) getView().findViewById(R.id.resolution);
        // The lookup runs synchronously; its description holds the saved file path and is captured
        // by both click listeners below.
        final DrawerItem dbImage = ImageDatabase.getInstance(getContext()).getImage(this.imageId);
        loadImage(dbImage.getDescription());
        this.pathView.setText(dbImage.getDescription());
        ItemAdapter<ShareItem> shareAdapter = new ItemAdapter<>();
        FastAdapter<ShareItem> shareFastAdapter = FastAdapter.with(shareAdapter);
        shareAdapter.add(buildShareItems());
        this.shareList.setAdapter(shareFastAdapter);
        shareFastAdapter.withSelectable(true);
        // Passes the tapped item and the saved path to shareTo and returns true, consuming the
        // click.
        shareFastAdapter.withOnClickListener(new OnClickListener<ShareItem>() {
            @Override
            public boolean onClick(View view, IAdapter<ShareItem> adapter, ShareItem item, int position) {
                shareTo(item, dbImage.getDescription());
                return true;
            }
        });
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.viewImage(dbImage.getDescription(), SaveFragment.this.getContext());
            }
        });
        showResolution(this.resolutionView, dbImage.getDescription());
        // The host must be a PESEditActivity; the ad is added only when its proAppManager exists
        // and holds an ad that has finished loading.
        this.activity = (PESEditActivity) getActivity();
        if (!(this.activity == null || this.activity.proAppManager == null)) {
            NativeAd proApp = this.activity.proAppManager.getNativeAd();
            if (!(proApp == null || !proApp.isAdLoaded() || getActivity() == null)) {
                ((LinearLayout) getView().findViewById(R.id.native_ad_container)).addView(NativeAdView.render(getActivity(), proApp));
            }
        }
    }

    public void loadImage(String photoUri) {
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(photoUri);
        // Fit-center keeps the whole saved image visible, unlike the center-crop background on the
        // properties screen.
        drawableRequestBuilder.apply(RequestOptions.fitCenterTransform());
        drawableRequestBuilder.into(this.imageView);
    }

    @Override
    public void setListener(TextEditHost textEditHost) {
    }

    /**
     * Maps the id from buildShareItems to an action: ids 701 to 704 send the file to one fixed app
     * package each through IntentHelper.shareFileToPackage, 705 opens the general image share, and
     * any other id does nothing, so new items need a case here.
     */
    public void shareTo(ShareItem shareItem, String path) {
        switch (shareItem.shareId) {
            case 701:
                IntentHelper.shareFileToPackage(getActivity(), path, "com.instagram.android");
                return;
            case 702:
                IntentHelper.shareFileToPackage(getActivity(), path, "com.facebook.katana");
                return;
            case 703:
                IntentHelper.shareFileToPackage(getActivity(), path, "com.google.android.apps.plus");
                return;
            case 704:
                IntentHelper.shareFileToPackage(getActivity(), path, "com.twitter.android");
                return;
            case 705:
                IntentHelper.shareImage(path, getActivity());
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pes_save_fragment, container, false);
    }

    /**
     * The list order is the on-screen order, and each id must match a case in shareTo.
     */
    public ArrayList<ShareItem> buildShareItems() {
        ArrayList<ShareItem> _shareItems = new ArrayList<>();
        _shareItems.add(new ShareItem(701, getString(R.string.instagram), IconFactory.createColoredIconSmall(CommunityMaterial.Icon.cmd_instagram, R.color.instagram)));
        _shareItems.add(new ShareItem(702, getString(R.string.facebook), IconFactory.createColoredIconSmall(CommunityMaterial.Icon.cmd_facebook, R.color.facebook)));
        _shareItems.add(new ShareItem(703, getString(R.string.google), IconFactory.createColoredIconSmall(CommunityMaterial.Icon.cmd_google_plus, R.color.google)));
        _shareItems.add(new ShareItem(704, getString(R.string.twitter), IconFactory.createColoredIconSmall(CommunityMaterial.Icon.cmd_twitter, R.color.twitter)));
        _shareItems.add(new ShareItem(705, getString(R.string.more), IconFactory.createColoredIconSmall(CommunityMaterial.Icon.cmd_dots_vertical_circle, R.color.gray_color)));
        return _shareItems;
    }

    @Override
    public boolean onMenuItem(MenuItem menuItem, TextEditHost textEditHost) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Closes the shared instance and nulls the static field; any exception during close is
            // ignored so destruction still completes.
            if (ImageDatabase.instance != null) {
                ImageDatabase.instance.close();
                ImageDatabase.instance = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCancel(TextEditHost textEditHost) {
        return false;
    }

    /**
     * Uses a bounds-only decode to write "width X height", for example "1080 X 1920", then makes
     * the label visible; any Throwable is printed and the label left as it was.
     */
    public void showResolution(TextView resolutionView, String currentPhotoPath) {
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(currentPhotoPath, bitmapOptions);
            resolutionView.setText(new StringBuilder(String.valueOf(bitmapOptions.outWidth)).append(" X ").append(bitmapOptions.outHeight).toString());
            resolutionView.setVisibility(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
