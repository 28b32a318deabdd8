/*
 * Concrete subclass adding nothing; all behavior comes from GDLBlendScript13P.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlBlendFilter13 extends GDLBlendScript13P {

}
