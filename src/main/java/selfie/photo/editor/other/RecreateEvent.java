package selfie.photo.editor.other;

/**
 * Empty class with no state; only its type distinguishes instances.
 */
public class RecreateEvent {

}
