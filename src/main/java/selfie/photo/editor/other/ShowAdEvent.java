package selfie.photo.editor.other;

/**
 * Declares an empty class holding no data and defining no behaviour.
 */
public class ShowAdEvent {

}
