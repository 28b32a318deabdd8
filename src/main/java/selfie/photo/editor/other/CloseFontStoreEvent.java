/*
 * Marker event with no fields; subscribers can tell it only by its type.
 */
package selfie.photo.editor.other;

public class CloseFontStoreEvent {}
