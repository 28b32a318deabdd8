/*
 * Shows a sticker tool with ComponentSimpleItem's binding, but inside the titlebar tool layout
 * that ToolItem also uses.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.StickerTool;

public class ToolbarComponentItem extends ComponentSimpleItem {
    public ToolbarComponentItem(StickerTool component) {
        super(component);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_titlebar_tool_item;
    }

}
