/*
 * Builds the fixed catalogue of background choices the editor offers, with one static factory per
 * category. Each method allocates a new ArrayList, fills it in a set order with BgImageItem
 * entries and returns it. No state is shared between calls, so a caller can reorder or trim its
 * list without affecting later calls. Image entries carry a display name, a relative file path and
 * an EffectCategory, while color entries carry a packed ARGB int in place of the path. The blur
 * method reuses one wallpaper file under a separate category.
 */
package selfie.photo.editor.backgrounds;

import android.graphics.Color;

import java.util.ArrayList;

import selfie.photo.editor.collage.controls.EffectCategory;
import selfie.photo.editor.background.adapter.BgImageItem;

/**
 * Has no fields, so every method here is independent of the others and they may be called in any
 * order and any number of times.
 */
public class BackgroundLibrary {

    /**
     * Returns ten abstract entries. Display names count from 1 while file names use two-digit zero
     * padding, so "Abstract 1" maps to abstract_01.png and "Abstract 10" to abstract_10.jpg.
     */
    public static ArrayList<BgImageItem> getAbstractBackgrounds(){
        ArrayList<BgImageItem> list=new ArrayList<>();

        // Unlike the other nine entries in this list, this path ends in .png rather than .jpg, so
        // a replacement file must keep this exact extension.
        list.add(new BgImageItem("Abstract 1", "backgrounds/abstract/abstract_01.png", EffectCategory.ABSTRACT));
        list.add(new BgImageItem("Abstract 2", "backgrounds/abstract/abstract_02.jpg", EffectCategory.ABSTRACT));
        list.add(new BgImageItem("Abstract 3", "backgrounds/abstract/abstract_03.jpg", EffectCategory.ABSTRACT));
        list.add(new BgImageItem("Abstract 4", "backgrounds/abstract/abstract_04.jpg", EffectCategory.ABSTRACT));
        list.add(new BgImageItem("Abstract 5", "backgrounds/abstract/abstract_05.jpg", EffectCategory.ABSTRACT));
        list.add(new BgImageItem("Abstract 6", "backgrounds/abstract/abstract_06.jpg", EffectCategory.ABSTRACT));
        list.add(new BgImageItem("Abstract 7", "backgrounds/abstract/abstract_07.jpg", EffectCategory.ABSTRACT));
        list.add(new BgImageItem("Abstract 8", "backgrounds/abstract/abstract_08.jpg", EffectCategory.ABSTRACT));
        list.add(new BgImageItem("Abstract 9", "backgrounds/abstract/abstract_09.jpg", EffectCategory.ABSTRACT));
        list.add(new BgImageItem("Abstract 10", "backgrounds/abstract/abstract_10.jpg", EffectCategory.ABSTRACT));

        // List position follows insertion order, so index i holds the entry numbered i + 1; for
        // example, index 0 is "Abstract 1".
        return list;
    }

    /**
     * Returns fourteen art entries, art_01.jpg through art_14.jpg, all tagged EffectCategory.ART;
     * inserting a line in the middle shifts the index of every later entry.
     */
    public static ArrayList<BgImageItem> getArtBackgrounds(){
        ArrayList<BgImageItem> list=new ArrayList<>();

        list.add(new BgImageItem("Art 1", "backgrounds/art/art_01.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 2", "backgrounds/art/art_02.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 3", "backgrounds/art/art_03.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 4", "backgrounds/art/art_04.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 5", "backgrounds/art/art_05.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 6", "backgrounds/art/art_06.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 7", "backgrounds/art/art_07.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 8", "backgrounds/art/art_08.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 9", "backgrounds/art/art_09.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 10", "backgrounds/art/art_10.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 11", "backgrounds/art/art_11.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 12", "backgrounds/art/art_12.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 13", "backgrounds/art/art_13.jpg", EffectCategory.ART));
        list.add(new BgImageItem("Art 14", "backgrounds/art/art_14.jpg", EffectCategory.ART));

        return list;
    }

    /**
     * Returns twelve cloud entries, cloud_01.jpg through cloud_12.jpg, all tagged
     * EffectCategory.CLOUD and added in file-number order.
     */
    public static ArrayList<BgImageItem> getCloudBackgrounds(){
        ArrayList<BgImageItem> list=new ArrayList<>();

        list.add(new BgImageItem("Cloud 1", "backgrounds/cloud/cloud_01.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 2", "backgrounds/cloud/cloud_02.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 3", "backgrounds/cloud/cloud_03.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 4", "backgrounds/cloud/cloud_04.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 5", "backgrounds/cloud/cloud_05.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 6", "backgrounds/cloud/cloud_06.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 7", "backgrounds/cloud/cloud_07.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 8", "backgrounds/cloud/cloud_08.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 9", "backgrounds/cloud/cloud_09.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 10", "backgrounds/cloud/cloud_10.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 11", "backgrounds/cloud/cloud_11.jpg", EffectCategory.CLOUD));
        list.add(new BgImageItem("Cloud 12", "backgrounds/cloud/cloud_12.jpg", EffectCategory.CLOUD));

        return list;
    }

