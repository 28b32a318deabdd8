/*
 * Concrete subclass adding nothing; all behavior comes from GDLSketch2ScriptP.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlSketch2Filter extends GDLSketch2ScriptP {

}
