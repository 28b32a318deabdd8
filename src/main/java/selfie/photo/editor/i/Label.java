/*
 * Mutable holder for a single text string, null until set.
 */
package selfie.photo.editor.i;

public class Label {

    private String text;

    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }

}
