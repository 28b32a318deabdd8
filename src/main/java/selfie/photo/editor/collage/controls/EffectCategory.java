/*
 * Lists the effect categories, each pairing a string resource id for its label with an icon from
 * the Community Material icon set. values() returns them in the order they are declared here.
 */
package selfie.photo.editor.collage.controls;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum EffectCategory {

    BLUR(R.string.blur, CommunityMaterial.Icon.cmd_blur_radial),
    LOVE(R.string.love, CommunityMaterial.Icon.cmd_heart),
    COLOR(R.string.color, CommunityMaterial.Icon.cmd_palette),
    ART(R.string.art, CommunityMaterial.Icon.cmd_leaf),
    CLOUD(R.string.cloud, CommunityMaterial.Icon.cmd_weather_partlycloudy),
    NATURE(R.string.nature, CommunityMaterial.Icon.cmd_nature),
    WALLPAPER(R.string.wallpaper, CommunityMaterial.Icon.cmd_file_image),
    ABSTRACT(R.string.abstracts, CommunityMaterial.Icon.cmd_roomba),
    IMAGE(R.string.image, CommunityMaterial.Icon.cmd_image);

    public final int labelRes;
    public final CommunityMaterial.Icon icon;

    /**
     * Both values are fixed at declaration and exposed as public final fields as well as through
     * the getters.
     */
    EffectCategory(int labelRes, CommunityMaterial.Icon icon) {
        this.labelRes = labelRes;
        this.icon = icon;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
