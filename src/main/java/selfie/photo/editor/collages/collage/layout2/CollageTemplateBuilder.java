/*
 * Turns layout-parser callbacks into a CollageData of scaled lines, region views and text views.
 * onConfig must arrive first, because it creates the DisplayScaler instance that every later
 * callback reads through getInstance. Divider lines are kept in one list and shared as they are,
 * while point lines are kept in another and handed out as clones. onRegion and onTiltControl look
 * up lines by id, so the lines they name must have been reported before them. The binding
 * callbacks then link views by name across blocks, images and overlays. getCollageData finishes by
 * storing the smallest region side as the ratio.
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

import selfie.photo.editor.collages.collage.CircleMaskDrawer;
import selfie.photo.editor.collages.collage.CollageOptions;
import selfie.photo.editor.collages.collage.DisplayScaler;
import selfie.photo.editor.collages.collage.ItemProperties;
import selfie.photo.editor.collages.collage.SvgPathParser;
import selfie.photo.editor.collages.collage.SvgShapeDrawer;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout.CollageShapeView;
import selfie.photo.editor.collages.collage.layout.CollageSpecialShapeView;
import selfie.photo.editor.collages.collage.layout.CollageTextView;
import selfie.photo.editor.collages.collage.layout.LayoutListener;
import selfie.photo.editor.collages.collage.layout.LayoutScaleLine;
import selfie.photo.editor.collages.collage.layout.LayoutView;
import selfie.photo.editor.collages.collage.layout.LineHandler;
import selfie.photo.editor.collages.collage.layout.PathHolder;

public class CollageTemplateBuilder implements LayoutParseListener {

    private Context context;
    private CollageData data;
    /**
     * Starts at DisplayScaler.scaleFactor and can only shrink: onRegion lowers it to the smallest
     * unscaled region width or height.
     */
    private float scale = DisplayScaler.scaleFactor;
    /**
     * Divider lines from onDividerLine. Views get these exact instances, so one line object is
     * shared by every view that names it. The list is created on the first divider, so it is null
     * until then.
     */
    private List<LayoutScaleLine> lines;
    /**
     * Point lines from onPointLine. Views and handlers receive clones, so each one moves its own
     * copy. The list is null until the first point line arrives.
     */
    private List<LayoutScaleLine> templates;

    public CollageTemplateBuilder(Context context) {
        this.context = context;
        data = new CollageData();
    }

    @Override
    public void onConfig(CollageOptions data) {
        // Storing the options and creating the scaler instance here is what makes
        // DisplayScaler.getInstance usable in the later callbacks.
        this.data.setTemplate(data);
        DisplayScaler.createInstance(context, data.getScaleWH());
    }

    @Override
    public void onDividerLine(String id, Rect r, boolean yBorder, float min, float max) {
        if (null == lines) {
            lines = new ArrayList<>();
        }
        // The caller's Rect is changed in place: each edge is scaled and truncated to int before
        // the line is built.
        DisplayScaler scaler = DisplayScaler.getInstance();
        r.left = (int) scaler.scale(r.left);
        r.right = (int) scaler.scale(r.right);
        r.top = (int) scaler.scale(r.top);
        r.bottom = (int) scaler.scale(r.bottom);
        LayoutScaleLine line = new LayoutScaleLine(id, r.left, r.top, r.right, r.bottom);
        // Only divider lines are marked public and given a movement range; min and max are scaled
        // as floats, without truncation.
        line.setPublic(true);
        line.setBorderFromY(yBorder);
        line.setMinBorder(scaler.scale(min));
        line.setMaxBorder(scaler.scale(max));
        lines.add(line);
        data.addLine(line);
    }

    /**
     * Same scaling as the divider path. These lines stay out of the shared list and are only
     * cloned when a region or handler names them.
     */
    @Override
    public void onPointLine(String id, Rect r) {
        if (null == templates) {
            templates = new ArrayList<>();
        }
        DisplayScaler scaler = DisplayScaler.getInstance();
        r.left = (int) scaler.scale(r.left);
        r.right = (int) scaler.scale(r.right);
        r.top = (int) scaler.scale(r.top);
        r.bottom = (int) scaler.scale(r.bottom);
        LayoutScaleLine line = new LayoutScaleLine(id, r.left, r.top, r.right, r.bottom);
        templates.add(line);
        data.addLine(line);
    }

    @Override
    public void onRegion(String id, Rect r, ItemProperties properties) {
        DisplayScaler scaler = DisplayScaler.getInstance();
        // Uses the unscaled size, since the Rect is scaled only afterwards. For example, regions
        // of 300x200 and then 150x400 leave scale at 150, unless the starting factor was already
        // smaller.
        scale = Math.min(r.width(), scale);
        scale = Math.min(r.height(), scale);
        r.left = (int) scaler.scale(r.left);
        r.right = (int) scaler.scale(r.right);
        r.top = (int) scaler.scale(r.top);
        r.bottom = (int) scaler.scale(r.bottom);
        BaseLayoutView view;
        // Plain regions get a BaseLayoutView. Path-mask regions pick a view by mask type:
        // "special_shape", "shape", or, for any other value, a LayoutView bounded by lines.
        if (!properties.isPathMaskLayout()) {
            view = new BaseLayoutView(context);
        } else {
            if ("special_shape".equals(properties.getMaskType())) {
                view = new CollageSpecialShapeView(context);
                addSpecialShapePaths(properties, (CollageSpecialShapeView) view, r);
                view.setName(id);
            } else if ("shape".equals(properties.getMaskType())) {
                view = new CollageShapeView(context);
                view.setName(id);
                addShapePaths(properties, (CollageShapeView) view, r);
            } else {
                view = new LayoutView(context);
                view.setName(id);
                // Line ids are comma separated. Each lookup builds a probe line that has only the
                // id and relies on LayoutScaleLine equality to find the stored line. A match among
                // dividers is shared, a match among templates is cloned, and an id found in
                // neither is skipped. Both lists must already exist, or the lookups throw
                // NullPointerException.
                String pair = properties.getLineIds();
                String[] table = pair.split(",");
                List<LayoutScaleLine> lines = new ArrayList<>();
                LayoutScaleLine scaleLine;
                for (String s : table) {
                    scaleLine = new LayoutScaleLine(s, 0, 0, 0, 0);
                    int index = this.lines.indexOf(scaleLine);
                    if (index != -1) {
                        lines.add(this.lines.get(index));
                    } else {
                        index = templates.indexOf(scaleLine);
                        if (index != -1) {
                            lines.add(templates.get(index).clone());
                        }
                    }
                }
                List<LineHandler> handlers = parseHandlers(((LayoutView) view), properties);
                ((LayoutView) view).setLineList(lines);
                ((LayoutView) view).setHandlers(handlers);
                ((LayoutView) view).setPaddingOrientation(parseKeyValues(properties));
            }
        }

        // When both flags are set, setLayoutDraw is called twice: first with the circle drawer,
        // then with the SVG mask drawer.
        if (properties.isCircular()) {
            view.setLayoutDraw(new CircleMaskDrawer(view));
        }
        if (properties.isMaskLayout()) {
            view.setLayoutDraw(new SvgShapeDrawer(view, properties.getMaskImageId()));
        }
        // The location uses the scaled edges. The name is set again here because plain
        // BaseLayoutView regions get no name earlier.
        view.setLocationRect(new RectF(r));
        view.setName(id);
        // Each view receives the CollageData being built.
        view.setCollageViewer(data);
        view.setImageInfo(properties);
        data.addImage(view);
    }

    @Override
    public void onTiltControl(String id, Rect r, String line) {
        // The text view is tied to the divider line named by line. An unknown id makes indexOf
        // return -1, and get then throws IndexOutOfBoundsException.
        DisplayScaler scaler = DisplayScaler.getInstance();
        r.left = (int) scaler.scale(r.left);
        r.right = (int) scaler.scale(r.right);
        r.top = (int) scaler.scale(r.top);
        r.bottom = (int) scaler.scale(r.bottom);
        CollageTextView view = new CollageTextView(context);
        view.setName(id);
        view.setLocationRect(new RectF(r));
        view.setLine(lines.get(lines.indexOf(new LayoutScaleLine(line, 0, 0, 0, 0))));
        data.addText(view);
    }

    @Override
    public void onHorizontalBinding(String src, List<String> add, List<String> remove) {
        // Only blocks can act as the source here. For each block named src, every image, overlay
        // or block whose name is in add goes to attachLayout, and every match in remove goes to
        // onChildSelected. If no block has that name, nothing happens; if several do, each one is
        // processed.
        for (LayoutListener p : data.getBlocks()) {
            if (p.getName().equals(src)) {
                for (String s : add) {
                    for (LayoutListener b : data.getImages()) {
                        if (b.getName().equals(s)) {
                            p.attachLayout(b);
                        }
                    }
                    for (LayoutListener b : data.getOverlays()) {
                        if (b.getName().equals(s)) {
                            p.attachLayout(b);
                        }
                    }
                    for (LayoutListener b : data.getBlocks()) {
                        if (b.getName().equals(s)) {
                            p.attachLayout(b);
                        }
                    }
                }
                for (String s : remove) {
                    for (LayoutListener b : data.getImages()) {
                        if (b.getName().equals(s)) {
                            p.onChildSelected(b);
                        }
                    }
                    for (LayoutListener b : data.getOverlays()) {
                        if (b.getName().equals(s)) {
                            p.onChildSelected(b);
                        }
                    }
                    for (LayoutListener b : data.getBlocks()) {
                        if (b.getName().equals(s)) {
                            p.onChildSelected(b);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onVerticalBinding(String src, List<String> add, List<String> remove) {
        // The source is looked up among overlays. Matches for add ids go to onChildDeselected and
        // matches for remove ids go to detachLayout, searching images, then blocks, then overlays.
        for (LayoutListener p : data.getOverlays()) {
            if (p.getName().equals(src)) {
                for (String s : add) {
                    for (LayoutListener b : data.getImages()) {
                        if (b.getName().equals(s)) {
                            p.onChildDeselected(b);
                        }
                    }
                    for (LayoutListener b : data.getBlocks()) {
                        if (b.getName().equals(s)) {
                            p.onChildDeselected(b);
                        }
                    }
                    for (LayoutListener b : data.getOverlays()) {
                        if (b.getName().equals(s)) {
                            p.onChildDeselected(b);
                        }
                    }
                }
                for (String s : remove) {
                    for (LayoutListener b : data.getImages()) {
                        if (b.getName().equals(s)) {
                            p.detachLayout(b);
                        }
                    }
                    for (LayoutListener b : data.getBlocks()) {
                        if (b.getName().equals(s)) {
                            p.detachLayout(b);
                        }
                    }
                    for (LayoutListener b : data.getOverlays()) {
                        if (b.getName().equals(s)) {
                            p.detachLayout(b);
                        }
                    }
                }
            }
        }
    }

    public CollageData getCollageData() {
        // The ratio is written on every call, so call this after all regions have been parsed to
        // get the final minimum.
        data.setRatio(scale);
        return data;
    }

    private void addSpecialShapePaths(ItemProperties properties, CollageSpecialShapeView view, Rect r) {
        try {
            // Each entry in the path-mask JSON array names an SVG asset in PathMaskPath. The d
            // attribute of the file's first path element becomes the mask outline. One factory is
            // reused, and a new DocumentBuilder is made for each entry.
            JSONArray table = new JSONArray(properties.getPathMaskData());
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            for (int i = 0; i < table.length(); i++) {
                JSONObject jsonObject = table.getJSONObject(i);
                String path = null;
                // Any failure to open or parse the asset is printed and leaves path null. The
                // entry is still turned into a holder and added.
                try (InputStream in = context.getAssets().open(jsonObject.getString("PathMaskPath"))) {
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(in);
                    Element rootElement = doc.getDocumentElement();
                    path = rootElement.getElementsByTagName("path").item(0).getAttributes()
                            .getNamedItem("d").getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PathHolder holder = new PathHolder();

                SvgPathParser parser = new SvgPathParser();
                Path layoutPath = null;

                try {
                    layoutPath = parser.parsePath(path);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The factor comes from scaling a reference length. For example, if
                // scale(1000) returns 1500, the path is scaled by 1.5.
                float value = DisplayScaler.getInstance().scale(1000) / (float) 1000;
                holder.setScaledPath(layoutPath, value);
                // Without a PathMaskGravity key, setIndex is never called. A string that matches
                // none of the names below gives NO_GRAVITY.
                if (!jsonObject.isNull("PathMaskGravity")) {
                    String s = jsonObject.getString("PathMaskGravity");
                    int index = Gravity.NO_GRAVITY;
                    if ("bottom".equals(s)) {
                        index = Gravity.BOTTOM;
                    } else if ("top".equals(s)) {
                        index = Gravity.TOP;
                    } else if ("right".equals(s)) {
                        index = Gravity.RIGHT;
                    } else if ("left".equals(s)) {
                        index = Gravity.LEFT;
                    } else if ("center".equals(s)) {
                        index = Gravity.CENTER;
                    } else if ("no_gravity".equals(s)) {
                        index = Gravity.NO_GRAVITY;
                    }
                    holder.setIndex(index);
                }
                view.addPathHolder(holder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addShapePaths(ItemProperties properties, CollageShapeView view, Rect r) {
        try {
            // Same steps as the special-shape variant, but the holders go to a CollageShapeView:
            // read the first SVG path, scale it, and map the optional gravity name.
            JSONArray table = new JSONArray(properties.getPathMaskData());
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            for (int i = 0; i < table.length(); i++) {
                JSONObject jsonObject = table.getJSONObject(i);
                String path = null;
                try (InputStream in = context.getAssets().open(jsonObject.getString("PathMaskPath"))) {
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(in);
                    Element rootElement = doc.getDocumentElement();
                    path = rootElement.getElementsByTagName("path").item(0).getAttributes()
                            .getNamedItem("d").getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PathHolder holder = new PathHolder();

                SvgPathParser parser = new SvgPathParser();
                Path layoutPath = null;

                try {
                    layoutPath = parser.parsePath(path);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The same reference-length ratio as in the special-shape variant is applied to
                // the path.
                float value = DisplayScaler.getInstance().scale(1000) / (float) 1000;
                holder.setScaledPath(layoutPath, value);
                if (!jsonObject.isNull("PathMaskGravity")) {
                    String s = jsonObject.getString("PathMaskGravity");
                    int index = Gravity.NO_GRAVITY;
                    if ("bottom".equals(s)) {
                        index = Gravity.BOTTOM;
                    } else if ("top".equals(s)) {
                        index = Gravity.TOP;
                    } else if ("right".equals(s)) {
                        index = Gravity.RIGHT;
                    } else if ("left".equals(s)) {
                        index = Gravity.LEFT;
                    } else if ("center".equals(s)) {
                        index = Gravity.CENTER;
                    } else if ("no_gravity".equals(s)) {
                        index = Gravity.NO_GRAVITY;
                    }
                    holder.setIndex(index);
                }
                view.addPathHolder(holder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one LineHandler for each object in changeLines, each bound to view p. A null array
     * gives an empty list. A JSONException skips only that object's handler, because the try sits
     * inside the loop.
     */
    private List<LineHandler> parseHandlers(LayoutView p, ItemProperties properties) {
        JSONArray table = properties.getChangeLines();
        List<LineHandler> handlers = new ArrayList<>();
        if (null != table) {
            DisplayScaler scaler = DisplayScaler.getInstance();
            for (int i = 0; i < table.length(); i++) {
                try {
                    LineHandler handler = new LineHandler();
                    handler.setView(p);
                    JSONObject jsonObject = table.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    // The handler's own line must be a divider, since only the shared list is
                    // searched. An unknown id throws IndexOutOfBoundsException, which the
                    // JSONException catch does not stop.
                    handler.setLine(this.lines.get(this.lines.indexOf(new LayoutScaleLine(id, 0, 0, 0, 0))));
                    // Limits are integer strings that are scaled and truncated; for example, "100"
                    // with a scaler that maps 100 to 150 gives 150. limit_y is read after limit,
                    // so when both are present it overrides the value and also switches to the y
                    // intercept.
                    if (!jsonObject.isNull("limit")) {
                        handler.setBorderValue((int) scaler.scale(Integer.valueOf(jsonObject.getString("limit"))));
                    }
                    if (!jsonObject.isNull("limit_y")) {
                        handler.setBorderValue((int) scaler.scale(Integer.valueOf(jsonObject.getString("limit_y"))));
                        handler.setUseYIntercept(true);
                    }
                    // Only "add" and "del" are mapped; for any other string the action setter is
                    // not called.
                    if (!jsonObject.isNull("greater_than")) {
                        String s = jsonObject.getString("greater_than");
                        if ("add".equals(s)) {
                            handler.setAboveAction(LineHandler.LineAction.ADD);
                        } else if ("del".equals(s)) {
                            handler.setAboveAction(LineHandler.LineAction.DEL);
                        }
                    }
                    if (!jsonObject.isNull("less_than")) {
                        String s = jsonObject.getString("less_than");
                        if ("add".equals(s)) {
                            handler.setBelowAction(LineHandler.LineAction.ADD);
                        } else if ("del".equals(s)) {
                            handler.setBelowAction(LineHandler.LineAction.DEL);
                        }
                    }
                    if (!jsonObject.isNull("padding_change")) {
                        String s = jsonObject.getString("padding_change");
                        if ("add".equals(s)) {
                            handler.setPaddingMode(LineHandler.LineAction.ADD);
                        } else if ("del".equals(s)) {
                            handler.setPaddingMode(LineHandler.LineAction.DEL);
                        }
                    }
                    // Each added line is a clone of a template line found by id. Its previous line
                    // is a shared divider if one matches, or else a template clone. If previous
                    // matches neither, the new line is dropped.
                    if (!jsonObject.isNull("add_lines")) {
                        JSONArray addLines = jsonObject.getJSONArray("add_lines");
                        List<LayoutScaleLine> lines = new ArrayList<>();
                        for (int j = 0; j < addLines.length(); j++) {
                            JSONObject lineObject = addLines.getJSONObject(j);
                            LayoutScaleLine line = templates.get(templates.indexOf(new LayoutScaleLine(
                                    lineObject.getString("id"), 0, 0, 0, 0))).clone();
                            LayoutScaleLine other = new LayoutScaleLine(lineObject.getString("previous"), 0, 0, 0, 0);
                            int index = this.lines.indexOf(other);
                            if (index != -1) {
                                other = this.lines.get(index);
                                line.setPreviousLine(other);
                                lines.add(line);
                            } else {
                                index = templates.indexOf(other);
                                if (index != -1) {
                                    other = templates.get(index).clone();
                                    line.setPreviousLine(other);
                                    lines.add(line);
                                }
                            }
                        }
                        handler.setLines(lines);
                    }
                    handlers.add(handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return handlers;
    }

    /**
     * Each entry is a "key-value" string split on "-", so "a-b" maps a to b and "a-b-c" still maps
     * a to b. A later entry with the same key overwrites the earlier one. An entry without "-"
     * throws ArrayIndexOutOfBoundsException, which the catch does not handle.
     */
    private Map<String, String> parseKeyValues(ItemProperties properties) {
        JSONArray table = properties.getPaddingOrientation();
        Map<String, String> result = new HashMap<>();
        if (null != table) {
            for (int i = 0; i < table.length(); i++) {
                try {
                    String[] pair = table.getString(i).split("-");
                    result.put(pair[0], pair[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
