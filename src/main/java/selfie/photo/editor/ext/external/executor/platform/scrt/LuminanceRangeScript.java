/*
 * Subclasses GDLLuminanceRangeP unchanged, adding no fields, methods or overrides.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class LuminanceRangeScript extends GDLLuminanceRangeP {

}
