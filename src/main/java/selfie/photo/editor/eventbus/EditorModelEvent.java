/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package selfie.photo.editor.eventbus;

public class EditorModelEvent {
}
