/*
 * Reads a collage layout held under root.object and reports each part to a LayoutParseListener in
 * a fixed order: options, divider lines, point lines, regions, tilt controls, horizontal bindings,
 * then vertical bindings. Optional keys fall back to defaults such as false, -1, null or an empty
 * string. That order matters to listeners that look up line ids when a region arrives. Any
 * JSONException ends parsing at that point; callbacks already made stay in effect, and the error
 * is only printed.
 */
package selfie.photo.editor.collages.collage.layout2;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selfie.photo.editor.collages.collage.CollageOptions;
import selfie.photo.editor.collages.collage.ItemProperties;

public class LayoutJsonParser {

    public void parseLayout(JSONObject layoutJsonObject, LayoutParseListener parseListenner) {

        try {
            // Both root and object are required; without them no callback is made at all.
            JSONObject collageObj = layoutJsonObject.getJSONObject("root").getJSONObject("object");

            // Without an additional info block the listener still gets a fresh CollageOptions,
            // with only the shadow flag set here.
            if (collageObj.isNull("additional info")) {
                CollageOptions info = new CollageOptions();
                info.setShadowSelected(false);
                parseListenner.onConfig(info);
            } else {
                JSONObject additionalInfo = collageObj.getJSONObject("additional info");
                boolean blur_bg = false;
                if (!additionalInfo.isNull("blur_bg")) {
                    blur_bg = additionalInfo.getBoolean("blur_bg");
                }
                int blur_img_number = 0;
                if (!additionalInfo.isNull("blur_img_number")) {
                    blur_img_number = additionalInfo.getInt("blur_img_number");
                }
                boolean circular = false;
                if (!additionalInfo.isNull("circular")) {
                    circular = additionalInfo.getBoolean("circular");
                }
                boolean isImageBg = false;
                if (!additionalInfo.isNull("isImageBg")) {
                    isImageBg = additionalInfo.getBoolean("isImageBg");
                }
                String imageName = "";
                if (!additionalInfo.isNull("imageName")) {
                    imageName = additionalInfo.getString("imageName");
                }
                boolean shadowSelected = false;
                if (!additionalInfo.isNull("shadowSelected")) {
                    shadowSelected = additionalInfo.getBoolean("shadowSelected");
                }
                boolean isMaskImage = false;
                if (!additionalInfo.isNull("isMaskImage")) {
                    isMaskImage = additionalInfo.getBoolean("isMaskImage");
                }
                String maskImageName = "";
                // maskImageId is read only when isMaskImage is true; otherwise the name stays
                // empty.
                if (isMaskImage && !additionalInfo.isNull("maskImageId")) {
                    maskImageName = additionalInfo.getString("maskImageId");
                }

                boolean isoverlap = false;
                if (!additionalInfo.isNull("isoverlap")) {
                    isoverlap = additionalInfo.getBoolean("isoverlap");
                }

                // scaleWH defaults to 1.0, and the builder hands it to DisplayScaler.createInstance.
                float scale = 1.0f;
                if (!additionalInfo.isNull("scaleWH")) {
                    scale = (float) additionalInfo.getDouble("scaleWH");
                }

                CollageOptions info = new CollageOptions();
                info.setBlurBackground(blur_bg);
                info.setBlurImageNumber(blur_img_number);
                info.setCircular(circular);
                info.setImageBackground(isImageBg);
                info.setMaskImage(isMaskImage);
                info.setShadowSelected(shadowSelected);
                info.setOverlap(isoverlap);
                info.setScaleWH(scale);

                // The background image name is stored only when isImageBg is true, and the mask
                // name only when isMaskImage is true.
                if (isImageBg) {
                    info.setImageName(imageName);
                }

                if (isMaskImage) {
                    info.setMaskImageName(maskImageName);
                }

                parseListenner.onConfig(info);
            }


            // Divider lines are reported before point lines and regions, so region line lookups
            // can find them.
            if (!collageObj.isNull("divider_lines")) {
                JSONArray dividerLines = collageObj.getJSONArray("divider_lines");
                for (int i = 0; i < dividerLines.length(); i++) {
                    JSONObject dividerLineObj = dividerLines.getJSONObject(i);
                    String id = dividerLineObj.getString("id");
                    JSONArray pointsArray = dividerLineObj.getJSONArray("points");
                    // Points fill left, top, right and bottom in that order; missing values stay
                    // 0, e.g. [10, 20] gives Rect(10, 20, 0, 0).
                    int[] points = new int[4];
                    for (int j = 0; j < pointsArray.length(); j++) {
                        points[j] = pointsArray.getInt(j);
                    }
                    Rect rect = new Rect(points[0], points[1], points[2], points[3]);
                    boolean from_y = false;
                    if (!dividerLineObj.isNull("b_from_y")) {
                        from_y = dividerLineObj.getBoolean("b_from_y");
                    }
                    // The limits default to -1 and are read as ints, so a value such as 12.7 in
                    // the JSON is truncated to 12 before being widened to float.
                    float b_min = -1;
                    if (!dividerLineObj.isNull("b_min")) {
                        b_min = dividerLineObj.getInt("b_min");
                    }
                    float b_max = -1;
                    if (!dividerLineObj.isNull("b_max")) {
                        b_max = dividerLineObj.getInt("b_max");
                    }
                    parseListenner.onDividerLine(id, rect, from_y, b_min, b_max);
                }
            }

            if (!collageObj.isNull("p_lines")) {
                JSONArray pLineArray = collageObj.getJSONArray("p_lines");
                for (int i = 0; i < pLineArray.length(); i++) {
                    JSONObject regionLineObj = pLineArray.getJSONObject(i);
                    String id = regionLineObj.getString("id");
                    JSONArray pointsArray = regionLineObj.getJSONArray("points");
                    int[] points = new int[4];
                    for (int j = 0; j < pointsArray.length(); j++) {
                        points[j] = pointsArray.getInt(j);
                    }
                    Rect rect = new Rect(points[0], points[1], points[2], points[3]);
                    parseListenner.onPointLine(id, rect);
                }
            }


            // r_shape is the one required section; if it is missing the exception skips the
            // regions, tilt controls and bindings.
            JSONArray rShapeArray = collageObj.getJSONArray("r_shape");

            for (int i = 0; i < rShapeArray.length(); i++) {

                JSONObject regionObj = rShapeArray.getJSONObject(i);

                String id = regionObj.getString("id");

                JSONArray pointsArray = regionObj.getJSONArray("points");

                int[] points = new int[4];
                for (int j = 0; j < pointsArray.length(); j++) {
                    points[j] = pointsArray.getInt(j);
                }
                Rect rect = new Rect(points[0], points[1], points[2], points[3]);

                boolean f_horizontal = false;
                if (!regionObj.isNull("f_horizontal")) {
                    f_horizontal = regionObj.getBoolean("f_horizontal");
                }

                boolean f_vertical = false;
                if (!regionObj.isNull("f_vertical")) {
                    f_vertical = regionObj.getBoolean("f_vertical");
                }

                // image defaults to -1 when the region names no image index.
                int image = -1;
                if (!regionObj.isNull("image")) {
                    image = regionObj.getInt("image");
                }

                boolean isCircular = false;
                if (!regionObj.isNull("circular")) {
                    isCircular = regionObj.getBoolean("circular");
                }

                boolean isMaskLayout = false;
                if (!regionObj.isNull("isMaskLayout")) {
                    isMaskLayout = regionObj.getBoolean("isMaskLayout");
                }

                boolean isPathMaskLayout = false;
                if (!regionObj.isNull("MaskFlag")) {
                    isPathMaskLayout = regionObj.getBoolean("MaskFlag");
                }

                String maskType = null;
                if (!regionObj.isNull("MaskType")) {
                    maskType = regionObj.getString("MaskType");
                }

                String pathDataId = null;
                if (!regionObj.isNull("PathMaskData")) {
                    pathDataId = regionObj.getString("PathMaskData");
                }

                ItemProperties itemProperty = new ItemProperties();

                // The mask flag and image id are stored only when isMaskLayout is true and
                // maskImageId is present, so a flag without an id leaves the region unmasked.
                if (isMaskLayout && !regionObj.isNull("maskImageId")) {
                    itemProperty.setMaskLayout(isMaskLayout);
                    itemProperty.setMaskImageId(regionObj.getString("maskImageId"));
                }

                // Mask type and path data are set only when MaskFlag is true; a missing MaskType
                // stays null.
                if (isPathMaskLayout) {
                    itemProperty.setPathMaskLayout(isPathMaskLayout);
                    itemProperty.setMaskType(maskType);
                    itemProperty.setPathMaskData(pathDataId);
                }

                String associatedLineId = null;
                if (!regionObj.isNull("order_line")) {
                    associatedLineId = regionObj.getString("order_line");
                }

                // change_line and p_orientation arrays are passed on unparsed; the builder later
                // splits p_orientation entries on a dash.
                if (!regionObj.isNull("change_line")) {
                    itemProperty.setChangeLines(regionObj.getJSONArray("change_line"));
                }

                if (associatedLineId != null) {
                    itemProperty.setOrderLine(associatedLineId);
                }

                if (!regionObj.isNull("p_orientation")) {
                    itemProperty.setPaddingOrientation(regionObj.getJSONArray("p_orientation"));
                }

                itemProperty.setFlipHorizontal(f_horizontal);
                itemProperty.setFlipVertical(f_vertical);

                itemProperty.setImageIndex(image);
                itemProperty.setCircular(isCircular);

                // One onRegion call is made per r_shape entry, in array order.
                parseListenner.onRegion(id, rect, itemProperty);
            }


            if (!collageObj.isNull("tilt_control")) {
                JSONArray tiltControlArray = collageObj.getJSONArray("tilt_control");
                for (int i = 0; i < tiltControlArray.length(); i++) {
                    JSONObject tiltControlObj = tiltControlArray.getJSONObject(i);

                    String id = tiltControlObj.getString("id");

                    JSONArray pointsArray = tiltControlObj.getJSONArray("points");
                    int[] points = new int[4];
                    for (int j = 0; j < pointsArray.length(); j++) {
                        points[j] = pointsArray.getInt(j);
                    }
                    Rect rect = new Rect(points[0], points[1], points[2], points[3]);

                    // line_id is required on each tilt control; a missing one ends parsing here.
                    String associatedId2 = tiltControlObj.getString("line_id");

                    parseListenner.onTiltControl(id, rect, associatedId2);
                }
            }


            // Each horizontal binding must have both t_rect and b_rect arrays; their string ids
            // are copied in order.
            if (!collageObj.isNull("h_binding")) {
                JSONArray hBingingArray = collageObj.getJSONArray("h_binding");
                for (int i = 0; i < hBingingArray.length(); i++) {
                    JSONObject hBingingObj = hBingingArray.getJSONObject(i);

                    String id = hBingingObj.getString("id");

                    List<String> topRectIds = new ArrayList<>();
                    JSONArray t_rectArray = hBingingObj.getJSONArray("t_rect");
                    for (int j = 0; j < t_rectArray.length(); j++) {
                        topRectIds.add(t_rectArray.getString(j));
                    }

                    List<String> bottomRectIds = new ArrayList<>();
                    JSONArray b_rectArray = hBingingObj.getJSONArray("b_rect");
                    for (int j = 0; j < b_rectArray.length(); j++) {
                        bottomRectIds.add(b_rectArray.getString(j));
                    }

                    parseListenner.onHorizontalBinding(id, topRectIds, bottomRectIds);
                }
            }


            // Each vertical binding must have both l_rect and r_rect arrays.
            if (!collageObj.isNull("v_binding")) {

                JSONArray vBingingArray = collageObj.getJSONArray("v_binding");
                for (int i = 0; i < vBingingArray.length(); i++) {
                    JSONObject vBingingObj = vBingingArray.getJSONObject(i);
                    String id = vBingingObj.getString("id");

                    List<String> leftRectIds = new ArrayList<>();
                    JSONArray l_rectArray = vBingingObj.getJSONArray("l_rect");
                    for (int j = 0; j < l_rectArray.length(); j++) {
                        leftRectIds.add(l_rectArray.getString(j));
                    }

                    List<String> rightRectIds = new ArrayList<>();
                    JSONArray r_rectArray = vBingingObj.getJSONArray("r_rect");
                    for (int j = 0; j < r_rectArray.length(); j++) {
                        rightRectIds.add(r_rectArray.getString(j));
                    }

                    parseListenner.onVerticalBinding(id, leftRectIds, rightRectIds);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
