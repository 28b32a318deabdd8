/*
 * Text-format tool panel. When shown, it keeps the TextFormatTool and adds one placeholder text
 * option: the "double tap to edit" string, centred, in the tool state's first font. Its show and
 * hide animators are empty sets, and detaching does nothing.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.item.FontItem;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.model.TextFormatTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.helper.ResourceHelper;

public class TextComponentView extends ToolView<TextFormatTool> {
   private static final int layoutId;
   private TextFormatTool component;
   static {
      layoutId = R.layout.pes_component_view_text;
   }

   @Override
   protected Animator createHideAnimator(View view) {
      return new AnimatorSet();
   }

   @Override
   protected int getLayoutRes() {
      return layoutId;
   }

   @Override
   protected void onBeforeShow(Context context, View view, TextFormatTool component) {
      this.component = component;
      // Reads index 0 of fontItems(), so the tool state must already hold at least one font item
      // when the panel is shown.
      this.component.addTextOption(new TextItem(ResourceHelper.getString(R.string.double_tap_to_edit), Paint.Align.CENTER, (FontItem)component.getToolState().fontItems().get(0), -1, 16777215));
   }

   @Override
   protected Animator createShowAnimator(View view) {
      return new AnimatorSet();
   }

   @Override
   protected void onViewDetached() {
   }
}
