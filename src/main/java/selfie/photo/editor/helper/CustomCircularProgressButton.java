package selfie.photo.editor.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;

/**
 * A circular button built from an inflated layout holding a background image, an icon and a
 * spinner, which it switches between a download look, a success look, an idle state and a busy
 * state. Every constructor inflates the layout and then applies the download look: a white
 * download icon on a blue background. setIcon ends by calling showIdle, so showDownload and
 * showSuccess also hide the spinner, show the icon and make the view clickable again. showProgress
 * does the reverse until another look or showIdle is applied. setBGColor expects the background
 * image's background to be a LayerDrawable with a GradientDrawable layer whose id is bg_color.
 */
public class CustomCircularProgressButton extends RelativeLayout {


    ImageView backgroundView;
    ImageView iconView;
    ProgressBar progressBar;

    /**
     * Turning off clicks while the spinner shows stops repeated taps from starting the same work
     * twice. Only showIdle, directly or through setIcon, turns them back on.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        iconView.setVisibility(GONE);
        setClickable(false);
    }

    public CustomCircularProgressButton(Context context) {
        super(context);
        initViews();
    }

    /**
     * The color argument is a color resource id, not a color value, because colorRes resolves it.
     * The icon is drawn at 22 dp with corners rounded by 32 dp.
     */
    public void setIcon(IIcon icon, int color) {
        // The drawable is built on the application instance rather than this view's context.
        IconicsDrawable iconDrawable = new IconicsDrawable(PESApp.getInstance());
        iconDrawable.icon(icon);
        iconDrawable.colorRes(color);
        iconDrawable.sizeDp(SMALL_DIMENSION);
        iconDrawable.roundedCornersDp(BIGGER_DIMENSION);
        iconView.setImageDrawable(iconDrawable);
        showIdle();
    }

    private static final int BIGGER_DIMENSION = 32;
    private static final int SMALL_DIMENSION = 22;


    /**
     * This must run before any show or set method, since they all read the three view fields
     * assigned here. Every constructor calls it.
     */
    private void initViews() {
        // Inflating with a null parent and then calling addView means the layout root's XML layout
        // parameters are not applied during inflation.
        View view = RelativeLayout.inflate(getContext(), R.layout.custom_circular_progress_layout, null);
        this.addView(view);
        iconView = (ImageView) view.findViewById(R.id.icon_image_view);
        backgroundView = (ImageView) view.findViewById(R.id.bg_image_view);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_spinner);
        showDownload();
    }

    public void showSuccess() {
        setIcon(CommunityMaterial.Icon.cmd_check, R.color.white);
        setBGColor(R.color.green_A700);

    }

    public void showIdle() {
        progressBar.setVisibility(GONE);
        iconView.setVisibility(View.VISIBLE);
        setClickable(true);
    }

    public void showDownload() {
        setIcon(CommunityMaterial.Icon.cmd_download, R.color.white);
        setBGColor(R.color.blue_A400);
    }

    public void setBGColor(int colorId) {
        // mutate() gives this view its own drawable state, so recoloring does not leak to other
        // views that share the same background resource. The casts throw ClassCastException if the
        // layout's drawables have other types.
        LayerDrawable myBg = (LayerDrawable) backgroundView.getBackground().mutate();
        GradientDrawable gd = (GradientDrawable)myBg.findDrawableByLayerId(R.id.bg_color);
        gd.setColor(ContextCompat.getColor(getContext(), colorId));
    }

    public CustomCircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomCircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
