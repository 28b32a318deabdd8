/*
 * Plain data holder for an asset's id, name, download URL and preview URL, filled through the
 * no-argument constructor and the setters; each field stays null until it is set.
 */
package selfie.photo.editor.assetsstore.model;

public class AssetInfo {
    String id, downloadUrl, previewUrl, name;

    public AssetInfo() {

    }

    public String getId() {
        return id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

}
