/*
 * Concrete subclass adding nothing; all behavior comes from GDLHighLightShadowP.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlHighlightShadowFilter extends GDLHighLightShadowP {

}
