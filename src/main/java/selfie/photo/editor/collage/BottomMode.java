/*
 * Lists the five collage bottom-bar modes, each pairing a string resource label with a Community
 * Material icon. CollageBottomItem reads both through getLabelRes and getIcon when it binds a
 * button; the public final fields hold the same values.
 */
package selfie.photo.editor.collage;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum BottomMode {
    ADJUST(R.string.adjust, CommunityMaterial.Icon.cmd_adjust),
    BACKGROUND(R.string.background, CommunityMaterial.Icon.cmd_image),
    TEMPLATE(R.string.template, CommunityMaterial.Icon.cmd_collage),
    SHADOW(R.string.shadow, CommunityMaterial.Icon.cmd_box_shadow),
    CORNER(R.string.corner, CommunityMaterial.Icon.cmd_rounded_corner);

    BottomMode(int labelRes, CommunityMaterial.Icon icon) {
        this.labelRes = labelRes;
        this.icon = icon;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public final int labelRes;
    public final CommunityMaterial.Icon icon;
}
