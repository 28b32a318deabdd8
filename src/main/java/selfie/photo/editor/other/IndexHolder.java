/*
 * Its constructor takes an index but discards it; no state is stored.
 */
package selfie.photo.editor.other;

public class IndexHolder {

    public IndexHolder(int index) {
    }
}
