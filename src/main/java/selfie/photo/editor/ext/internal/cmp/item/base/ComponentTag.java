package selfie.photo.editor.ext.internal.cmp.item.base;

/**
 * The interface Component tag.
 *
 *
 */

public interface ComponentTag {
}
