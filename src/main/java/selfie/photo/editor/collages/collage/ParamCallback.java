/*
 * Callback that receives a shape name together with its parameters as string pairs.
 */
package selfie.photo.editor.collages.collage;

import java.util.Map;

public interface ParamCallback
{
    void onParamsReady(String shapeName, Map<String, String> parameters);
}
