/*
 * Lists the blend modes offered, each with a label resource, an icon and a fixed integer code that
 * getValue exposes.
 */
package selfie.photo.editor.ext.internal.cmp.option;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum BlendMode {
    ADD(R.string.add,CommunityMaterial.Icon.cmd_library_plus, 1),
    AVERAGE(R.string.average,CommunityMaterial.Icon.cmd_chart_gantt, 2),
    COLOR_BURN(R.string.pse_mode_color_burn,CommunityMaterial.Icon.cmd_fire, 3),
    COLOR_DODGE(R.string.color_dodge,CommunityMaterial.Icon.cmd_image_filter_center_focus, 4),
    DARKEN(R.string.pse_mode_darken,CommunityMaterial.Icon.cmd_decagram, 5),
    DIFFERENCE(R.string.difference,CommunityMaterial.Icon.cmd_vector_difference, 6),
    EXCLUSION(R.string.exclusion,CommunityMaterial.Icon.cmd_vector_difference_ab, 7),
    GLOW(R.string.glow, CommunityMaterial.Icon.cmd_brightness_5, 8),
    HARD_LIGHT(R.string.pse_mode_hard_light, CommunityMaterial.Icon.cmd_lightbulb_outline, 9),
    HARD_MIX(R.string.hard_mix, CommunityMaterial.Icon.cmd_pot_mix, 10),
    LIGHTEN(R.string.pse_mode_lighten, CommunityMaterial.Icon.cmd_lightbulb_on_outline, 11),
    LINEAR_BURN(R.string.linear_burn, CommunityMaterial.Icon.cmd_chili_hot, 12),
    LINEAR_DODGE(R.string.linear_dodge, CommunityMaterial.Icon.cmd_chili_mild, 13),
    LINEAR_LIGHT(R.string.linear_light, CommunityMaterial.Icon.cmd_blur_linear, 14),
    MULTIPLY(R.string.pse_mode_multiply, CommunityMaterial.Icon.cmd_hexagon_multiple, 15),
    NEGATION(R.string.negation, CommunityMaterial.Icon.cmd_set_none, 16),
    NORMAL(R.string.pse_mode_normal, CommunityMaterial.Icon.cmd_panorama, 17),
    OVERLAY(R.string.pse_name_overlay, CommunityMaterial.Icon.cmd_buffer, 18),
    PHOENIX(R.string.phoenix, CommunityMaterial.Icon.cmd_white_balance_iridescent, 19),
    PIN_LIGHT(R.string.pin_light, CommunityMaterial.Icon.cmd_cannabis, 20),
    REFLECT(R.string.reflect, CommunityMaterial.Icon.cmd_set_left_right, 21),
    SCREEN(R.string.pse_mode_screen, CommunityMaterial.Icon.cmd_projector_screen, 22),
    SOFT_LIGHT(R.string.pse_mode_soft_light, CommunityMaterial.Icon.cmd_candle, 23),
    SUBTRACT(R.string.subtract, CommunityMaterial.Icon.cmd_set_right, 24),
    VIVID_LIGHT(R.string.vivid_light, CommunityMaterial.Icon.cmd_brightness_2, 25);

    /**
     * Codes run from 1 to 25 in declaration order, so today value equals ordinal() + 1. That link
     * breaks if a constant is inserted or moved, while the explicit code stays put, so code that
     * stores or passes on a mode should use getValue rather than ordinal.
     */
    private final int value;

    /**
     * Only the integer code is stored; the label resource and icon arguments are kept in no field,
     * so a constant exposes no label or icon.
     */
    BlendMode(int nameRes,CommunityMaterial.Icon icon, int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
