/*
 * Declares an empty class; it holds no state and defines no methods.
 */
package selfie.photo.editor.other;

public class IntRange {
}
