package selfie.photo.editor.ext.internal.cmp.item;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.SimpleComponent;

public class ToolbarComponentItem extends ComponentSimpleItem {
    public ToolbarComponentItem(SimpleComponent component) {
        super(component);
    }

    /**
     * The holder is the same as ComponentSimpleItem's, so this layout must provide the label and
     * image ids.
     */
    @Override
    public int j() {
        return R.layout.pes_titlebar_tool_item;
    }

}