    /**
     * Returns eighteen solid-color entries, built with the BgImageItem constructor that takes an
     * int color rather than a file path, so no file is read for these.
     */
    public static ArrayList<BgImageItem> getColorBackgrounds(){
        ArrayList<BgImageItem> list=new ArrayList<>();

        // The literal 0xFFFFFFFF is packed ARGB with every channel, alpha included, at 255, so
        // this first entry is fully opaque.
        list.add(new BgImageItem("Color 1", 0xFFFFFFFF, EffectCategory.COLOR));
        // Color.parseColor accepts the "#RRGGBB" form and sets alpha to 0xFF, so "#F44336" yields
        // 0xFFF44336; a malformed string here would throw IllegalArgumentException on every call,
        // because nothing in this method catches it.
        list.add(new BgImageItem("Color 2", Color.parseColor("#F44336"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 3", Color.parseColor("#E91E63"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 4", Color.parseColor("#9C27B0"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 5", Color.parseColor("#673AB7"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 6", Color.parseColor("#3F51B5"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 7", Color.parseColor("#2196F3"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 8", Color.parseColor("#03A9F4"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 9", Color.parseColor("#00BCD4"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 10", Color.parseColor("#009688"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 11", Color.parseColor("#4CAF50"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 12", Color.parseColor("#8BC34A"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 13", Color.parseColor("#CDDC39"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 14", Color.parseColor("#FFEB3B"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 15", Color.parseColor("#FF9800"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 16", Color.parseColor("#FF5722"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 17", Color.parseColor("#795548"), EffectCategory.COLOR));
        list.add(new BgImageItem("Color 18", Color.parseColor("#9E9E9E"), EffectCategory.COLOR));

        // The returned list keeps the order of the add calls above, with "Color 1" at index 0 and
        // "Color 18" at index 17.
        return list;
    }

    /**
     * Returns eight love entries, love_01.jpg through love_08.jpg, all tagged EffectCategory.LOVE.
     */
    public static ArrayList<BgImageItem> getLoveBackgrounds(){
        ArrayList<BgImageItem> list=new ArrayList<>();

        list.add(new BgImageItem("Love 1", "backgrounds/love/love_01.jpg", EffectCategory.LOVE));
        list.add(new BgImageItem("Love 2", "backgrounds/love/love_02.jpg", EffectCategory.LOVE));
        list.add(new BgImageItem("Love 3", "backgrounds/love/love_03.jpg", EffectCategory.LOVE));
        list.add(new BgImageItem("Love 4", "backgrounds/love/love_04.jpg", EffectCategory.LOVE));
        list.add(new BgImageItem("Love 5", "backgrounds/love/love_05.jpg", EffectCategory.LOVE));
        list.add(new BgImageItem("Love 6", "backgrounds/love/love_06.jpg", EffectCategory.LOVE));
        list.add(new BgImageItem("Love 7", "backgrounds/love/love_07.jpg", EffectCategory.LOVE));
        list.add(new BgImageItem("Love 8", "backgrounds/love/love_08.jpg", EffectCategory.LOVE));

        return list;
    }

    /**
     * Returns twelve nature entries, nature_01.jpg through nature_12.jpg, all tagged
     * EffectCategory.NATURE, with the name number matching the file number.
     */
    public static ArrayList<BgImageItem> getNatureBackgrounds(){
        ArrayList<BgImageItem> list=new ArrayList<>();

        list.add(new BgImageItem("Nature 1", "backgrounds/nature/nature_01.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 2", "backgrounds/nature/nature_02.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 3", "backgrounds/nature/nature_03.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 4", "backgrounds/nature/nature_04.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 5", "backgrounds/nature/nature_05.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 6", "backgrounds/nature/nature_06.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 7", "backgrounds/nature/nature_07.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 8", "backgrounds/nature/nature_08.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 9", "backgrounds/nature/nature_09.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 10", "backgrounds/nature/nature_10.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 11", "backgrounds/nature/nature_11.jpg", EffectCategory.NATURE));
        list.add(new BgImageItem("Nature 12", "backgrounds/nature/nature_12.jpg", EffectCategory.NATURE));

        return list;
    }

    /**
     * Returns sixteen wallpaper entries, wallpaper_01.jpg through wallpaper_16.jpg, the largest
     * file-based group in this class.
     */
    public static ArrayList<BgImageItem> getWallpaperBackgrounds(){
        ArrayList<BgImageItem> list=new ArrayList<>();

        list.add(new BgImageItem("Wallpaper 1", "backgrounds/wallpaper/wallpaper_01.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 2", "backgrounds/wallpaper/wallpaper_02.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 3", "backgrounds/wallpaper/wallpaper_03.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 4", "backgrounds/wallpaper/wallpaper_04.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 5", "backgrounds/wallpaper/wallpaper_05.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 6", "backgrounds/wallpaper/wallpaper_06.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 7", "backgrounds/wallpaper/wallpaper_07.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 8", "backgrounds/wallpaper/wallpaper_08.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 9", "backgrounds/wallpaper/wallpaper_09.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 10", "backgrounds/wallpaper/wallpaper_10.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 11", "backgrounds/wallpaper/wallpaper_11.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 12", "backgrounds/wallpaper/wallpaper_12.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 13", "backgrounds/wallpaper/wallpaper_13.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 14", "backgrounds/wallpaper/wallpaper_14.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 15", "backgrounds/wallpaper/wallpaper_15.jpg", EffectCategory.WALLPAPER));
        list.add(new BgImageItem("Wallpaper 16", "backgrounds/wallpaper/wallpaper_16.jpg", EffectCategory.WALLPAPER));

        return list;
    }

    /**
     * Wraps the blur option in a one-element list, so callers can handle it with the same
     * list-based code they use for the category methods above.
     */
    public static ArrayList<BgImageItem> getBlurBackground() {
        ArrayList<BgImageItem> list = new ArrayList<>();
        // Single image entry backing the blur background option
        list.add(new BgImageItem("bg_blur", "backgrounds/wallpaper/wallpaper_09.jpg", EffectCategory.IMAGE));
        // The single entry points at the same file as "Wallpaper 9", but its category is IMAGE and
        // its name is "bg_blur". Code that groups or matches by category or by name therefore
        // treats it apart from the wallpaper list.
        return list;
    }
}
