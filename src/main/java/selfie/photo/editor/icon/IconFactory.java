/*
 * Builds IconicsDrawable icons for the app's UI, each factory fixing a color, a padding and a size
 * in dp, and caches the app's background color as normalized RGBA floats. Every method takes its
 * context from PESApp.getInstance(), so the application instance must already exist before any
 * call. Each icon call returns a new drawable, while getBackgroundRgba fills a static array on
 * first use and hands back that same array afterwards.
 */
package selfie.photo.editor.icon;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;

public class IconFactory {

    /**
     * Stays null until the first getBackgroundRgba call, then holds four floats in the range 0..1
     * in red, green, blue, alpha order. The array itself is returned to callers, so writing into
     * it changes what every later caller receives.
     */
    private static float[] backgroundRgba;

    /**
     * Draws the given glyph in R.color.icon_color, with the caller choosing both size and padding
     * in dp.
     */
    public static IconicsDrawable createIcon(@NonNull IIcon icClose, int sizeDp, int paddingDp) {
        IconicsDrawable icon = new IconicsDrawable(PESApp.getInstance());
        icon.icon(icClose);
        icon.colorRes(R.color.icon_color);
        icon.paddingDp(paddingDp);
        icon.sizeDp(sizeDp);
        return icon;
    }

    /**
     * Takes its colors from android.graphics.Color constants rather than resources: a white glyph
     * outlined by a 1dp grey contour.
     */
    @NonNull
    public static IconicsDrawable createGreyIcon(@NonNull IIcon icon, int sizeDp, int paddingDp) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance(), icon);
        iconView.sizeDp(sizeDp);
        iconView.paddingDp(paddingDp);
        iconView.contourColor(Color.GRAY);
        iconView.contourWidthDp(1);
        iconView.color(Color.WHITE);
        return iconView;
    }

    /**
     * Uses a fixed 32dp size and 5dp padding, tinted with R.color.icon_color.
     */
    @NonNull
    public static IconicsDrawable createSmallIcon(@NonNull IIcon icon) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(R.color.icon_color);
        iconView.paddingDp(5);
        iconView.sizeDp(32);
        return iconView;
    }

    /**
     * Gives the same color, padding and size as createWhiteIconMedium, so both return identically
     * styled icons.
     */
    @NonNull
    public static IconicsDrawable createWhiteIcon(@NonNull IIcon icon) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(R.color.white);
        iconView.paddingDp(5);
        iconView.sizeDp(32);
        return iconView;
    }

    /**
     * Every tool entry in ToolItems gets its icon from here, so changing the padding, size or
     * color here changes the whole tool menu at once.
     */
    @NonNull
    public static IconicsDrawable createTextIcon(@NonNull IIcon icon) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(R.color.comonent_text_color);
        iconView.paddingDp(7);
        iconView.sizeDp(32);
        return iconView;
    }

    /**
     * A smaller form of createTextIcon: the same text color, but 26dp with 4dp padding.
     */
    @NonNull
    public static IconicsDrawable createSmallTextIcon(@NonNull IIcon icon) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(R.color.comonent_text_color);
        iconView.paddingDp(4);
        iconView.sizeDp(26);
        return iconView;
    }

    /**
     * Delegates to createGreyIcon with 24dp and 1dp padding, so the result has the same white fill
     * and grey contour.
     */
    @NonNull
    public static IconicsDrawable createCompactIcon(@NonNull IIcon icon) {
        return IconFactory.createGreyIcon(icon, 24, 1);
    }

    /**
     * No padding is set here, so whatever default padding IconicsDrawable applies is kept.
     */
    @NonNull
    public static IconicsDrawable createGreyTitleIcon(@NonNull IIcon icon) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(R.color.grey_600);
        iconView.sizeDp(24);
        return iconView;
    }

    /**
     * Fills the cache lazily, so the color resource is read only on the first call and later calls
     * return the stored array. For example, a color of 0xFF808080 gives 128/255, about 0.502, for
     * each of red, green and blue, and 1.0 for alpha.
     */
    public static float[] getBackgroundRgba() {
        if (backgroundRgba != null) {
            return backgroundRgba;
        }
        int color = ContextCompat.getColor(PESApp.getInstance(), R.color.background_color);
        // Dividing by 255f maps each 0..255 channel to 0..1. Alpha is placed last, unlike the ARGB
        // order of Android's packed color int.
        backgroundRgba = new float[]{
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
                Color.alpha(color) / 255f,
        };
        return backgroundRgba;
    }

    /**
     * Sets no padding, so the glyph is sized only by sizeDp.
     */
    public static IconicsDrawable createWhiteIconSized(@NonNull IIcon icon, int sizeDp) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(R.color.white);
        iconView.sizeDp(sizeDp);
        return iconView;
    }

    /**
     * backColor is a color value passed straight to backgroundColor, while the glyph color comes
     * from a resource. The 50dp corner radius is more than half of the 24dp size, so the
     * background's corners are rounded as far as its size allows.
     */
    @NonNull
    public static IconicsDrawable createBadgeIcon(@NonNull IIcon icon, int backColor) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.roundedCornersDp(50);
        iconView.backgroundColor(backColor);
        iconView.colorRes(R.color.white);
        iconView.paddingDp(6);
        iconView.sizeDp(24);
        return iconView;
    }

    @NonNull
    public static IconicsDrawable createWhiteIconMedium(@NonNull IIcon icon) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(R.color.white);
        iconView.paddingDp(5);
        iconView.sizeDp(32);
        return iconView;
    }

    /**
     * colorRes must be a color resource id because it goes to colorRes. A raw color int passed
     * here would be read as a resource id.
     */
    public static IconicsDrawable createColoredIcon(@NonNull IIcon icon, int colorRes, int sizeDp) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(colorRes);
        iconView.paddingDp(3);
        iconView.sizeDp(sizeDp);
        return iconView;
    }

    /**
     * A fixed-size form of createColoredIcon: 24dp with 1dp padding.
     */
    public static IconicsDrawable createColoredIconSmall(@NonNull IIcon icon, int colorRes) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(colorRes);
        iconView.paddingDp(1);
        iconView.sizeDp(24);
        return iconView;
    }

    /**
     * Uses a larger 8dp padding on a 30dp icon.
     */
    public static IconicsDrawable createWhiteIconLarge(@NonNull IIcon icon) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(R.color.white);
        iconView.paddingDp(8);
        iconView.sizeDp(30);
        return iconView;
    }

    /**
     * Tints with R.color.grey_600, using 3dp padding and a size chosen by the caller.
     */
    public static IconicsDrawable createGreyIconSized(@NonNull IIcon icon, int sizeDp) {
        IconicsDrawable iconView = new IconicsDrawable(PESApp.getInstance());
        iconView.icon(icon);
        iconView.colorRes(R.color.grey_600);
        iconView.paddingDp(3);
        iconView.sizeDp(sizeDp);
        return iconView;
    }
}
