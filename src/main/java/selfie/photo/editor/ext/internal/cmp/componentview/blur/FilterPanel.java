/*
 * Builds the filter chooser: a single-select list of FilterItem taken from the CropPanel
 * component's tool state, an intensity SeekSlider, store and help buttons, and a title bar menu.
 * onBeforeShow must run first, because it sets component, session, items, adapter, optionList and
 * slider, which every other handler reads. Tapping an already selected filter applies it to the
 * component, centers it and toggles the slider, and slider moves write straight back to component
 * intensity. A StringPair event adds a LUT filter if it is not listed, selects it and pops the
 * host's FragmentRouter. The menu's erase action opens a MaskTool on session only while a real
 * filter is set.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.ISelectionListener;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.select.SelectExtension;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.Analytics;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SeekSlider;
import selfie.photo.editor.ext.internal.cmp.effect.CropLayer;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.filter.item.FilterItem;
import selfie.photo.editor.ext.internal.filter.item.LutFilter;
import selfie.photo.editor.ext.internal.filter.item.NoneFilter;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.model.CropPanel;
import selfie.photo.editor.ext.internal.cmp.model.MaskTool;
import selfie.photo.editor.ext.internal.cmp.model.TextFontOptionPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.other.StringPair;
import selfie.photo.editor.util.TipHelper;

public class FilterPanel extends ToolView<CropPanel> implements SeekSlider.OnValueChangeListener {

	private static final int LAYOUT_ID = R.layout.pes_component_view_filter;

	/**
	 * Holds the entries shown in optionList; adapter wraps it and keeps the single selection.
	 */
	private ItemAdapter items;

	private FastAdapter adapter;

	ArrayList<FilterItem> filterItems;
	private CropPanel component;
	CropLayer session;

	ImageView storeButton;
	ImageView helpButton;

	private SPEHRecycler optionList;
	private SeekSlider slider;

	TextFontOptionPanel storeAction;
	TitleBarController menu;
	MaskTool eraser;

	/**
	 * Toggle read and flipped by updateSliderVisibility; the selection listener resets it to
	 * false.
	 */
	public boolean sliderVisible = false;

	private void showEraseTip () {
		if (menu != null) {
			TipHelper.showTip(menu.getToolList(), 0, R.string.eraser_button_tip, "ERASE_TIPS");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent (StringPair stringPair) {
		LutFilter lutFilter = new LutFilter(stringPair.second, stringPair.first, 8, 8, 64);
		// indexOf relies on LutFilter equality, so an equal filter already in the list is selected
		// rather than added twice.
		int index = items.getAdapterItems().indexOf(lutFilter);
		if (index == -1) {
			// A new LUT goes in at index 1, just after the first entry, and that index is then
			// selected.
			items.add(1, Arrays.asList(lutFilter));
			index = 1;
		}

		SelectExtension selectExtension = (SelectExtension)adapter.getExtension(SelectExtension.class);
		// Clearing first leaves exactly one selected index, the one chosen below.
		selectExtension.deselect();
		selectExtension.select(index, true);
		optionList.centerOnPosition(index);
		component.getHost().getState(FragmentRouter.class).pop(false);
	}

	@Override
	protected Animator createHideAnimator (View contentView) {
		AnimatorSet animator = new AnimatorSet();

		ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, View.ALPHA, 0, 1);

		ObjectAnimator translationY = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y,
				optionList.getHeight(), 0);

		animator.playTogether(alpha, translationY);
		animator.addListener(new LayerTypeListener(contentView));
		animator.setDuration(300);
		return animator;
	}

	@Override
	protected int getLayoutRes () {
		return LAYOUT_ID;
	}

	private void setupMenu (final View anchor) {
		// The menu is built on the panel's content view; clicks on its tool adapter are routed to
		// the listener below.
		menu = new TitleBarController(anchor, component.getHost());
		FastAdapter adapter = menu.getToolAdapter();

		adapter.withOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick(View v, IAdapter toolAdapter, IItem item, int position) {
				TitleBarController.ToolAction action = (TitleBarController.ToolAction)((HeaderItem)item).header;
				switch (action) {
				case ERASE:
					// Erase needs a real filter on the session layer: null or NoneFilter shows a
					// toast and returns true, otherwise a MaskTool is created once, reused on
					// later taps and opened through the FragmentRouter.
					if (session.getFilterItem() != null && !(session.getFilterItem() instanceof NoneFilter)) {
						if (eraser == null) {
							eraser = new MaskTool(session);
						}
						session.getState(FragmentRouter.class).openTool(eraser);
					} else {
						Toast.makeText(anchor.getContext(), ResourceHelper.getString(R.string.pls_select_any_filter_to_erase), Toast.LENGTH_SHORT).show();
						return true;
					}
					break;
				case AFTER_BEFORE:
					Toast.makeText(anchor.getContext(), ResourceHelper.getString(R.string.long_press_info),
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				// Returning false leaves the click unconsumed for FastAdapter.
				return false;
			}
		});
	}

	@Override
	protected void onBeforeShow (Context context, View contentView, final CropPanel component) {
		super.onBeforeShow(context, contentView, component);

		storeButton = (ImageView)contentView.findViewById(R.id.assets_store_filter_button);

		this.optionList = (SPEHRecycler)contentView.findViewById(R.id.optionList);
		this.slider = (SeekSlider)contentView.findViewById(R.id.seekBar);
		this.helpButton = (ImageView)contentView.findViewById(R.id.help);
		this.component = component;
		// session is the layer that the erase check and the MaskTool work on.
		this.session = this.component.getLayerRef();

		this.items = new ItemAdapter<>();

		this.adapter = FastAdapter.with(this.items);
		this.optionList.setAdapter(this.adapter);

		this.filterItems = component.getToolState().filterItems();
		// The tool state's list is added as is; selection is single, does not update items on
		// select, and cannot be cleared by tapping the chosen item.
		this.items.add(filterItems);
		this.adapter.withSelectable(true);
		this.adapter.withMultiSelect(false);
		this.adapter.withSelectWithItemUpdate(false);
		this.adapter.withAllowDeselection(false);

		adapter.withSelectionListener(new ISelectionListener() {
			@Override
			public void onSelectionChanged(IItem item, boolean property) {
				// Only positions inside 0..items.getAdapterItemCount() are notified.
				int position = items.getAdapterPosition(item);
				if (position >= 0 && position < items.getAdapterItemCount()) {
					// After redrawing the changed row, the toggle is reset so the next
					// updateSliderVisibility(true) hides the slider and arms it for the call
					// after; the erase tip shows only once menu exists.
					adapter.notifyItemChanged(position);
				}
				sliderVisible = false;
				showEraseTip();
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				Analytics.showHelp(v.getContext(), "KvC2s2iHPRA");
			}
		});

		this.adapter.withOnClickListener(new OnClickListener<FilterItem>() {
			@Override
			public boolean onClick(View v, IAdapter<FilterItem> toolAdapter, FilterItem item, int position) {
				// Only a tap on an item that is still selected applies it: the component gets the
				// filter, the list centers it, the slider toggles unless it is null or NoneFilter,
				// and the slider reloads the component's intensity.
				if (item.isSelected()) {
					FilterPanel.this.component.setFilter(item);
					FilterPanel.this.optionList.centerOnItem(item, items);

					updateSliderVisibility(!isEmptyItem(item));
					slider.setValue(component.getIntensity());
				}
				return true;

			}
		});

		storeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				if (storeAction == null) {
					storeAction = new TextFontOptionPanel();
				}
				component.getHost().getState(FragmentRouter.class).pushTool(storeAction);
			}
		});

		// Restores the component's current filter as the selection and scrolls it into the center.
		int selectedId = optionList.findPosition(component.getFilter(), items.getAdapterItems());
		adapter.select(selectedId);
		optionList.centerOnPosition(selectedId);

		// Intensity runs from 0 to 1 in 255 steps, so one step is 1/255, about 0.0039.
		slider.setRange(0, 1);
		slider.setSteps(255);
		slider.setValue(component.getIntensity());
		slider.setOnSeekBarChangeListener(this);
		slider.setVisibility(View.GONE);
		// With sliderVisible still false, a real filter makes this call keep the slider hidden and
		// flip the toggle, so the next tap on that filter shows it.
		updateSliderVisibility(component.getFilter() != null && !isEmptyItem(component.getFilter()));

		setupMenu(contentView);
	}

	// shows the slider only on every second selection of a real filter
	private void updateSliderVisibility (boolean visible) {
		// A null or NoneFilter hides the slider and leaves the toggle untouched.
		if (!visible) {
			slider.setVisibility(View.GONE);
			return;
		}
		if (sliderVisible) {
			slider.setVisibility(View.VISIBLE);
		} else {
			slider.setVisibility(View.GONE);
		}
		sliderVisible = !sliderVisible;
	}

	@Override
	protected void onViewDetached () {
	}

	@Override
	public void onValueChanged (SeekSlider seekBar, float progress) {
		// Each slider move goes straight to the component, in the 0 to 1 range set in
		// onBeforeShow.
		component.setIntensity(progress);
	}

	@Override
	public void onStopTracking (SeekSlider seekBar, float progress) {
	}

	private boolean isEmptyItem (FilterItem filterItem) {
		// Treats null and NoneFilter alike as no filter for the slider logic.
		return filterItem == null || filterItem instanceof NoneFilter;
	}

	@Override
	protected Animator createShowAnimator (View contentView) {
		// Fades contentView from opaque to transparent while it slides down by optionList's
		// height, over 300 ms.
		AnimatorSet animator = new AnimatorSet();

		ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, View.ALPHA, 1, 0);

		ObjectAnimator translationY = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0,
				optionList.getHeight());

		animator.playTogether(alpha, translationY);
		animator.addListener(new LayerTypeListener(contentView));
		animator.setDuration(300);
		return animator;
	}

}
