/*
 * Builds the blur and focus panel over a ShapeFillPanel whose layer is a FocusState. The top list
 * picks a FocusType and hands it to focusState.setFocusMode. The hidden sub list picks a
 * FocusTool: brush, erase, intensity slider, size overlay or fill and clean. One SeekSlider is
 * shared between modes: in RADIAL or LINEAR it edits strength from 0 to 1, and in DRAW it edits
 * scaleLimit from 0 to 8. onBeforeShow must run before the other handlers, because it sets
 * focusState, slider, subOptionList, overlay and toolAdapter.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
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
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SeekSlider;
import selfie.photo.editor.ext.internal.cmp.item2.FocusState;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.model.ShapeFillPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.helper.ResourceHelper;

public class FocusPanel extends ToolView<ShapeFillPanel> implements SeekSlider.OnValueChangeListener {
	private static final int LAYOUT_ID = R.layout.pes_component_view_focus;

	/**
	 * Tools of the sub list; titleRes and icon are public and mutable so that FILL_CLEAN can swap
	 * its label.
	 */
	public enum FocusTool implements IconItem.IconProvider {
		MOVE(R.string.move, CommunityMaterial.Icon.cmd_cursor_move),
		DRAW(R.string.draw_blur, CommunityMaterial.Icon.cmd_brush),
		ERASE(R.string.erase, CommunityMaterial.Icon.cmd_eraser),
		INTENSITY(R.string.intensity, CommunityMaterial.Icon.cmd_tune_vertical),
		ADJUST(R.string.size, CommunityMaterial.Icon.cmd_arrow_expand_all),
		FILL_CLEAN(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);

		public int titleRes;
		public CommunityMaterial.Icon icon;

		private FocusTool (int titleRes, CommunityMaterial.Icon icon) {
			this.titleRes = titleRes;
			this.icon = icon;
		}

		/**
		 * Writes to the enum constant itself, so every IconItem built on this constant shows the
		 * new title and icon once rebound, for the life of the process.
		 */
		public void setTitleAndIcon (int titleRes, CommunityMaterial.Icon icon) {
			this.titleRes = titleRes;
			this.icon = icon;
		}

		@Override
		public CommunityMaterial.Icon getIcon () {
			return icon;
		}

		@Override
		public int getName () {
			return titleRes;
		}
	}

	/**
	 * Each item in optionList carries one of these as its provider, and a tap passes it to
	 * focusState.setFocusMode.
	 */
	public enum FocusType implements IconItem.IconProvider {
		NO_FOCUS(R.string.none, CommunityMaterial.Icon.cmd_blur_off),
		RADIAL(R.string.radial, CommunityMaterial.Icon.cmd_blur),
		LINEAR(R.string.linear, CommunityMaterial.Icon.cmd_blur_linear),
		DRAW(R.string.draw_blur, CommunityMaterial.Icon.cmd_brush);

		public int titleRes;
		public CommunityMaterial.Icon icon;

		private FocusType (int titleRes, CommunityMaterial.Icon icon) {
			this.titleRes = titleRes;
			this.icon = icon;
		}

		@Override
		public CommunityMaterial.Icon getIcon () {
			return icon;
		}

		@Override
		public int getName () {
			return titleRes;
		}
	}

	private SPEHRecycler optionList;
	private SeekSlider slider;
	private ShapeFillPanel component;
	/**
	 * The component's layer, read and written by every handler below.
	 */
	private FocusState focusState;

	SPEHRecycler subOptionList;
	TitleBarController menu;
	ItemAdapter toolItems;
	FastAdapter toolAdapter;
	AdjustController overlay;
	ImageView helpButton;

	/**
	 * Whether fill mode is on; it picks FILL_CLEAN's label and the tool position that selectTool
	 * reselects.
	 */
	public boolean fillCleanActive = false;

	public void updateSliderVisibility (boolean show) {
		FocusType toolType = focusState.getFocusMode();
		boolean showToolList = false;
		// The slider is reconfigured for each mode. RADIAL and LINEAR give a range of 0 to 1 in
		// 200 steps holding strength, shown when show is true. DRAW gives 0 to 8 in 50 steps
		// holding scaleLimit, and show is moved to the tool list, so show=true leaves the slider
		// hidden and the list visible. Any other mode, such as NO_FOCUS, hides both.
		switch (toolType) {
		case LINEAR:
		case RADIAL:
			slider.setMin(0);
			slider.setMax(1);
			slider.setSteps(200);
			slider.setValue(focusState.getStrength());
			focusState.refreshLayerOverlay();
			break;
		case DRAW:
			slider.setMin(0);
			slider.setMax(8);
			slider.setSteps(50);
			slider.setValue(focusState.scaleLimit);
			focusState.refreshLayerOverlay();
			showToolList = show;
			show = false;
			break;
		default:
			show = showToolList = false;
			break;
		}

		if (show) {
			slider.setVisibility(View.VISIBLE);
		} else {
			slider.setVisibility(View.GONE);
		}

		if (showToolList) {
			subOptionList.setVisibility(View.VISIBLE);
		} else {
			subOptionList.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutRes () {
		return LAYOUT_ID;
	}

	@Override
	protected void onViewDetached () {
		// Removing the listener stops later slider moves from reaching focusState after the view
		// is detached.
		if (slider != null) {
			slider.setOnSeekBarChangeListener(null);
		}
	}

	@Override
	public void onToolStarted () {
		// When another tool starts, the size overlay, the slider and the tool list are all hidden.
		super.onToolStarted();
		if (overlay != null) {
			overlay.hide();
		}

		if (slider != null && slider.getVisibility() == View.VISIBLE) {
			slider.setVisibility(View.GONE);
		}
		if (subOptionList.getVisibility() == View.VISIBLE) {
			subOptionList.setVisibility(View.GONE);
		}
	}

	protected ArrayList<IconItem> createToolList () {
		// The order fixes positions MOVE 0, DRAW 1, ERASE 2, INTENSITY 3, ADJUST 4 and FILL_CLEAN
		// 5, which onBeforeShow and selectTool select by index.
		ArrayList items = new ArrayList<>();
		items.add(new IconItem(FocusTool.MOVE));
		items.add(new IconItem(FocusTool.DRAW));
		items.add(new IconItem(FocusTool.ERASE));
		AbstractItem intensityItem = new IconItem(FocusTool.INTENSITY);
		// Action entries are not selectable, so tapping them leaves the selection on the brush
		// tool chosen before.
		intensityItem.withSelectable(false);
		items.add(intensityItem);
		AbstractItem adjustItem = new IconItem(FocusTool.ADJUST);
		adjustItem.withSelectable(false);
		items.add(adjustItem);
		// The label is synced to fillCleanActive before the item is built.
		updateFillCleanIcon(fillCleanActive);
		AbstractItem fillCleanItem = new IconItem(FocusTool.FILL_CLEAN);
		fillCleanItem.withSelectable(false);
		items.add(fillCleanItem);
		return items;
	}

	protected ArrayList<IconItem> createFocusList () {
		// Positions are NO_FOCUS 0, RADIAL 1 and DRAW 2.
		ArrayList<IconItem> items = new ArrayList<>();
		items.add(new IconItem(FocusType.NO_FOCUS));
		items.add(new IconItem(FocusType.RADIAL));
		items.add(new IconItem(FocusType.DRAW));
		return items;
	}

	private void setupMenu (View anchor) {
		menu = new TitleBarController(anchor, component.getHost());
		FastAdapter adapter = menu.getToolAdapter();
		// Only the compare action is shown; its tap just shows the long-press toast, and false
		// leaves the click unconsumed.
		menu.showCompareOnly();
		adapter.withOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick(View v, IAdapter toolAdapter, IItem item, int position) {
				TitleBarController.ToolAction action = (TitleBarController.ToolAction)((HeaderItem)item).header;
				switch (action) {
				case AFTER_BEFORE:
					Toast.makeText(anchor.getContext(), ResourceHelper.getString(R.string.long_press_info), Toast.LENGTH_SHORT)
							.show();
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onBeforeShow (Context context, View contentView, final ShapeFillPanel component) {
		super.onBeforeShow(context, contentView, component);
		this.component = component;
		// focusState must be set before AdjustController and the click handlers, which all read
		// it.
		this.focusState = component.getLayer();

		slider = (SeekSlider)contentView.findViewById(R.id.seekBar);
		slider.setOnSeekBarChangeListener(this);

		overlay = new AdjustController(contentView, focusState);

		subOptionList = (SPEHRecycler)contentView.findViewById(R.id.optionSubList);

		helpButton = (ImageView)contentView.findViewById(R.id.help);
		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				Analytics.showHelp(v.getContext(), "5OlBD0xcwCM");
			}
		});

		this.optionList = (SPEHRecycler)contentView.findViewById(R.id.optionList);

		ModelAdapter items = new ItemAdapter<>();
		FastAdapter adapter = FastAdapter.with(items);

		items.add(createFocusList());

		adapter.withSelectable(true);
		adapter.withMultiSelect(false);
		adapter.withSelectWithItemUpdate(false);
		// Deselection is allowed, so a tap can clear the chosen type; isSelected() is then passed
		// as the show flag, and false hides the slider and tool list.
		adapter.withAllowDeselection(true);

		adapter.withOnClickListener(new OnClickListener<IconItem>() {
			@Override
			public boolean onClick(View v, IAdapter<IconItem> toolAdapter, IconItem item, int position) {
				FocusPanel.this.focusState.setFocusMode((FocusType)item.provider);
				FocusPanel.this.updateSliderVisibility(item.isSelected());
				return true;
			}
		});

		this.optionList.setAdapter(adapter);
		// Preselects index 1, the RADIAL item.
		adapter.select(1, true);

		// The tool list starts hidden; updateSliderVisibility shows it only in DRAW mode.
		subOptionList.setVisibility(View.GONE);

		toolItems = new ItemAdapter<>();
		toolAdapter = FastAdapter.with(toolItems);

		toolItems.add(createToolList());

		toolAdapter.withSelectable(true);
		toolAdapter.withMultiSelect(false);
		toolAdapter.withSelectWithItemUpdate(false);
		toolAdapter.withAllowDeselection(true);

		toolAdapter.withOnClickListener(new OnClickListener<IconItem>() {
			@Override
			public boolean onClick(View v, IAdapter<IconItem> toolAdapter, IconItem item, int position) {
				FocusPanel.this.selectTool((FocusTool)item.provider);
				return true;
			}
		});
		
		subOptionList.setAdapter(toolAdapter);
		// Preselects index 1, the DRAW tool.
		toolAdapter.select(1, true);

		setupMenu(contentView);
	}

	public void updateFillCleanIcon (boolean isFillMode) {
		// Fill mode gives FILL_CLEAN the clean title and the outline pick icon; otherwise it gets
		// the fill title and the solid icon.
		if (isFillMode) {
			FocusTool.FILL_CLEAN.setTitleAndIcon(R.string.clean, CommunityMaterial.Icon.cmd_guitar_pick_outline);
		} else {
			FocusTool.FILL_CLEAN.setTitleAndIcon(R.string.fill, CommunityMaterial.Icon.cmd_guitar_pick);
		}
	}

	@Override
	protected Animator createHideAnimator (View contentView) {
		AnimatorSet animator = new AnimatorSet();

		// Fades contentView in from transparent while it slides up from optionList's height to 0,
		// over 300 ms.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, View.ALPHA, 0, 1);

		ObjectAnimator translationY = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y,
				optionList.getHeight(), 0);

		animator.playTogether(alpha, translationY);
		animator.addListener(new LayerTypeListener(contentView));
		animator.setDuration(300);
		return animator;
	}

	@Override
	public void onValueChanged (SeekSlider arg0, float arg1) {
		// In DRAW mode the slider value goes to scaleLimit (0 to 8) and the overlay is refreshed;
		// in other modes it goes to strength (0 to 1), matching the ranges set in
		// updateSliderVisibility.
		if (this.focusState.getFocusMode() == FocusType.DRAW) {
			focusState.scaleLimit = arg1;
			focusState.refreshLayerOverlay();
		} else {
			this.focusState.setStrength(arg1);
		}
	}

	@Override
	public void onStopTracking (SeekSlider arg0, float arg1) {
	}

	@Override
	protected Animator createShowAnimator (View contentView) {
		AnimatorSet animator = new AnimatorSet();

		// Fades contentView out to transparent while it slides down by optionList's height, over
		// 300 ms.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, View.ALPHA, 1, 0);

		ObjectAnimator translationY = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0,
				optionList.getHeight());

		animator.playTogether(alpha, translationY);
		animator.addListener(new LayerTypeListener(contentView));
		animator.setDuration(300);
		return animator;
	}

	public void selectTool (FocusTool tool) {
		// The flags are applied after the switch: only INTENSITY shows the slider, only ADJUST
		// with the overlay hidden shows the overlay, and only MOVE passes true to setSymmetric.
		boolean setLayerOverlay = false;
		boolean hideRecyclerview = false;
		boolean showSlider = false;
		switch (tool) {
		case DRAW:
			this.focusState.setStickerAsset(BrushType.NORMAL_BRUSH);
			break;
		case ERASE:
			this.focusState.setStickerAsset(BrushType.ERASE);
			break;
		case FILL_CLEAN:
			// Toggles fill mode. Entering sets fillCleanActive true, switches to the clean label,
			// calls requestReset(false) on the layer and reselects ERASE at 2. Leaving switches
			// back to the fill label, calls onTransformChanged and reselects DRAW at 1.
			toolAdapter.deselect();
			int position = -1;
			if (fillCleanActive) {
				fillCleanActive = false;
				position = 1;
				updateFillCleanIcon(fillCleanActive);
				if (focusState.getLayer() != null) {
					focusState.getLayer().onTransformChanged();
				}
			} else {
				fillCleanActive = true;
				position = 2;
				updateFillCleanIcon(fillCleanActive);
				if (focusState.getLayer() != null) {
					focusState.getLayer().requestReset(false);
				}
			}
			// The rebind makes the FILL_CLEAN row show the title and icon just written on the
			// enum.
			toolAdapter.notifyAdapterDataSetChanged();
			toolAdapter.select(position, true);
			break;
		case INTENSITY:
			// INTENSITY switches the brush to ERASE as well as showing the slider.
			this.focusState.setStickerAsset(BrushType.ERASE);
			showSlider = true;
			break;
		case ADJUST:
			// toggles the size overlay
			if (!overlay.isVisible()) {
				// For example, with the overlay already visible, setLayerOverlay stays false and
				// the overlay is hidden below.
				hideRecyclerview = false;
				setLayerOverlay = true;
			} else {
				hideRecyclerview = false;
				setLayerOverlay = false;
			}
			break;
		case MOVE:
			hideRecyclerview = true;
			break;
		default:
			break;
		}

		if (setLayerOverlay) {
			overlay.show();
		} else {
			overlay.hide();
		}

		if (showSlider) {
			slider.setVisibility(View.VISIBLE);
		} else {
			slider.setVisibility(View.GONE);
		}

		focusState.setSymmetric(hideRecyclerview);
	}

}
