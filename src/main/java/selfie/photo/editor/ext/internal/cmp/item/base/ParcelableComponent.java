package selfie.photo.editor.ext.internal.cmp.item.base;

import android.os.Parcelable;

/**
 * The interface Parcelable component.
 *
 *
 */

public interface ParcelableComponent extends Parcelable {

}
