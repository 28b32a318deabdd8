/*
 * Mutable box whose inner value snapshots store and restore for INTERF_INV_PROCESSOR fields.
 */
package selfie.photo.editor.ext.internal.cmp.state;

public interface ValueHolder<T> {
    void setValue(T value);
    T getValue();
}
