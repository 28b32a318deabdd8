/*
 * Layer contract for stickers: setting the asset and rotation, flipping, and reading the tint.
 * Each mutator returns an EditableSticker, so calls can be chained.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import selfie.photo.editor.ext.internal.cmp.item.base.ComponentModel;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;

public interface EditableSticker extends Layer {
    EditableSticker setStickerAsset(ComponentModel stickerAsset);

    int getTintColor();

    ComponentModel getStickerAsset();

    EditableSticker rotate180();

    EditableSticker mirrorHorizontally();

    EditableSticker setRotation(float floatAngle);
}
