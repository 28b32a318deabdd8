/*
 * Catalogs the image filters offered to the user, pairing each constant with a label string
 * resource and an icon that IconItem.IconProvider callers read through getName and getIcon. Every
 * constant passes the same cmd_face icon, so in any list built from these values only the label
 * tells entries apart.
 */
package selfie.photo.editor.ext.internal.cmp.option;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;

/**
 * Implements IconProvider through the two overrides below, which return the constructor arguments
 * unchanged.
 */
public enum FilterType implements IconItem.IconProvider {
    NONE(R.string.none, CommunityMaterial.Icon.cmd_face),
    LIGHT_SKTCH(R.string.light_sketch, CommunityMaterial.Icon.cmd_face),
    GRAY_COLOR_SKTCH(R.string.gray_sketch, CommunityMaterial.Icon.cmd_face),
    COLOR_SKTCH(R.string.color_sketch, CommunityMaterial.Icon.cmd_face),
    OIL_PAINT_SKTCH(R.string.oil_paint, CommunityMaterial.Icon.cmd_face),
    LINE_SKTCH(R.string.line_sketch, CommunityMaterial.Icon.cmd_face),
    CROSS_HATCH(R.string.cross_hatch, CommunityMaterial.Icon.cmd_face),
    COLOR_BALANCE(R.string.color_balance, CommunityMaterial.Icon.cmd_face),
    /**
     * Shares R.string.pixelate with PIXELATE_IMAGE2 further down, so both show the same label;
     * tell them apart by constant, not by resolved text.
     */
    PIXELATE_IMAGE(R.string.pixelate, CommunityMaterial.Icon.cmd_face),
    SWIRL_FILTER(R.string.swirl, CommunityMaterial.Icon.cmd_face),
    POSTER1(R.string.poster, CommunityMaterial.Icon.cmd_face),
    THREExTHREE(R.string.three, CommunityMaterial.Icon.cmd_face),
    KUWAHARA_FILTER(R.string.kuwahara_filter, CommunityMaterial.Icon.cmd_face),
    BULGE(R.string.bulge, CommunityMaterial.Icon.cmd_face),
    HIGHLIGHT_SHADOW(R.string.highlight_shadow, CommunityMaterial.Icon.cmd_face),
    SKETCH_AFTER_GRAY(R.string.sketch, CommunityMaterial.Icon.cmd_face),
    HUE_FILTER(R.string.hue_filter, CommunityMaterial.Icon.cmd_face),
    BILATERAL_BLUR(R.string.bilateral_blur, CommunityMaterial.Icon.cmd_face),
    GRAY(R.string.gray, CommunityMaterial.Icon.cmd_face),
    ZOOM_BLUR(R.string.zoom_blur, CommunityMaterial.Icon.cmd_face),
    IMAGE_SHARPEN_FILTER(R.string.sharpen, CommunityMaterial.Icon.cmd_face),
    INK_EFFECT(R.string.ink_effect, CommunityMaterial.Icon.cmd_face),
    PIXELATE_HEXAGONAL(R.string.pixelate_hexa, CommunityMaterial.Icon.cmd_face),
    COLOR_HALFTONE(R.string.color_halftone, CommunityMaterial.Icon.cmd_face),
    DOT_SCREEN(R.string.dot_screen, CommunityMaterial.Icon.cmd_face),
    HUE_SATURATION(R.string.hue_saturation, CommunityMaterial.Icon.cmd_face),
    DENOISE(R.string.denoise, CommunityMaterial.Icon.cmd_face),
    NOISE(R.string.noise, CommunityMaterial.Icon.cmd_face),
    TRAINGLE_BLUR(R.string.triangle_blur, CommunityMaterial.Icon.cmd_face),
    LENSE_BLUR(R.string.lense_blur, CommunityMaterial.Icon.cmd_face),
    CIRCLE_LENSE_BLUR(R.string.circle_blur, CommunityMaterial.Icon.cmd_face),
    BOX_BLUR(R.string.box_blur, CommunityMaterial.Icon.cmd_face),
    GAUSSIAN_BLUR(R.string.gaussian_blur, CommunityMaterial.Icon.cmd_face),
    MOTION_BLUR(R.string.motion_blur, CommunityMaterial.Icon.cmd_face),
    SATURATION(R.string.saturation, CommunityMaterial.Icon.cmd_face),
    LUMINANACE(R.string.luminance, CommunityMaterial.Icon.cmd_face),
    GAMMA(R.string.gamma, CommunityMaterial.Icon.cmd_face),
    /**
     * Uses the same label resource as PIXELATE_IMAGE; the constant name is the only thing that
     * distinguishes them.
     */
    PIXELATE_IMAGE2(R.string.pixelate, CommunityMaterial.Icon.cmd_face),
    POLAR_PIXELATE(R.string.polar_pixelate, CommunityMaterial.Icon.cmd_face),
    POLKA_DOT(R.string.polka_dot, CommunityMaterial.Icon.cmd_face),
    HALF_TONE_FILTER(R.string.half_tone, CommunityMaterial.Icon.cmd_face),
    AVG_CLR_EXTRACTOR(R.string.avg_clr_extractor, CommunityMaterial.Icon.cmd_face),
    VIBRANCE(R.string.vibrance, CommunityMaterial.Icon.cmd_face),
    HIGHLIGHT_SHADOW_TINT(R.string.highlight_shadow_tint, CommunityMaterial.Icon.cmd_face),
    /**
     * Shares R.string.cross_hatch with CROSS_HATCH, so both entries display the same text.
     */
    CROSS_HATCH2(R.string.cross_hatch, CommunityMaterial.Icon.cmd_face),
    CHROMA_KEY(R.string.chroma, CommunityMaterial.Icon.cmd_face),
    LANCZOS_RESAMPLING(R.string.filter, CommunityMaterial.Icon.cmd_face),
    UNSHARP_MASK(R.string.unsharp_mask, CommunityMaterial.Icon.cmd_face),
    PINCH_DISTORTION(R.string.pinch_distortion, CommunityMaterial.Icon.cmd_face),
    STREATCH_DISTORTION(R.string.streatch_distortion, CommunityMaterial.Icon.cmd_face),

    VIGNETTE(R.string.vignette, CommunityMaterial.Icon.cmd_face),
    IOS_BLUR(R.string.ios_blur, CommunityMaterial.Icon.cmd_face);

    /**
     * These fields are public and not final. Assigning to nameRes or icon changes the label or
     * icon for every user of that constant for the rest of the process, because each enum constant
     * is a single shared instance.
     */
    public int nameRes;
    public CommunityMaterial.Icon icon;

    FilterType(int nameRes, CommunityMaterial.Icon icon) {
        this.nameRes = nameRes;
        this.icon = icon;
    }

    @Override
    public CommunityMaterial.Icon getIcon() {
        return icon;
    }

    @Override
    public int getName() {
        return nameRes;
    }

}
