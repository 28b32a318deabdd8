/*
 * An empty class; it has no fields and adds no methods.
 */
package selfie.photo.editor.other;

public class TriggerSignal {

}
