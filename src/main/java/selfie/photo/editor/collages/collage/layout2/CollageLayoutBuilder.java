/*
 * Builds a hidden, non-interactive CollageData from the callbacks of a layout parser, turning each
 * region into a layout view sized in screen pixels. onConfig must come first, because it stores
 * the template and creates the DisplayScaler singleton. Every later callback reads that singleton
 * to rescale its rectangle against sizeUnit. Divider and point lines are collected into lists that
 * onRegion searches by id, so lines have to be reported before the regions that name them. Binding
 * and tilt callbacks are accepted but ignored, and the finished result is read through
 * getCollageViewer.
 */
package selfie.photo.editor.collages.collage.layout2;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import selfie.photo.editor.core.screen.ScreenUtils;
import selfie.photo.editor.collages.collage.CircleMaskDrawer;
import selfie.photo.editor.collages.collage.CollageOptions;
import selfie.photo.editor.collages.collage.DisplayScaler;
import selfie.photo.editor.collages.collage.ItemProperties;
import selfie.photo.editor.collages.collage.SvgPathParser;
import selfie.photo.editor.collages.collage.SvgShapeDrawer;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout.CollageShapeView;
import selfie.photo.editor.collages.collage.layout.CollageSpecialShapeView;
import selfie.photo.editor.collages.collage.layout.LayoutScaleLine;
import selfie.photo.editor.collages.collage.layout.LayoutView;
import selfie.photo.editor.collages.collage.layout.PathHolder;

public class CollageLayoutBuilder implements LayoutParseListener {

    private Context context;

    /**
     * Pixel size of maxSize dp, passed as the reference size to every DisplayScaler.scale call on
     * a rectangle coordinate.
     */
    private int sizeUnit;

    /**
     * Created on the first onPointLine call and stays null when the layout has no point lines,
     * which onRegion checks before searching it.
     */
    private List<LayoutScaleLine> pointLines;

    /**
     * Receives every view made in onRegion, in callback order, and is hidden and non-interactive
     * from the constructor on.
     */
    private CollageData collageViewer = new CollageData();

    /**
     * Created on the first onDividerLine call; onRegion hands these instances to regions directly
     * rather than copies.
     */
    private List<LayoutScaleLine> dividerLines;

    public CollageLayoutBuilder(Context context, int maxSize) {
        this.context = context;
        this.collageViewer.setInteractive(false);
        this.collageViewer.setVisible(false);

        sizeUnit = ScreenUtils.dpToPx(context, maxSize);
    }

    @Override
    public void onConfig(CollageOptions pictureInfo) {
        collageViewer.setTemplate(pictureInfo);
        // Creating the scaler here is what lets the other callbacks call
        // DisplayScaler.getInstance, so this must run before any of them.
        DisplayScaler.createInstance(context, pictureInfo.getScaleWH());
    }

    @Override
    public void onRegion(String id, Rect rect, ItemProperties itemProperty) {
        BaseLayoutView layour = null;

        DisplayScaler scaler = DisplayScaler.getInstance();
        // The caller's Rect is rescaled in place, so after this call it holds pixel coordinates,
        // not layout units.
        rect.left = (int) scaler.scale(rect.left, sizeUnit);
        rect.right = (int) scaler.scale(rect.right, sizeUnit);
        rect.top = (int) scaler.scale(rect.top, sizeUnit);
        rect.bottom = (int) scaler.scale(rect.bottom, sizeUnit);

        // View type is chosen by mask settings: no path mask gives a BaseLayoutView,
        // "special_shape" and "shape" load SVG masks, and any other mask type, null included,
        // gives a LayoutView bounded by named lines.
        if (!itemProperty.isPathMaskLayout()) {
            layour = new BaseLayoutView(context);
        } else if ("special_shape".equals(itemProperty.getMaskType())) {
            layour = new CollageSpecialShapeView(context);
            loadSpecialShapeMasks(itemProperty, (CollageSpecialShapeView) layour, rect);
            layour.setName(id);
        } else if ("shape".equals(itemProperty.getMaskType())) {
            layour = new CollageShapeView(context);
            loadShapeMasks(itemProperty, (CollageShapeView) layour, rect);
            layour.setName(id);
        } else {
            layour = new LayoutView(context);

            layour.setName(id);

            // Line ids come as one comma-separated string, e.g. "d1,p2" is looked up as "d1" and
            // then "p2", and the results keep that order.
            String[] lineIds = itemProperty.getLineIds().split(",");

            List<LayoutScaleLine> lineList = new ArrayList<>();
            for (String lineId : lineIds) {

                boolean found = false;

                // divider lines are shared, point lines are copied
                LayoutScaleLine line = new LayoutScaleLine(lineId, 0, 0, 0, 0);
                int index = -1;

                index = dividerLines.indexOf(line);

                if (index != -1) {
                    lineList.add(dividerLines.get(index));
                    found = true;
                }

                // Point lines are searched only when no divider line has the id, so a divider line
                // wins if both lists share an id; an id found in neither list is dropped.
                if (!found && pointLines != null) {
                    index = pointLines.indexOf(line);
                    if (index != -1) {
                        // Cloning gives each region its own point line, while the same divider
                        // line object can end up in several regions' lists.
                        lineList.add((LayoutScaleLine) pointLines.get(index).clone());
                    }
                }
            }
            ((LayoutView) layour).setLineList(lineList);
            ((LayoutView) layour).setPaddingOrientation(parsePaddingOrientation(itemProperty));
        }

        if (itemProperty.isCircular()) {
            CircleMaskDrawer drawer = new CircleMaskDrawer(layour);
            layour.setLayoutDraw(drawer);
        }

        // When both circular and mask flags are set, the SVG shape drawer is installed after the
        // circle drawer.
        if (itemProperty.isMaskLayout()) {
            SvgShapeDrawer shapeDrawer = new SvgShapeDrawer(layour, itemProperty.getMaskImageId());
            layour.setLayoutDraw(shapeDrawer);
        }

        // The name is set again here so that every branch, including the plain BaseLayoutView one,
        // ends up named with the region id.
        layour.setLocationRect(new RectF(rect));
        layour.setName(id);
        layour.setCollageViewer(collageViewer);
        layour.setImageInfo(itemProperty);
        collageViewer.addImage(layour);
    }

