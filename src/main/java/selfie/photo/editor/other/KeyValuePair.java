/*
 * Holds two public mutable strings, a key and a value, set together.
 */
package selfie.photo.editor.other;

public class KeyValuePair {

    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.value = value;
        this.key = key;
    }
}
