/*
 * Concrete subclass adding nothing; all behavior comes from GDLSplashScriptP.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class GdlSplashFilter extends GDLSplashScriptP {

}
