/*
 * Wraps one FragmentRouter reference in a public, reassignable field.
 */
package selfie.photo.editor.eventbus;

import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;

public class ComponentHolder {
    public FragmentRouter component;

    public ComponentHolder(FragmentRouter component) {
        this.component = component;
    }
}
