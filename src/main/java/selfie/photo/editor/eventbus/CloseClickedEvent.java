/*
 * An empty class whose instances carry nothing beyond their type.
 */
package selfie.photo.editor.eventbus;

public class CloseClickedEvent {}
