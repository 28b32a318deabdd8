package selfie.photo.editor.collages.collage;

/**
 * Per-item flags for a collage element. Most setters return this so calls can be chained.
 */
public class CollageOptions {
    private boolean selected;
    private int size = 0;
    private boolean locked;
    private boolean hidden;
    private String description;
    /**
     * Defaults to 1.0, so an item keeps its size until set otherwise.
     */
    private float scale = 1.0f;
    private boolean movable;
    private String title;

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

    /**
     * setDescription and setTitle return void, so they cannot be chained like the other setters.
     */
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
}
