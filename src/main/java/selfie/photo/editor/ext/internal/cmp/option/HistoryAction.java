/*
 * Names the two history steps, undo and redo, and exposes a CommunityMaterial glyph for each
 * through getIcon.
 */
package selfie.photo.editor.ext.internal.cmp.option;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.R;

public enum HistoryAction {
    UNDO(R.string.undo, CommunityMaterial.Icon.cmd_undo),
    REDO(R.string.redo, CommunityMaterial.Icon.cmd_redo);

    private final CommunityMaterial.Icon icon;

    HistoryAction(int labelRes, CommunityMaterial.Icon icon) {
        this.icon = icon;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }
}
