/*
 * Concrete subclass adding nothing; all behavior comes from GDLHatchScriptP.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlHatchFilter extends GDLHatchScriptP {

}
