/*
 * Lists the blend choices offered to the user. Each pairs a string resource for its label with a
 * CommunityMaterial glyph, read through the public fields or the matching getters.
 */
package selfie.photo.editor.ext.internal.cmp.option;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum BlendModeOption {
    /**
     * NONE shows the same do-not-disturb glyph that BlendTextureItem draws for its no-texture
     * entry.
     */
    NONE(R.string.none, CommunityMaterial.Icon.cmd_do_not_disturb),
    ADD(R.string.add, CommunityMaterial.Icon.cmd_library_plus),
    MULTIPLY(R.string.multiply, CommunityMaterial.Icon.cmd_hexagon_multiple),
    SCREEN(R.string.screen, CommunityMaterial.Icon.cmd_projector_screen),
    DARKEN(R.string.darken, CommunityMaterial.Icon.cmd_decagram),
    LIGHTEN(R.string.lighten, CommunityMaterial.Icon.cmd_lightbulb_outline);

    public final int labelRes;
    public final CommunityMaterial.Icon icon;

    BlendModeOption(int labelRes, CommunityMaterial.Icon icon) {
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
