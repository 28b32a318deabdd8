/*
 * Enumerates the actions offered for a text layer. Each carries a string resource label, a
 * CommunityMaterial glyph and a flag telling whether it opens a submenu. Two constructors feed the
 * same fields; the short one defaults the flag to false.
 */
package selfie.photo.editor.ext.internal.cmp.option;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum TextTool {
  /**
   * NONE has no real label or icon: -1 and null.
   */
  NONE(-1, null),
  ADD(R.string.add_text, CommunityMaterial.Icon.cmd_plus_box),
  DELETE(R.string.delete, CommunityMaterial.Icon.cmd_delete),
  EDIT(R.string.edit_text, CommunityMaterial.Icon.cmd_textbox),
  /**
   * Eight constants pass true for hasSubmenu: FONT, FONT_NEW, ALIGN, TEXTURE, OPACITY, SHADOW,
   * LETTER_SPACING and BLEND; the rest get false.
   */
  FONT(R.string.text_font, CommunityMaterial.Icon.cmd_format_font, true),
  FONT_NEW(R.string.text_font_new, CommunityMaterial.Icon.cmd_format_font, true),
  COLOR(R.string.color, CommunityMaterial.Icon.cmd_format_color_text),
  BG_COLOR(R.string.bg_color, CommunityMaterial.Icon.cmd_format_color_fill),
  ALIGN(R.string.align, CommunityMaterial.Icon.cmd_format_align_center, true),
  FLIP_H(R.string.flip_h, CommunityMaterial.Icon.cmd_compare),
  FLIP_V(R.string.flip_v, CommunityMaterial.Icon.cmd_flip_to_back),
  TO_FRONT(R.string.to_front, CommunityMaterial.Icon.cmd_flip_to_front),
  STRAIGHTEN(R.string.straighten, CommunityMaterial.Icon.cmd_ruler),
  TEXTURE(R.string.texture, CommunityMaterial.Icon.cmd_texture, true),
  OPACITY(R.string.opacity, CommunityMaterial.Icon.cmd_opacity, true),
  SHADOW(R.string.shadow, CommunityMaterial.Icon.cmd_blur_linear, true),
  LETTER_SPACING(R.string.later_spacing, CommunityMaterial.Icon.cmd_view_week, true),
  BLEND(R.string.blend_mode, CommunityMaterial.Icon.cmd_image_filter, true),
  /**
   * BOLD through RIGHT open no submenu; CENTER shares its glyph with ALIGN, and FONT shares its
   * glyph with FONT_NEW.
   */
  BOLD(R.string.bold, CommunityMaterial.Icon.cmd_format_bold),
  ITALIC(R.string.italic, CommunityMaterial.Icon.cmd_format_italic),
  UNDERLINE(R.string.blend_mode, CommunityMaterial.Icon.cmd_format_underline),
  LEFT(R.string.left, CommunityMaterial.Icon.cmd_format_align_left),
  CENTER(R.string.center, CommunityMaterial.Icon.cmd_format_align_center),
  RIGHT(R.string.right, CommunityMaterial.Icon.cmd_format_align_right);

  public final int labelRes;
  public final CommunityMaterial.Icon icon;
  /**
   * Not final, so assigning it changes the flag for that constant everywhere in the process.
   */
  public boolean hasSubmenu = false;

  TextTool(int labelRes, CommunityMaterial.Icon icon) {
    this(labelRes, icon, false);
  }

  TextTool(int labelRes, CommunityMaterial.Icon icon, boolean hasSubmenu) {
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
