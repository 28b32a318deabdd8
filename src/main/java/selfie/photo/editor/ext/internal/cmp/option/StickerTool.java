/*
 * Enumerates the actions offered for a sticker. Each carries a string resource label, a
 * CommunityMaterial glyph and a flag telling whether it opens a submenu.
 */
package selfie.photo.editor.ext.internal.cmp.option;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum StickerTool {
    /**
     * NONE has no real label or icon: -1 and null.
     */
    NONE(-1, null),
    ADD(R.string.new_sticker, CommunityMaterial.Icon.cmd_plus_box),
    COLOR(R.string.color, CommunityMaterial.Icon.cmd_eyedropper),
    COLOR_TINT(R.string.tint, CommunityMaterial.Icon.cmd_format_color_fill),
    FLIP_H(R.string.flip_h, CommunityMaterial.Icon.cmd_compare),
    FLIP_V(R.string.flip_v, CommunityMaterial.Icon.cmd_flip_to_front),
    STRAIGHTEN(R.string.straighten, CommunityMaterial.Icon.cmd_ruler),
    TO_FRONT(R.string.to_front, CommunityMaterial.Icon.cmd_flip_to_front),
    DELETE(R.string.delete, CommunityMaterial.Icon.cmd_delete),
    /**
     * Only BLEND_MODE, OPACITY and SHADOW pass true for hasSubmenu; every other constant uses the
     * two-argument constructor, which passes false.
     */
    BLEND_MODE(R.string.blend_mode, CommunityMaterial.Icon.cmd_folder_multiple_image, true),
    OPACITY(R.string.opacity, CommunityMaterial.Icon.cmd_opacity, true),
    SHADOW(R.string.shadow, CommunityMaterial.Icon.cmd_invert_colors, true);

    public final int labelRes;
    public final CommunityMaterial.Icon icon;
    /**
     * Not final, so assigning it changes the flag for that constant everywhere in the process.
     */
    public boolean hasSubmenu = false;

    StickerTool(int labelRes, CommunityMaterial.Icon icon) {
        this(labelRes, icon, false);
    }

    StickerTool(int labelRes, CommunityMaterial.Icon icon, boolean hasSubmenu) {
        this.labelRes = labelRes;
        this.icon = icon;
        this.hasSubmenu = hasSubmenu;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
