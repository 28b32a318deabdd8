/*
 * Lists the nine collage photo tools, each pairing a string resource label with a Community
 * Material icon for CollageHeaderItem to draw.
 */
package selfie.photo.editor.collage;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum ToolAction {
    /**
     * BREAK is labelled with button_back and drawn with the close icon.
     */
    BREAK(R.string.button_back, CommunityMaterial.Icon.cmd_close),
    EDIT(R.string.edit, CommunityMaterial.Icon.cmd_pencil),
    REPLACE(R.string.replace, CommunityMaterial.Icon.cmd_image_multiple),
    ZOOM_IN(R.string.zoom_in, CommunityMaterial.Icon.cmd_plus),
    ZOOM_OUT(R.string.zoom_out, CommunityMaterial.Icon.cmd_minus),
    /**
     * FLIP uses the flip_v label and MIRROR the flip_h label, each with its own flip icon.
     */
    FLIP(R.string.flip_v, CommunityMaterial.Icon.cmd_flip_to_back),
    MIRROR(R.string.flip_h, CommunityMaterial.Icon.cmd_flip_to_front),
    ROTATE(R.string.rotate, CommunityMaterial.Icon.cmd_rotate_right),
    CIRCULAR(R.string.circular, CommunityMaterial.Icon.cmd_blur_radial);

    ToolAction(int labelRes, CommunityMaterial.Icon icon) {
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
