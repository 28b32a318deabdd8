/*
 * Concrete subclass adding nothing; all behavior comes from GDLBlackWhiteScriptP.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlBlackWhiteFilter extends GDLBlackWhiteScriptP {

}
