/*
 * Declares an empty marker interface; implementing it adds no methods or behaviour.
 */
package selfie.photo.editor.collages.libs.markers;

public interface Marker{
}
