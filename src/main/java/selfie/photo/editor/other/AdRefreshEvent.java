/*
 * Declares an empty class; an instance carries nothing but its type.
 */
package selfie.photo.editor.other;

public class AdRefreshEvent {

}
