package selfie.photo.editor.collages.collage;

import org.json.JSONArray;

/**
 * Properties of a listed item. Most setters return this for chaining; setItems, setTags and
 * setTitle return void.
 */
public class ItemProperties {
    private JSONArray items;
    private JSONArray tags;
    private String title;
    private String description;
    /**
     * All flags default to false.
     */
    private boolean enabled = false;
    private String imageUrl;
    private String name;
    private boolean selectable = false;
    private boolean premium = false;
    /**
     * -1 means no position has been assigned.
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

    /**
     * Returns the stored array itself, so changes made through it are seen here.
     */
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
}
