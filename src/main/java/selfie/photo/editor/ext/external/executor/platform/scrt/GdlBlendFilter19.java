/*
 * Concrete subclass adding nothing; all behavior comes from GDLBlendScript19P.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlBlendFilter19 extends GDLBlendScript19P {

}
