/*
 * Drives the main editor menu: a list of the EditorTool's tool items whose clicks go to
 * presenter.onSelectionChanged, an optional undo/redo row, and a press-and-hold compare button.
 * onBeforeShow stores presenter and binds the views. The EventBus handlers read presenter and
 * quickOptionList, so they rely on onBeforeShow having run. History events refresh which quick
 * option is selected from the host's StepNavigator, and ComponentHolder events show the quick row
 * only while this menu's tool is the current fragment.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.R;
import selfie.photo.editor.eventbus.ComponentHolder;
import selfie.photo.editor.eventbus.HistoryRedoEvent;
import selfie.photo.editor.eventbus.HistoryUndoEvent;
import selfie.photo.editor.eventbus.HistoryChangedEvent;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.effect.StepNavigator;
import selfie.photo.editor.ext.internal.cmp.item.QuickOptionItem;
import selfie.photo.editor.ext.internal.cmp.model.EditorTool;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.ext.internal.cmp.option.HistoryAction;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.other.ToggleState;
import selfie.photo.editor.util.TipHelper;

public class MenuView extends ToolView<EditorTool> {
    private static final int layoutId;
    /**
     * Adapter and list for the undo/redo row; they stay null when the layout has no
     * quickOptionList view, which updateQuickOptions and the visibility handler both check.
     */
    private ItemAdapter quickOptionItems;
    private EditorTool presenter;
    private FastAdapter quickOptionAdapter;
    private RecyclerView quickOptionList;

    @Override
    protected int getLayoutRes() {
        return layoutId;
    }

    /**
     * Sticky, so the last ComponentHolder posted is also delivered when this subscriber registers;
     * priority -1 places it after default-priority subscribers of the same event.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN,
            priority = -1
    )
    public void changeQuickOptionVisibility(final ComponentHolder massage) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                // Runs 40 ms later on a main-thread Handler; INVISIBLE rather than GONE keeps the
                // row's space in the layout.
                if (MenuView.this.quickOptionList != null) {
                    MenuView.this.quickOptionList.setVisibility(massage.component.currentFragment() == MenuView.this.presenter ? View.VISIBLE : View.INVISIBLE);
                }

            }
        }, 40L);
    }

    /**
     * Both start unselected; updateQuickOptions later selects each one from the StepNavigator
     * state.
     */
    protected ArrayList<QuickOptionItem> createQuickOptions() {
        ArrayList<QuickOptionItem> items = new ArrayList<>();
        items.add(new QuickOptionItem(HistoryAction.UNDO, false));
        items.add(new QuickOptionItem(HistoryAction.REDO, false));
        return items;
    }

    /**
     * HistoryChangedEvent, HistoryUndoEvent and HistoryRedoEvent all trigger the same undo/redo
     * refresh. Each handler reads presenter, which is set in onBeforeShow.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onMassageEvent(HistoryChangedEvent massage) {
        this.updateQuickOptions(this.presenter.getHost().getState(StepNavigator.class));
    }

    @Override
    protected Animator createHideAnimator(final View target) {
        // With zero duration, target is set straight to opaque at its resting position instead of
        // being animated up from one target height below.
        AnimatorSet hideAnim = new AnimatorSet();
        hideAnim.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0F, 1F),
                ObjectAnimator.ofFloat(target, "translationY", (float) target.getHeight(), 0F)
        );
        hideAnim.addListener(new LayerTypeListener(target));
        hideAnim.setDuration(0L);
        return hideAnim;
    }


    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onMassageEvent(HistoryUndoEvent massage) {
        this.updateQuickOptions(this.presenter.getHost().getState(StepNavigator.class));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onBeforeShow(Context context, View view, EditorTool component) {
        super.onBeforeShow(context, view, component);
        // presenter must be set before anything else, since the click handlers and event handlers
        // dereference it.
        this.presenter = component;
        SPEHRecycler optionList = (SPEHRecycler) view.findViewById(R.id.optionList);
        ItemAdapter<HistoryTool> historyOptions = new ItemAdapter<>();
        final ModelAdapter<HistoryTool, HistoryTool> adapter = historyOptions;
        FastAdapter<HistoryTool> historyAdapter = FastAdapter.with(adapter);
        // Items are added before the adapter is attached to the list.
        adapter.add(component.getToolState().toolItems());
        optionList.setAdapter(historyAdapter);
        historyAdapter.withSelectable(true);
        historyAdapter.withOnClickListener(new OnClickListener<HistoryTool>() {
            @Override
            public boolean onClick(View view, IAdapter<HistoryTool> itemView, HistoryTool iItem, int i) {
                MenuView.this.presenter.onSelectionChanged(iItem);
                return true;
            }
        });
        this.quickOptionList = (SPEHRecycler) view.findViewById(R.id.quickOptionList);
        // quickOptionList may be missing from the layout, and then the whole undo/redo row is
        // skipped.
        if (this.quickOptionList != null) {
            this.quickOptionItems = new ItemAdapter<>();
            this.quickOptionAdapter = FastAdapter.with(this.quickOptionItems);
            this.quickOptionItems.add(this.createQuickOptions());
            this.quickOptionList.setAdapter(this.quickOptionAdapter);
            this.quickOptionAdapter.withSelectable(true);
            this.quickOptionAdapter.withOnClickListener(new OnClickListener<QuickOptionItem>() {
                @Override
                public boolean onClick(View view, IAdapter<QuickOptionItem> itemView, QuickOptionItem iItem, int i) {
                    // REDO calls applyChanges and UNDO calls discardChanges; any other option does
                    // nothing but is still reported as handled.
                    switch (iItem.option) {
                        case REDO:
                            MenuView.this.presenter.applyChanges();
                            break;
                        case UNDO:
                            MenuView.this.presenter.discardChanges();
                            break;

                    }

                    return true;
                }
            });
        }

        LinearLayout beforeAfter = (LinearLayout) view.findViewById(R.id.before_after);
        ImageView showBeforeAfter = (ImageView) view.findViewById(R.id.before_after_icon);
        showBeforeAfter.setImageDrawable(IconFactory.createColoredIconSmall(CommunityMaterial.Icon.cmd_compare, R.color.icon_color));
        // Shows the original image while the compare button is held down.
        beforeAfter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture,
                // so the matching UP or CANCEL can post ToggleState(false); any other action
                // returns false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        MenuView.this.getEventBus().post(new ToggleState(false));
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        MenuView.this.getEventBus().post(new ToggleState(true));
                        TipHelper.showTip(touchedView, R.string.long_press_info, "COMPARE_IMAGE_TOOL");
                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onMassageEvent(HistoryRedoEvent massage) {
        this.updateQuickOptions(this.presenter.getHost().getState(StepNavigator.class));
    }

    @Override
    protected void onViewDetached() {

    }


    /**
     * Fades target out and slides it down by its own height over 300 ms.
     */
    @Override
    protected Animator createShowAnimator(final View target) {
        AnimatorSet showAnim = new AnimatorSet();
        showAnim.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1F, 0F), ObjectAnimator.ofFloat(target, "translationY", 0F, (float) target.getHeight()));
        showAnim.addListener(new LayerTypeListener(target));
        showAnim.setDuration(300L);
        return showAnim;
    }

    /**
     * Returns without change when the row was never bound. Example: at the first step with a later
     * one available, hasPrevious(0) is false and hasNext(0) is true, so UNDO is deselected and
     * REDO selected. Any item other than REDO is treated as UNDO, and the adapter is redrawn after
     * each item.
     */
    protected void updateQuickOptions(StepNavigator host) {
        if (this.quickOptionAdapter != null) {
            Iterator iterator = this.quickOptionItems.getAdapterItems().iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof QuickOptionItem) {
                    QuickOptionItem quickOption = (QuickOptionItem) item;
                    if (quickOption.option == HistoryAction.REDO) {
                        if (host.hasNext(0)) {
                            quickOption.setSelected(true);
                        } else {
                            quickOption.setSelected(false);
                        }
                    } else if (host.hasPrevious(0)) {
                        quickOption.setSelected(true);
                    } else {
                        quickOption.setSelected(false);
                    }
                }

                this.quickOptionAdapter.notifyAdapterDataSetChanged();
            }
        }

    }

    static {
        layoutId = R.layout.pes_component_view_menu;
    }
}
