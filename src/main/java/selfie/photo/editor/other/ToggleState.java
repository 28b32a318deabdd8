/*
 * Holds one public boolean flag; the false default is overwritten by the constructor.
 */
package selfie.photo.editor.other;

public class ToggleState {
    public boolean enabled = false;

    public ToggleState (boolean enabled) {
        this.enabled = enabled;
    }
}
