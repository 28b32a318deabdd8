/*
 * Subclasses GDLLanczosResamplingP unchanged, adding no fields, methods or overrides.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class LanczosResamplingScript extends GDLLanczosResamplingP {

}
