/*
 * Lists the four brush kinds. BrushCursor configures STAMP on its own and gives every other kind,
 * ERASE included, the same brush program.
 */
package selfie.photo.editor.ext.internal.cmp.option;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum BrushType {
    NORMAL_BRUSH(R.string.brush, CommunityMaterial.Icon.cmd_pen),
    ERASE(R.string.erase, CommunityMaterial.Icon.cmd_eraser),
    PIXELATE_BRUSH(R.string.pixelate, CommunityMaterial.Icon.cmd_blur_linear),
    STAMP(R.string.stamp, CommunityMaterial.Icon.cmd_star);

    BrushType(int nameRes,CommunityMaterial.Icon icon){

    }
}
