/*
 * Mutable bean for one drawer entry, holding a long identifier and name, description and tag
 * strings, each with a getter and setter; the identifier starts at 0 and the strings at null.
 */
package selfie.photo.editor.i;

public class DrawerItem {

    private long identifier;


    private String name;
    private String description;
    private String tag;

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public long getIdentifier() {
        return identifier;
    }


    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
