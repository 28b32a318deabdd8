/*
 * Holds one text label.
 */
package selfie.photo.editor.assetsstore.model;

public class AssetLabel {
    String label;

    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Both label callbacks are empty and have no effect.
     */
    public void onLabelSelected(String label) {

    }

    public void onLabelDeselected(String label) {

    }
}