    /**
     * 占位横线
     */
    @Override
    public void onPointLine(String id, Rect rect) {

        if (pointLines == null) {
            pointLines = new ArrayList<>();
        }

        DisplayScaler scaler = DisplayScaler.getInstance();
        rect.left = (int) scaler.scale(rect.left, sizeUnit);
        rect.right = (int) scaler.scale(rect.right, sizeUnit);
        rect.top = (int) scaler.scale(rect.top, sizeUnit);
        rect.bottom = (int) scaler.scale(rect.bottom, sizeUnit);

        // Only the id and the scaled coordinates are kept; the line is later cloned into each
        // region that lists it.
        pointLines.add(new LayoutScaleLine(id, rect.left, rect.top, rect.right, rect.bottom));
    }

    /**
     * Only the id and scaled rectangle are stored; fromY, min and max are read by the parser but
     * not kept here.
     */
    @Override
    public void onDividerLine(String id, Rect rect, boolean fromY, float min, float max) {
        if (dividerLines == null) {
            dividerLines = new ArrayList<>();
        }

        DisplayScaler scaler = DisplayScaler.getInstance();
        rect.left = (int) scaler.scale(rect.left, sizeUnit);
        rect.right = (int) scaler.scale(rect.right, sizeUnit);
        rect.top = (int) scaler.scale(rect.top, sizeUnit);
        rect.bottom = (int) scaler.scale(rect.bottom, sizeUnit);

        dividerLines.add(new LayoutScaleLine(id, rect.left, rect.top, rect.right, rect.bottom));
    }

    /**
     * This callback and the vertical binding and tilt callbacks below have empty bodies, so those
     * layout sections have no effect on the built views.
     */
    @Override
    public void onHorizontalBinding(String id, List<String> topRectIds, List<String> bottomnRectIds) {
    }

    @Override
    public void onVerticalBinding(String id, List<String> leftRectIds, List<String> rightRectIds) {
    }

    @Override
    public void onTiltControl(String id, Rect rect, String associatedId2) {
    }

    /**
     * Returns the same object filled by the callbacks, so it is complete only after parsing has
     * finished.
     */
    public CollageData getCollageViewer() {
        return collageViewer;
    }

