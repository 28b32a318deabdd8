/*
 * Puts a fixed set of views on hardware layers while an animation runs and restores each view's
 * earlier layer type when the animation ends; cancel and repeat change nothing.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.animation.Animator;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class LayerTypeListener implements Animator.AnimatorListener {
    private final HashMap<View, Integer> savedLayerTypes = new HashMap<>();


    public LayerTypeListener(View v, View... others) {
        savedLayerTypes.put(v, v.getLayerType());
        for (View  o : others) {
            savedLayerTypes.put(o, o.getLayerType());
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {

    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        for (Map.Entry<View, Integer> pair : savedLayerTypes.entrySet()) {
            pair.getKey().setLayerType(pair.getValue(), null);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {

    }

    @Override
    public final void onAnimationStart(Animator animator) {
        for (Map.Entry<View, Integer> pair : savedLayerTypes.entrySet()) {
            View v = pair.getKey();
            // The type is re-read at every start, so a listener reused across animations restores
            // what each view had at that start, not at construction.
            pair.setValue(v.getLayerType());
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
