/*
 * Subclasses GDLColorEffectScriptP as is, with no added or overridden members.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class ColorEffectScript extends GDLColorEffectScriptP {

}
