/*
 * Makes GDLDotScreenP usable under this name without adding or overriding any member.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

public class DotScreenFilter extends GDLDotScreenP {}
