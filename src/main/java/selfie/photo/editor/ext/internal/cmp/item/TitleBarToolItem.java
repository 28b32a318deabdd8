/*
 * Shows a text tool the same way as its parent item, but inflates the title bar tool layout
 * instead.
 */
package selfie.photo.editor.ext.internal.cmp.item;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.option.TextTool;

public class TitleBarToolItem extends ToolItem2 {

    public TitleBarToolItem(TextTool component) {
        super(component);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pes_titlebar_tool_item;
    }
}
