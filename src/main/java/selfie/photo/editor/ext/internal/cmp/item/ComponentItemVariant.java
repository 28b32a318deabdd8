/*
 * A ComponentSimpleItem subclass with no behaviour of its own: it is built from a sticker tool and
 * shows it the same way.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import selfie.photo.editor.ext.internal.cmp.option.StickerTool;

public class ComponentItemVariant extends ComponentSimpleItem {
    public ComponentItemVariant(StickerTool component, int variant) {
        super(component);
    }
}
