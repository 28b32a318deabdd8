/*
 * An empty class: instances hold no fields, only their type.
 */
package selfie.photo.editor.eventbus;

public class TransformChangedEvent {}
