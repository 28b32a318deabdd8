/*
 * Panel for a brush-based tooth mask. It lists four tools (move, brush, erase, size) in a
 * single-select list, and each tap goes through onToolSelected. That method swaps the BrushModel's
 * brush asset, shows or hides the size indicator and sets the model's symmetric flag. onBeforeShow
 * must run first: it wires the model, the indicator, the option list and the title bar, and the
 * animators and tips read optionList from it. A counter bumped on each tool stop triggers one-off
 * tips, and the title bar's compare button only shows a long-press hint.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.FastAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;

import analytics.Analytics;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.item2.BrushModel;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.model.BrushTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.util.TipHelper;

public class ToothMaskComponentView extends ToolView<BrushTool> {
   private static final int layoutId;
   /**
    * Taken from component.layer in onBeforeShow; every tool switch reconfigures this same model.
    */
   protected BrushModel brushController;
   protected BrushTool component;
   private FastAdapter adapter;
   TitleBarController helper;
   ImageView helpButton;
   /**
    * Null until onBeforeShow builds it, which is why onToolStarted checks it before hiding.
    */
   AdjustController sizeIndicator;
   /**
    * Only ever incremented, once per onToolStopped call, so each tip threshold below is reached at
    * most once.
    */
   public int stepCount = 0;
   /**
    * Built once by getTools and then reused. This fixes the positions as MOVE 0, BRUSH 1, ERASE 2
    * and ADJUST 3 for indexOfTool and the preselect in onBeforeShow.
    */
   ArrayList<IconItem> tools;
   public SPEHRecycler optionList;
   static {
      layoutId = R.layout.pes_bg_removel_component_view;
   }

   @Override
   protected Animator createHideAnimator(View view) {
      AnimatorSet animatorSet = new AnimatorSet();
      // The slide distance is the option list's current height, so optionList must already be set
      // by onBeforeShow.
      animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F}), ObjectAnimator.ofFloat(view, "translationY", new float[]{(float)this.optionList.getHeight(), 0.0F})});
      animatorSet.addListener(new LayerTypeListener(view));
      animatorSet.setDuration(300L);
      return animatorSet;
   }

   @Override
   protected int getLayoutRes() {
      return layoutId;
   }

   @Override
   public void onToolStopped() {
      super.onToolStopped();
      this.stepCount = this.stepCount + 1;
      // Example: the second stop shows the erase tip and the fifth shows the size tip. Every other
      // count shows nothing.
      if (this.stepCount == 2) {
         TipHelper.showTip(this.optionList, this.indexOfTool(Tool.ERASE), R.string.erase_tooth_tip, "TOOTH_ERASE");
      }

      if (this.stepCount == 5) {
         TipHelper.showTip(this.optionList, this.indexOfTool(Tool.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
      }
   }

   @Override
   public void onToolStarted() {
      super.onToolStarted();
      // Starting a stroke or gesture closes the size indicator if it is open.
      AdjustController indicator = this.sizeIndicator;
      if (indicator != null) {
         indicator.hide();
      }

   }

   protected ArrayList<IconItem> getTools() {
      if (this.tools != null) {
         return this.tools;
      } else {
         this.tools = new ArrayList<>();
         this.tools.add(new IconItem(Tool.MOVE));
         this.tools.add(new IconItem(Tool.BRUSH));
         this.tools.add(new IconItem(Tool.ERASE));
         ArrayList<IconItem> list = this.tools;
         IconItem adjustItem = new IconItem(Tool.ADJUST);
         // The size item is not selectable, so tapping it opens the indicator without changing
         // which tool stays marked as selected.
         adjustItem.withSelectable(false);
         list.add(adjustItem);
         return this.tools;
      }
   }

   private void setupHelper(final View rootView) {
      this.helper = new TitleBarController(rootView, this.component.getHost());
      FastAdapter toolAdapter = this.helper.getToolAdapter();
      this.helper.showCompareOnly();
      toolAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener() {
         @Override
         public boolean onClick(View clickedView, com.mikepenz.fastadapter.IAdapter itemAdapter, com.mikepenz.fastadapter.IItem item, int position) {
            // Title-bar items carry a ToolAction in their header. Only AFTER_BEFORE reacts, with a
            // toast pointing to long press.
            TitleBarController.ToolAction action = (TitleBarController.ToolAction)((HeaderItem)item).header;
            switch(action) {
            case AFTER_BEFORE:
               Toast.makeText(rootView.getContext(), ResourceHelper.getString(R.string.long_press_info), 0).show();
               break;
            default:
               break;
            }
            return false;
         }
      });
   }

   @Override
   protected void onBeforeShow(Context context, View view, final BrushTool component) {
      // The base setup runs first; the fields are then filled in before anything below uses them.
      super.onBeforeShow(context, view, component);
      this.component = component;
      this.brushController = component.layer;
      this.sizeIndicator = new AdjustController(view, this.brushController);
      this.helpButton = (ImageView)view.findViewById(R.id.help);
      this.helpButton.setOnClickListener(new android.view.View.OnClickListener() {
         @Override
         public void onClick(View clickedView) {
            Analytics.showHelp(clickedView.getContext(), "vTtxAnELrUg");
         }
      });
      this.optionList = (SPEHRecycler)view.findViewById(R.id.optionList);
      com.mikepenz.fastadapter.adapters.ModelAdapter itemList = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
      this.adapter = FastAdapter.with(itemList);
      this.optionList.setAdapter(this.adapter);
      // The list is attached to the adapter first, then filled from the cached tool list.
      itemList.add(this.getTools());
      this.adapter.withSelectable(true);
      this.adapter.withMultiSelect(false);
      this.adapter.withSelectWithItemUpdate(false);
      // Single selection with deselection allowed: tapping the selected tool again can leave none
      // selected.
      this.adapter.withAllowDeselection(true);
      this.adapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<IconItem>() {
         @Override
         public boolean onClick(View clickedView, com.mikepenz.fastadapter.IAdapter<IconItem> itemAdapter, IconItem item, int position) {
            // Every item's provider is a Tool constant, so the cast holds. Returning true consumes
            // the click.
            ToothMaskComponentView.this.onToolSelected((Tool)item.provider);
            return true;
         }
      });
      // Preselect the brush tool
      this.adapter.select(1, true);
      // setupHelper reads component.getHost(), so it needs the component assigned above.
      this.setupHelper(view);
      TipHelper.showTip(this.optionList, this.indexOfTool(Tool.BRUSH), R.string.tooth_brush_tip, "TOOTH_BRUSH");
   }

   private int indexOfTool(ToothMaskComponentView.Tool tool) {
      // Linear search comparing providers by identity, which is enough for enum constants.
      // Example: ERASE returns 2, and a tool not in the list returns -1.
      for(int index = 0; index < this.getTools().size(); ++index) {
         if (((IconItem)this.getTools().get(index)).provider == tool) {
            return index;
         }
      }

      return -1;
   }

   @Override
   protected Animator createShowAnimator(View view) {
      AnimatorSet animatorSet = new AnimatorSet();
      // Fades the view from 1 to 0 while sliding it down by the option list's height over 300 ms.
      animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F}), ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, (float)this.optionList.getHeight()})});
      animatorSet.addListener(new LayerTypeListener(view));
      animatorSet.setDuration(300L);
      return animatorSet;
   }

   @Override
   protected void onViewDetached() {
   }

   public void onToolSelected(ToothMaskComponentView.Tool tool) {
      boolean showSizeIndicator = false;
      // Only the move tool leaves the brush controller enabled
      boolean enabled = true;
      // MOVE leaves the current brush asset untouched. BRUSH and ERASE swap the asset, and ADJUST
      // only opens the indicator, keeping the previous asset.
      switch(tool) {
      case MOVE:
         TipHelper.showTip(this.optionList, this.indexOfTool(ToothMaskComponentView.Tool.MOVE), R.string.mask_move_tip, "MASK_MOVE");
         break;
      case BRUSH:
         this.brushController.setStickerAsset(BrushType.NORMAL_BRUSH);
         enabled = false;
         break;
      case ERASE:
         this.brushController.setStickerAsset(BrushType.ERASE);
         TipHelper.showTip(this.optionList, this.indexOfTool(ToothMaskComponentView.Tool.ERASE), R.string.erase_tooth_tip, "TOOTH_ERASE");
         enabled = false;
         break;
      case ADJUST:
         TipHelper.showTip(this.optionList, this.indexOfTool(ToothMaskComponentView.Tool.ADJUST), R.string.mask_adjust_tip, "MASK_ADJUST");
         showSizeIndicator = true;
         enabled = false;
         break;
      default:
         enabled = false;
         break;
      }

      // Any tool other than ADJUST hides the indicator, so it closes as soon as another tool is
      // picked.
      if (showSizeIndicator) {
         this.sizeIndicator.show();
      } else {
         this.sizeIndicator.hide();
      }

      // Example: selecting MOVE passes true; BRUSH, ERASE or ADJUST pass false.
      this.brushController.setSymmetric(enabled);
   }

   /**
    * Each constant supplies the name string and icon for its IconItem. getTools adds them in this
    * same order.
    */
   public static enum Tool implements IconItem.IconProvider {
      MOVE(R.string.move, CommunityMaterial.Icon.cmd_cursor_move),
      BRUSH(R.string.brush, CommunityMaterial.Icon.cmd_brush),
      ERASE(R.string.erase, CommunityMaterial.Icon.cmd_eraser),
      ADJUST(R.string.size, CommunityMaterial.Icon.cmd_arrow_expand_all);

      public int nameRes;
      public CommunityMaterial.Icon icon;

      private Tool(int nameRes, CommunityMaterial.Icon icon) {
         this.nameRes = nameRes;
         this.icon = icon;
      }

      @Override
      public CommunityMaterial.Icon getIcon() {
         return this.icon;
      }

      @Override
      public int getName() {
         return this.nameRes;
      }
   }
}
