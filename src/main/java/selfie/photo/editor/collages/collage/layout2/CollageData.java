/*
 * Holds the pieces of one assembled collage: blocks, image views, divider lines, text views,
 * overlays and areas, plus a ratio, a name, the template options and visibility and interaction
 * flags. The template builder fills it through the add methods and setters. The getters return the
 * backing lists themselves, so callers read and change the same lists. recycleImage calls through
 * the stored CollageView, so setView must run before it.
 */
package selfie.photo.editor.collages.collage.layout2;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.collages.collage.CollageOptions;
import selfie.photo.editor.collages.collage.CollageView;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout.CollageBlock;
import selfie.photo.editor.collages.collage.layout.CollageOverlay;
import selfie.photo.editor.collages.collage.layout.CollageTextView;
import selfie.photo.editor.collages.collage.layout.LayoutImageView;
import selfie.photo.editor.collages.collage.layout.LayoutScaleLine;

public class CollageData {

    private CollageView view;
    private CollageOptions template;
    /**
     * No add method exists for blocks, overlays or areas; they are filled only through the lists
     * their getters return.
     */
    private List<CollageBlock> blocks = new ArrayList<>();
    private List<BaseLayoutView> images = new ArrayList<>();
    private List<LayoutScaleLine> lines = new ArrayList<>();
    private List<CollageTextView> texts = new ArrayList<>();
    private List<CollageOverlay> overlays = new ArrayList<>();
    private List<LayoutImageView> areas = new ArrayList<>();

    /**
     * The builder stores the smallest unscaled region side it saw here when getCollageData is
     * called.
     */
    private float ratio;
    private String name;
    private boolean visible = true;
    private boolean interactive = true;

    /**
     * Only the visibility getter and setter are synchronized on this instance; every other field
     * is read and written without a lock.
     */
    public synchronized boolean isVisible() {
        return visible;
    }

    /**
     * Null lines are dropped silently. The same line can be added twice, because nothing checks
     * for duplicates.
     */
    public void addLine(LayoutScaleLine line) {
        if (line != null) {
            lines.add(line);
        }
    }

    public void addText(CollageTextView view) {
        if (null != view) {
            texts.add(view);
        }
    }

    public void addImage(BaseLayoutView view) {
        if (null != view) {
            images.add(view);
        }
    }

    public List<CollageBlock> getBlocks() {
        return blocks;
    }

    public List<BaseLayoutView> getImages() {
        return images;
    }

    public List<LayoutScaleLine> getLines() {
        return lines;
    }

    public float getRatio() {
        return ratio;
    }

    public String getName() {
        return name;
    }

    public CollageOptions getTemplate() {
        return template;
    }

    public List<LayoutImageView> getAreas() {
        return areas;
    }

    public List<CollageTextView> getTexts() {
        return texts;
    }

    public List<CollageOverlay> getOverlays() {
        return overlays;
    }

    /**
     * The duplicate is made and handed to the collage view before the original's bitmap is
     * cleared. If setView was never called, this.view is null and the call throws
     * NullPointerException.
     */
    public void recycleImage(BaseLayoutView view) {
        this.view.onLayoutSelected(view.duplicate());
        view.setImageBitmap(null);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * The hotspot argument becomes the interactive flag that isInteractive returns.
     */
    public void setInteractive(boolean hotspot) {
        this.interactive = hotspot;
    }

    public void setView(CollageView view) {
        this.view = view;
    }

    public void setTemplate(CollageOptions template) {
        this.template = template;
    }

}
