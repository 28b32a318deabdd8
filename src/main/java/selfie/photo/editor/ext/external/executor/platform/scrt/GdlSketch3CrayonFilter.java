/*
 * Concrete subclass adding nothing; all behavior comes from GDLSketch3CrayonScriptP.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlSketch3CrayonFilter extends GDLSketch3CrayonScriptP {

}
