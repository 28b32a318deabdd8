/*
 * Holds a single public visibility flag, assigned by the constructor and freely mutable.
 */
package selfie.photo.editor.other;

public class VisibilityState {
    public boolean visible;

    public VisibilityState (boolean visible) {
        this.visible = visible;
    }

}
