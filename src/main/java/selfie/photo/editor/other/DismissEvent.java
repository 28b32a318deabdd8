/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package selfie.photo.editor.other;

public interface DismissEvent {
}
