/*
 * Concrete subclass adding nothing; all behavior comes from GDLHueSaturationP.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlHueSaturationFilter extends GDLHueSaturationP {

}
