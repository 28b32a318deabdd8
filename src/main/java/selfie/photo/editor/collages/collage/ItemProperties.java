/*
 * Holds the properties of one collage cell behind chained setters on generic fields. The
 * layout-parser methods below store their values in those same fields. For example, the mask type
 * lives in name, the path mask data in description, the image index in position, and the circular
 * flag in premium. A write through one name is therefore visible through its partner, and one
 * object cannot hold both meanings at once. All booleans start false and position starts at -1.
 */
package selfie.photo.editor.collages.collage;

import org.json.JSONArray;

public class ItemProperties {
    private JSONArray items;
    private JSONArray tags;
    private String title;
    private String description;
    private boolean enabled = false;
    private String imageUrl;
    private String name;
    private boolean selectable = false;
    private boolean premium = false;
    /**
     * Position -1 is the "no image" value that getImageId returns until setImageIndex is called.
     */
    private int position = -1;
    private boolean locked = false;
    private boolean favorite = false;

    public ItemProperties setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ItemProperties setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public ItemProperties setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public ItemProperties setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public ItemProperties setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public ItemProperties setPremium(boolean premium) {
        this.premium = premium;
        return this;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public ItemProperties setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public ItemProperties setFavorite(boolean favorite) {
        this.favorite = favorite;
        return this;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public ItemProperties setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return this.position;
    }

    public JSONArray getItems() {
        return this.items;
    }

    public JSONArray getTags() {
        return this.tags;
    }

    public String getTitle() {
        return this.title;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // The layout parser's fields, kept in the generic ones above.

    public ItemProperties setMaskLayout(boolean maskLayout) {
        // The mask-layout flag is stored in selectable, so isSelectable reports it too.
        return setSelectable(maskLayout);
    }

    public boolean isMaskLayout() {
        return isSelectable();
    }

    public ItemProperties setMaskImageId(String maskImageId) {
        return setImageUrl(maskImageId);
    }

    public String getMaskImageId() {
        return getImageUrl();
    }

    public ItemProperties setPathMaskLayout(boolean pathMaskLayout) {
        // The path-mask flag is stored in enabled.
        return setEnabled(pathMaskLayout);
    }

    public boolean isPathMaskLayout() {
        return isEnabled();
    }

    public ItemProperties setMaskType(String maskType) {
        return setName(maskType);
    }

    public String getMaskType() {
        return getName();
    }

    public ItemProperties setPathMaskData(String pathMaskData) {
        return setDescription(pathMaskData);
    }

    public String getPathMaskData() {
        return getDescription();
    }

    /**
     * Change lines and items are the same JSONArray reference, so getItems returns them.
     */
    public void setChangeLines(JSONArray changeLines) {
        setItems(changeLines);
    }

    public JSONArray getChangeLines() {
        return getItems();
    }

    /**
     * The order line is stored in title, and getLineIds reads it back.
     */
    public void setOrderLine(String orderLine) {
        setTitle(orderLine);
    }

    public String getLineIds() {
        return getTitle();
    }

    /**
     * The padding orientation shares the tags field.
     */
    public void setPaddingOrientation(JSONArray paddingOrientation) {
        setTags(paddingOrientation);
    }

    public JSONArray getPaddingOrientation() {
        return getTags();
    }

    /**
     * The horizontal flag is stored in locked and can only be read back through isFlipUpsideDown
     * or isLocked.
     */
    public ItemProperties setFlipHorizontal(boolean flipHorizontal) {
        return setLocked(flipHorizontal);
    }

    /**
     * f_horizontal: the image is mirrored left to right (BitmapDecoder.flipUpsideDown).
     */
    public boolean isFlipUpsideDown() {
        return isLocked();
    }

    public ItemProperties setFlipVertical(boolean flipVertical) {
        // The vertical flip shares the favorite field.
        return setFavorite(flipVertical);
    }

    public boolean isFlipVertical() {
        return isFavorite();
    }

    /**
     * The 1-based picked image the cell shows; -1 for none.
     */
    public ItemProperties setImageIndex(int imageIndex) {
        return setPosition(imageIndex);
    }

    /**
     * This returns the same 1-based index, or -1 when none was set.
     */
    public int getImageId() {
        return getPosition();
    }

    public ItemProperties setCircular(boolean circular) {
        // The circular flag is stored in premium.
        return setPremium(circular);
    }

    public boolean isCircular() {
        return isPremium();
    }
}
