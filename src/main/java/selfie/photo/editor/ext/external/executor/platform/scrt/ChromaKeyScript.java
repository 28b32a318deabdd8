/*
 * Subclasses GDLChromaKeyP unchanged, adding no fields, methods or overrides.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class ChromaKeyScript extends GDLChromaKeyP {

}
