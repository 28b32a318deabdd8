/*
 * Enumerates four processor kinds as plain constants that carry no data.
 */
package selfie.photo.editor.ext.internal.cmp;

public enum FieldEnum {

	FIELD_INV_PROCESSOR,
	LIST_INV_PROCESSOR,
	CLONE_INV_PROCESSOR,
	INTERF_INV_PROCESSOR;
}
