package selfie.photo.editor.common.shadow;

import android.content.Context;

/**
 * Offsets and blur radii in pixels of the two shadow layers a Shadow draws.
 */
public class ShadowParams {
    public float topOffset;
    public float topBlur;
    public float bottomOffset;
    public float bottomBlur;

    public void applyDepth(Context context, ShadowDepth depth) {
        float density = context.getResources().getDisplayMetrics().density;
        topOffset = depth.topOffset * density;
        topBlur = depth.topBlur * density;
        bottomOffset = depth.bottomOffset * density;
        bottomBlur = depth.bottomBlur * density;
    }
}
