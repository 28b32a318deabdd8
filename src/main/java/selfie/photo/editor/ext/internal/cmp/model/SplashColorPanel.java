/*
 * Builds a ColorTool from its alpha and an icon made from colorHelper, but only while mode is
 * SPLASH_COLOR; otherwise getSplashColor returns null.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.icon.IconFactory;

public class SplashColorPanel extends HistoryTool {

    CommunityMaterial.Icon colorHelper;
    /**
     * Starts as null, so getSplashColor returns null until something in the package sets it to
     * SPLASH_COLOR.
     */
    SplashColorMode mode;
    int alpha;

    public ColorTool getSplashColor() {
        if (mode == SplashColorMode.SPLASH_COLOR) {
            // A new ColorTool and a new icon are made on every call; nothing is cached.
            return new ColorTool(alpha, IconFactory.createTextIcon(colorHelper));
        } else {
            return null;
        }
    }

    protected SplashColorPanel() {
        super(0, 0, null);
    }
}
