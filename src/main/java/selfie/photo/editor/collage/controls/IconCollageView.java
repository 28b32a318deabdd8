/*
 * Shows one collage layout as a selectable icon made of a background image, a container for
 * preview children, a shadow view drawn from collage data and a mask shown when selected. The
 * constructor inflates the layout and looks up all four parts; on small screens it then replaces
 * their sizes with fixed centered dp sizes. Children added through addView go into the inner
 * container rather than this view, and recycle releases the background image.
 */
package selfie.photo.editor.collage.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import selfie.photo.editor.R;
import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.collage.layout2.CollageData;
import selfie.photo.editor.collages.libs.bitmap.BitmapDecoder;
import selfie.photo.editor.collages.view.ShadowBackgroundView;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;

/**
 * The view show collage icon when choosing icon layout
 */

public class IconCollageView extends RelativeLayout {
    private View selectedMask;

    private ImageView bgImage;
    private RelativeLayout container;
    private ShadowBackgroundView shadowView;

    public IconCollageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_icon_collage, this, true);

        bgImage = (ImageView) findViewById(R.id.bg_image);
        container = (RelativeLayout) findViewById(R.id.conteneur);
        selectedMask = findViewById(R.id.selected_mask);
        shadowView = (ShadowBackgroundView) findViewById(R.id.icon_shadow_view);

        // On small screens the image and mask get 57dp squares and the container 55dp, leaving a
        // 1dp band of background on each side; -1 is RelativeLayout.TRUE for the centering rule.
        if (AppUtils.isSmallScreen()) {
            RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                    ScreenUtils.dpToPx(getContext(), 57.0F),
                    ScreenUtils.dpToPx(getContext(), 57.0F));
            bgParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            bgImage.setLayoutParams(bgParams);

            RelativeLayout.LayoutParams conteneurParams = new RelativeLayout.LayoutParams(
                    ScreenUtils.dpToPx(getContext(), 55.0F),
                    ScreenUtils.dpToPx(getContext(), 55.0F));
            conteneurParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            container.setLayoutParams(conteneurParams);

            RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(
                    ScreenUtils.dpToPx(getContext(), 57.0F),
                    ScreenUtils.dpToPx(getContext(), 57.0F));
            maskParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            selectedMask.setLayoutParams(maskParams);

            // The shadow shares the container's params object, so it takes the same 55dp centered
            // box.
            shadowView.setLayoutParams(conteneurParams);
        }
    }

    public void recycle() {
        BitmapDecoder.recycleDrawable(bgImage);
        // setBgBitmap dereferences bgImage, so it must not be called after recycle.
        bgImage = null;
    }

    @Override
    public void addView(View child) {
        // Children are routed into the inner container; calls made before initViews has found it
        // are ignored rather than failing.
        if (container != null) {
            container.addView(child);
        }
    }

    @Override
    public void removeAllViews() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Set bitmap to this icon view
     */
    public void setBgBitmap(Bitmap bitmap) {
        bgImage.setImageBitmap(bitmap);
    }

    public void setPuzzle(CollageData puzzleLayout) {
        shadowView.setPuzzle(puzzleLayout);
    }

    @Override
    public void setSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the mask's space, so toggling selection does not shift
        // the layout.
        if (selected) {
            selectedMask.setVisibility(VISIBLE);
        } else {
            selectedMask.setVisibility(INVISIBLE);
        }
    }

    public void setShadowVisibility(int visibility) {
        ShadowBackgroundView shadowBackgroundView = shadowView;
        shadowBackgroundView.enableHardwareLayer(shadowBackgroundView);
        shadowView.setVisibility(visibility);
    }
}
