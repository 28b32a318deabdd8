/*
 * Its constructor accepts a file name but stores nothing; instances hold no state.
 */
package selfie.photo.editor.other;

public class NamedRequest {

    public NamedRequest (String fileName) {

    }
}
