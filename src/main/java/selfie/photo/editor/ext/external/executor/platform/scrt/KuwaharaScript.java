/*
 * Subclasses GDLKuwaharaP as is, with no added or overridden members.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class KuwaharaScript extends GDLKuwaharaP {

}
