/*
 * Concrete subclass adding nothing; all behavior comes from GDLBlendScript7P.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlBlendFilter7 extends GDLBlendScript7P {

}
