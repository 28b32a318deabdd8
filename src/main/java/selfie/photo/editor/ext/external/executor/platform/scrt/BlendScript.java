/*
 * Subclasses GDLBlendScriptP unchanged, adding no fields, methods or overrides.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class BlendScript extends GDLBlendScriptP {

}
