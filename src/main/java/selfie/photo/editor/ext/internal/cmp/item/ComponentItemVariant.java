package selfie.photo.editor.ext.internal.cmp.item;

import selfie.photo.editor.ext.internal.cmp.option.SimpleComponent;

/**
 * Behaves exactly like ComponentSimpleItem, with the same holder, layout and binding.
 */
public class ComponentItemVariant extends ComponentSimpleItem {
    public ComponentItemVariant(SimpleComponent component, int variant) {
        super(component);
    }
}
