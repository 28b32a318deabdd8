/*
 * Posted by TextStickerView when a selected text is double tapped; it carries no data.
 */
package selfie.photo.editor.other;

public class EditTextEvent {}
