/*
 * Holds one public string; the empty default is replaced by the constructor argument.
 */
package selfie.photo.editor.other;

public class LabelHolder {

    public String label = "";

    public LabelHolder ( String label ) {
        this.label = label;
    }
}
