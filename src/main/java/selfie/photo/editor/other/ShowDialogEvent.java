package selfie.photo.editor.other;

/**
 * An empty class; instances carry no fields and no methods.
 */
public class ShowDialogEvent {

}