    /**
     * PathMaskData is a JSON array; for each entry the asset named by PathMaskPath is read as XML,
     * the d attribute of its first path element becomes a Path, and a scaled PathHolder is added
     * to the view.
     */
    private void loadSpecialShapeMasks(ItemProperties info, CollageSpecialShapeView layout, Rect itemRect) {
        try {
            JSONArray jsonArray = new JSONArray(info.getPathMaskData());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject pathMaskInfo = jsonArray.getJSONObject(i);

                Path path = null;

                String pathStr = null;
                // Any failure opening or reading the asset is printed and leaves pathStr null, yet
                // the entry still goes on to path parsing and is added as a holder.
                try {
                    DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document document;
                    try (InputStream in = context.getAssets().open(pathMaskInfo.getString("PathMaskPath"))) {
                        document = dBuilder.parse(in);
                    }
                    Element element = document.getDocumentElement();
                    NodeList nodes = element.getElementsByTagName("path");
                    org.w3c.dom.Node domNode = nodes.item(0);
                    NamedNodeMap attributes = domNode.getAttributes();
                    org.w3c.dom.Node node = attributes.getNamedItem("d");
                    pathStr = node.getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    SvgPathParser svgPathParser = new SvgPathParser();
                    path = svgPathParser.parsePath(pathStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The scaler's ratio is found by scaling 1000 and dividing back, e.g. a result of
                // 1500 gives a factor of 1.5.
                float scaleValue = DisplayScaler.getInstance().scale(1000f) / 1000f;
                PathHolder pathHolder = new PathHolder();
                pathHolder.setScaledPath(path, scaleValue);
                
                // 设置路径所在起始位置
                if (!pathMaskInfo.isNull("PathMaskGravity")) {
                    String gravityS = pathMaskInfo.getString("PathMaskGravity");
                    // A gravity string other than the five listed stays NO_GRAVITY, and when the
                    // key is absent setIndex is not called at all.
                    int gravity = Gravity.NO_GRAVITY;
                    if ("bottom".equals(gravityS)) {
                        gravity = Gravity.BOTTOM;
                    } else if ("top".equals(gravityS)) {
                        gravity = Gravity.TOP;
                    } else if ("right".equals(gravityS)) {
                        gravity = Gravity.RIGHT;
                    } else if ("left".equals(gravityS)) {
                        gravity = Gravity.LEFT;
                    } else if ("center".equals(gravityS)) {
                        gravity = Gravity.CENTER;
                    }
                    pathHolder.setIndex(gravity);
                }

                // Holders are added in the order of the JSON array.
                layout.addPathHolder(pathHolder);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as loadSpecialShapeMasks, but the holders go to a CollageShapeView.
     */
    private void loadShapeMasks(ItemProperties info, CollageShapeView layout, Rect itemRect) {
        try {
            JSONArray jsonArray = new JSONArray(info.getPathMaskData());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject pathMaskInfo = jsonArray.getJSONObject(i);

                Path path = null;

                String pathStr = null;
                try {
                    DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document document;
                    try (InputStream in = context.getAssets().open(pathMaskInfo.getString("PathMaskPath"))) {
                        document = dBuilder.parse(in);
                    }
                    Element element = document.getDocumentElement();
                    NodeList nodes = element.getElementsByTagName("path");
                    org.w3c.dom.Node domNode = nodes.item(0);
                    NamedNodeMap attributes = domNode.getAttributes();
                    org.w3c.dom.Node node = attributes.getNamedItem("d");
                    pathStr = node.getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    SvgPathParser svgPathParser = new SvgPathParser();
                    path = svgPathParser.parsePath(pathStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                float scaleValue = DisplayScaler.getInstance().scale(1000f) / 1000f;
                PathHolder pathHolder = new PathHolder();
                pathHolder.setScaledPath(path, scaleValue);

                // 设置路径所在起始位置 
                if (!pathMaskInfo.isNull("PathMaskGravity")) {
                    String gravityS = pathMaskInfo.getString("PathMaskGravity");
                    int gravity = Gravity.NO_GRAVITY;
                    if ("bottom".equals(gravityS)) {
                        gravity = Gravity.BOTTOM;
                    } else if ("top".equals(gravityS)) {
                        gravity = Gravity.TOP;
                    } else if ("right".equals(gravityS)) {
                        gravity = Gravity.RIGHT;
                    } else if ("left".equals(gravityS)) {
                        gravity = Gravity.LEFT;
                    } else if ("center".equals(gravityS)) {
                        gravity = Gravity.CENTER;
                    }
                    pathHolder.setIndex(gravity);
                }

                layout.addPathHolder(pathHolder);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each entry "a-b" is split on the dash into key a and value b, e.g. "top-d1" maps "top" to
     * "d1"; a later entry with the same key overwrites an earlier one.
     */
    private Map<String, String> parsePaddingOrientation(ItemProperties itemProperty) {

        Map<String, String> map = new HashMap<>();
        JSONArray mOrderLine = itemProperty.getPaddingOrientation();
        // With no padding orientation array the result is an empty map rather than null.
        if (mOrderLine != null) {
            int i = 0;
            while (i < mOrderLine.length()) {
               try {
                   String value = mOrderLine.getString(i);
                   String[] mLine = value.split("-");
                   map.put(mLine[0], mLine[1]);
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               i++;
            }
        }

        return map;
    }
}
