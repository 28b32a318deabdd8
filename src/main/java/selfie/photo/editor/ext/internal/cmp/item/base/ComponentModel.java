package selfie.photo.editor.ext.internal.cmp.item.base;

import android.os.Parcelable;

import org.json.JSONObject;

import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgInputSrc;

/**
 * Interface that defines some common methods for all implementations of Component model

 *
 */
public interface ComponentModel extends Parcelable {
    /**
     * Export <code>ComponentModel</code> that implement this interface to Json format
     * @return JSONObject
     */
    JSONObject toJson();

    /**
     * Gets input src.
     *
     * @return the input src
     */
    ImgInputSrc getInputSrc();
}
