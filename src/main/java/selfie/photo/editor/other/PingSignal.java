/*
 * Declares a stateless empty class whose instances differ only by identity.
 */
package selfie.photo.editor.other;

public class PingSignal {

}
