/*
 * Lists editing tools, each with a label string resource and an icon, exposed both as public final
 * fields and through getters.
 */
package selfie.photo.editor.ext.internal.cmp.option;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum ToolType {
    /**
     * UNDO, REDO and NONE carry -1 and a null icon, so getLabelRes returns -1 and getIcon returns
     * null for them; check for these values before resolving a resource or drawing an icon.
     */
    UNDO(-1, null),
    REDO(-1, null),
    NONE(-1, null),
    GAMMA(R.string.adjust_gamma, CommunityMaterial.Icon.cmd_gamepad),
    CLARITY(R.string.tone, CommunityMaterial.Icon.cmd_image_filter_vintage),
    CONTRAST(R.string.contrast, CommunityMaterial.Icon.cmd_contrast_circle),
    /**
     * SATURATION and SEPIA share the cmd_weather_sunny icon, and HIGHLIGHT is labelled with
     * R.string.sharpen, so neither label nor icon uniquely identifies a tool; compare constants
     * instead.
     */
    SATURATION(R.string.saturation, CommunityMaterial.Icon.cmd_weather_sunny),
    BRIGHTNESS(R.string.brightness, CommunityMaterial.Icon.cmd_brightness_7),
    HIGHLIGHT(R.string.sharpen, CommunityMaterial.Icon.cmd_flashlight),
    EXPOSURE(R.string.exposure , CommunityMaterial.Icon.cmd_creation),
    SHADOW(R.string.shadow, CommunityMaterial.Icon.cmd_box_shadow),
    AUTO_FIX(R.string.auto_fix, CommunityMaterial.Icon.cmd_auto_fix),
    COLOR_INTENSITY(R.string.color_intensity , CommunityMaterial.Icon.cmd_orbit),
    DOCUMENTARY(R.string.documentary , CommunityMaterial.Icon.cmd_file_document_box),
    DUO_TONE(R.string.duo_tone , CommunityMaterial.Icon.cmd_invert_colors),
    FILL_LIGHT(R.string.fill_light , CommunityMaterial.Icon.cmd_lightbulb_outline),
    GRAIN(R.string.grain , CommunityMaterial.Icon.cmd_gradient),
    SEPIA(R.string.sepia , CommunityMaterial.Icon.cmd_weather_sunny),
    TEMPERATURE(R.string.temperature , CommunityMaterial.Icon.cmd_thermometer),
    TINT(R.string.tint , CommunityMaterial.Icon.cmd_format_color_fill),
    VIGNETTE(R.string.vignette , CommunityMaterial.Icon.cmd_image_area);

    public final int labelRes;
    public final CommunityMaterial.Icon icon;

    ToolType(int labelRes ,CommunityMaterial.Icon icon) {
        this.labelRes = labelRes;
        this.icon = icon;
    }

    public CommunityMaterial.Icon getIcon()
    {
        return icon;

    }

    public int getLabelRes() {
        return labelRes;
    }
}
