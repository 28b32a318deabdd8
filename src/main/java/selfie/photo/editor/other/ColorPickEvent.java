/*
 * Carries a colour change listener and a starting colour value together; both public fields are
 * set by the constructor.
 */
package selfie.photo.editor.other;

import selfie.photo.editor.ext.internal.cmp.componentview.detail.ColorPickerLauncher;

public class ColorPickEvent {

    public ColorPickerLauncher.ColorChangeListener selectedColor;
    public int colorValue;

    public ColorPickEvent ( ColorPickerLauncher.ColorChangeListener selectedColor, int colorValue ) {
        this.selectedColor = selectedColor;
        this.colorValue = colorValue;
    }


}
