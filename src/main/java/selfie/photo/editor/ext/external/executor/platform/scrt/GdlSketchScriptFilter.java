/*
 * Concrete subclass adding nothing; all behavior comes from GDLSketchScriptP.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlSketchScriptFilter extends GDLSketchScriptP {

}
