/*
 * Holds the options for one collage template behind chained setters. The second group of methods
 * gives layout-parser names that reuse the same generic fields instead of adding new ones. For
 * example, the blur-background flag is stored in selected, the blur image number in size, the
 * image name in title, the mask name in description, and scaleWH in scale. Because the fields are
 * shared, a write through either name changes what both names read. For example,
 * setBlurBackground(true) makes isSelected true and useAbstractBackground false.
 */
package selfie.photo.editor.collages.collage;

public class CollageOptions {
    private boolean selected;
    /**
     * With no blur image number set, getBackgroundImageIndex returns 0.
     */
    private int size = 0;
    private boolean locked;
    private boolean hidden;
    private String description;
    /**
     * The scale starts at 1.0, so a template without a scaleWH value gets a neutral scale.
     */
    private float scale = 1.0f;
    private boolean movable;
    private String title;

    /**
     * This setter, like setRotatable, returns this without storing anything, so the value cannot
     * be read back.
     */
    public CollageOptions setDraggable(boolean draggable) {
        return this;
    }

    public CollageOptions setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public float getScale() {
        return this.scale;
    }

    public CollageOptions setSize(int size) {
        this.size = size;
        return this;
    }

    public int getSize() {
        return this.size;
    }

    public CollageOptions setRotatable(boolean rotatable) {
        return this;
    }

    public CollageOptions setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public CollageOptions setMovable(boolean moveable) {
        this.movable = moveable;
        return this;
    }

    public boolean isMovable() {
        return this.movable;
    }

    public CollageOptions setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public CollageOptions setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // The layout parser's "additional info".

    private boolean circular;
    private boolean imageBackground;
    private boolean shadowSelected;
    private boolean maskImage;
    private boolean overlap;

    /**
     * blur_bg: the background is the blurred picked image given by blur_img_number.
     */
    public CollageOptions setBlurBackground(boolean blurBackground) {
        // The flag is stored in selected, which also drives isSelected and useAbstractBackground.
        return setSelected(blurBackground);
    }

    public CollageOptions setBlurImageNumber(int blurImageNumber) {
        return setSize(blurImageNumber);
    }

    public int getBackgroundImageIndex() {
        return getSize();
    }

    /**
     * Without a blurred image the template uses one of the abstract backgrounds.
     */
    public boolean useAbstractBackground() {
        // This is true whenever the blur flag is false or was never set, because selected defaults
        // to false.
        return !isSelected();
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setImageBackground(boolean imageBackground) {
        this.imageBackground = imageBackground;
    }

    public boolean isAssetBackground() {
        return imageBackground;
    }

    public void setImageName(String imageName) {
        // The image name shares the title field, so getTitle returns it.
        setTitle(imageName);
    }

    public void setShadowSelected(boolean shadowSelected) {
        this.shadowSelected = shadowSelected;
    }

    public boolean hasShadow() {
        return shadowSelected;
    }

    public void setMaskImage(boolean maskImage) {
        this.maskImage = maskImage;
    }

    public boolean hasMask() {
        return maskImage;
    }

    public void setMaskImageName(String maskImageName) {
        // The mask image name is stored as the description and read back through getMaskPath.
        setDescription(maskImageName);
    }

    public String getMaskPath() {
        return getDescription();
    }

    public void setOverlap(boolean overlap) {
        this.overlap = overlap;
    }

    public CollageOptions setScaleWH(float scaleWH) {
        return setScale(scaleWH);
    }

    public float getScaleWH() {
        return getScale();
    }
}
