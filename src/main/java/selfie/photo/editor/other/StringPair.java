/*
 * Pairs two public, mutable strings; equals and hashCode are inherited from Object.
 */
package selfie.photo.editor.other;

/**
 * Simple String tuple.
 */
public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
