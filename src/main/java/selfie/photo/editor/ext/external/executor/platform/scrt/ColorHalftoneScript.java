/*
 * Subclasses GDLColorHalftoneP unchanged, adding no fields, methods or overrides.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class ColorHalftoneScript extends GDLColorHalftoneP {

}
