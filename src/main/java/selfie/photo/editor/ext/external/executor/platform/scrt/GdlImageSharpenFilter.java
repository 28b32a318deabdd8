/*
 * Concrete subclass adding nothing; all behavior comes from GDLImageSharpenP.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlImageSharpenFilter extends GDLImageSharpenP {

}
