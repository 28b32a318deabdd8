/*
 * Declares an empty class whose instances carry no data at all.
 */
package selfie.photo.editor.other;

public class TokenSignal {

}
