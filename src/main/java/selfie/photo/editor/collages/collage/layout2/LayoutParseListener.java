/*
 * Receives the parts of a collage layout as LayoutJsonParser reads them, in its order: options,
 * divider lines, point lines, regions, tilt controls and bindings. An implementation keeps
 * whatever state it needs across these calls, such as lines to match to later regions.
 */
package selfie.photo.editor.collages.collage.layout2;

import android.graphics.Rect;

import java.util.List;

import selfie.photo.editor.collages.collage.CollageOptions;
import selfie.photo.editor.collages.collage.ItemProperties;

public interface LayoutParseListener {

    void onConfig(CollageOptions pictureInfo);

    /**
     * Rect holds layout units; CollageLayoutBuilder rescales it in place to pixels.
     */
    void onRegion(String id, Rect rect, ItemProperties itemProperty);

    /**
     * 添加占位横线
     */
    void onPointLine(String id, Rect rect);

    /**
     * 添加可拖动横线
     *
     * @param isHortical  是否纵坐标横线
     * @param lineMax     偏移极限
     */
    void onDividerLine(String id, Rect rect, boolean isHortical, float lineMin, float lineMax);

    void onHorizontalBinding(String id, List<String> topRectIds, List<String> bottomRectIds);

    void onVerticalBinding(String id, List<String> leftRectIds, List<String> rightRectIds);

    void onTiltControl(String id, Rect rect, String associatedId2);
}
