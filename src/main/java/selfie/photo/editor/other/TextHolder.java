/*
 * Wraps one public, mutable string set through the constructor.
 */
package selfie.photo.editor.other;

public class TextHolder {

    public String text;

    public TextHolder ( String text ) {
        this.text = text;
    }
}
