package selfie.photo.editor.icon;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import d.h.c.b_2;

import d.h.c.e.a_2;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;

/**
 * Every factory here builds a new instance from PESApp.getInstance(), so the application object
 * must exist before any of these methods is called.
 */
public class IconFactory {

    /**
     * Cache for getBackgroundRgba. It stays null until that method is first called.
     */
    private static float[] backgroundRgba;

    public static b_2 createIcon(@NonNull a_2 icClose, int sizeDp, int paddingDp) {
        b_2 icon = new b_2(PESApp.getInstance());
        icon.a(icClose);
        icon.h(R.color.icon_color);
        icon.n(paddingDp);
        icon.t(sizeDp);
        return icon;
    }

    @NonNull
    public static b_2 createGreyIcon(@NonNull a_2 icon, int sizeDp, int paddingDp) {
        b_2 iconView = new b_2(PESApp.getInstance(), icon);
        iconView.t(sizeDp);
        iconView.n(paddingDp);
        iconView.i(Color.GRAY);
        iconView.j(1);
        iconView.f(Color.WHITE);
        return iconView;
    }

    @NonNull
    public static b_2 createSmallIcon(@NonNull a_2 icon) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.h(R.color.icon_color);
        iconView.n(5);
        iconView.t(32);
        return iconView;
    }

    @NonNull
    public static b_2 createWhiteIcon(@NonNull a_2 icon) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.h(R.color.white);
        iconView.n(5);
        iconView.t(32);
        return iconView;
    }

    @NonNull
    public static b_2 createTextIcon(@NonNull a_2 icon) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.g(R.color.comonent_text_color);
        iconView.n(7);
        iconView.t(32);
        return iconView;
    }

    @NonNull
    public static b_2 createSmallTextIcon(@NonNull a_2 icon) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.g(R.color.comonent_text_color);
        iconView.n(4);
        iconView.t(26);
        return iconView;
    }

    @NonNull
    public static b_2 createCompactIcon(@NonNull a_2 icon) {
        // Same result as createGreyIcon, with the fixed arguments 24 and 1.
        return IconFactory.createGreyIcon(icon, 24, 1);
    }

    @NonNull
    public static b_2 createGreyTitleIcon(@NonNull a_2 icon) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.h(R.color.grey_600);
        iconView.t(24);
        return iconView;
    }

    /**
     * Returns the background colour as four floats in red, green, blue, alpha order, each scaled
     * to 0..1. For example, a channel of 0x80 gives 128 / 255 ≈ 0.502.
     */
    public static float[] getBackgroundRgba() {
        // The value is computed on the first call and reused afterwards. Every caller gets the
        // same array, so writing into it changes it for all of them. The check is not
        // synchronized, so threads racing on the first call each build an array from the same
        // resource colour.
        if (backgroundRgba != null) {
            return backgroundRgba;
        }
        int color = ContextCompat.getColor(PESApp.getInstance(), R.color.background_color);
        backgroundRgba = new float[]{
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
                Color.alpha(color) / 255f,
        };
        return backgroundRgba;
    }

    public static b_2 createWhiteIconSized(@NonNull a_2 icon, int sizeDp) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.h(R.color.white);
        iconView.t(sizeDp);
        return iconView;
    }

    @NonNull
    public static b_2 createBadgeIcon(@NonNull a_2 icon, int backColor) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.p(50);
        iconView.b(backColor);
        iconView.h(R.color.white);
        iconView.n(6);
        iconView.t(24);
        return iconView;
    }

    @NonNull
    public static b_2 createWhiteIconMedium(@NonNull a_2 icon) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.h(R.color.white);
        iconView.n(5);
        iconView.t(32);
        return iconView;
    }

    public static b_2 createColoredIcon(@NonNull a_2 icon, int colorRes, int sizeDp) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.h(colorRes);
        iconView.n(3);
        iconView.t(sizeDp);
        return iconView;
    }

    public static b_2 createColoredIconSmall(@NonNull a_2 icon, int colorRes) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.h(colorRes);
        iconView.n(1);
        iconView.t(24);
        return iconView;
    }

    public static b_2 createWhiteIconLarge(@NonNull a_2 icon) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.h(R.color.white);
        iconView.n(8);
        iconView.t(30);
        return iconView;
    }

    public static b_2 createGreyIconSized(@NonNull a_2 icon, int sizeDp) {
        b_2 iconView = new b_2(PESApp.getInstance());
        iconView.a(icon);
        iconView.h(R.color.grey_600);
        iconView.n(3);
        iconView.t(sizeDp);
        return iconView;
    }
}
