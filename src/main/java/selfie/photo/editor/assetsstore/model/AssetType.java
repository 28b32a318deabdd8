/*
 * The seven kinds of store asset; AssetAdapter branches on BACKGROUND and STICKER.
 */
package selfie.photo.editor.assetsstore.model;

public enum AssetType {
    STICKER, BACKGROUND, FONTS, COLLAGE, MASK, FRAMES, FILTERS
}
