/*
 * Lets the user rotate the image by a fine angle, flip it, turn it left or right, and pick an
 * aspect ratio, all stored in a RotationPanel. onBeforeShow binds the views, limits the rotation
 * slider to ±25 degrees, fills the ratio list from the panel's tool state and preselects the
 * current ratio, then builds the title bar with the flip and rotate actions. Slider moves write
 * the angle into the model, negated while the image is flipped, and updateRotationLabel applies
 * the same negation when reading it back, so slider and stored angle stay consistent both ways.
 * Sticky export events resync the slider and label from the model.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.R;
import selfie.photo.editor.eventbus.ExportEventIndex;
import selfie.photo.editor.ext.internal.cmp.animation.LayerTypeListener;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.RadioScrollSlider;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.item.CropItem;
import selfie.photo.editor.ext.internal.cmp.item.ToolItem;
import selfie.photo.editor.ext.internal.cmp.model.RotationPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.icon.IconFactory;

public class TransformComponentView extends ToolView<RotationPanel> implements RadioScrollSlider.OnSliderChangeListener {
    private static final int layoutId = R.layout.pes_component_view_transform;
    private RadioScrollSlider rotationSlider;
    private TextView rotationAngleLabel;
    /**
     * The panel being edited; set in onBeforeShow and read by every handler.
     */
    private RotationPanel model;
    private SPEHRecycler optionList;
    private FastAdapter optionAdapter;
    private SPEHRecycler titleBarList;
    private FastAdapter titleBarAdapter;
    @Override
    protected Animator createHideAnimator(final View rootView) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(rootView, "translationY", rootView.getHeight(), 0f));
        set.addListener(new LayerTypeListener(rootView));
        set.setDuration(300L);
        return set;
    }

    @Override
    protected int getLayoutRes() {
        return layoutId;
    }

    /**
     * The three entries carry TransformAction ids as tags, which the title bar click handler
     * compares to pick the action.
     */
    public ArrayList<AbstractItem> buildTitleItems() {
        ArrayList<AbstractItem> items = new ArrayList<>();
        items.add(new ToolItem(R.string.flip_h,
                IconFactory.createSmallTextIcon(CommunityMaterial.Icon.cmd_compare), TransformAction.flipId));
        items.add(new ToolItem(R.string.rotate_l,
                IconFactory.createSmallTextIcon(CommunityMaterial.Icon.cmd_rotate_left), TransformAction.rotateLeftId));
        items.add(new ToolItem(R.string.rotate_r,
                IconFactory.createSmallTextIcon(CommunityMaterial.Icon.cmd_rotate_right), TransformAction.rotateRightId));
        return items;
    }

    protected void updateRotationLabel() {
        // While flipped, the stored angle is negated for display: a stored 10 shows as -10 on the
        // slider and "-10.0" on the label.
        if (model.isFlipped()) {
            rotationSlider.setValue(-model.getAngle());
            rotationAngleLabel.setText(formatDegrees(-model.getAngle()));
        } else {
            rotationSlider.setValue(model.getAngle());
            rotationAngleLabel.setText(formatDegrees(model.getAngle()));
        }
    }

    @Override
    protected void onViewDetached() {

    }

    protected void refresh() {
    }

    /**
     * With sticky set, EventBus also delivers the latest posted event of this type on the main
     * thread when the subscriber registers, so the slider resyncs from the model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMassageEvent(ExportEventIndex.ExportFormatEvent event) {
        updateRotationLabel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMassageEvent(ExportEventIndex.ExportBeginEvent event) {
        refresh();
    }

    @Override
    protected Animator createShowAnimator(final View rootView) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(rootView, "translationY", 0f, rootView.getHeight()));
        set.addListener(new LayerTypeListener(rootView));
        set.setDuration(300L);
        return set;
    }

    @Override
    protected void onBeforeShow(Context context, final View rootView, final RotationPanel item) {
        super.onBeforeShow(context, rootView, item);
        model = item;
        rotationAngleLabel = (TextView) rootView.findViewById(R.id.rotation_angle_label);
        optionList = (SPEHRecycler) rootView.findViewById(R.id.optionList);
        rotationSlider = (RadioScrollSlider) rootView.findViewById(R.id.slider);

        // The range is set before updateRotationLabel so the initial setValue is made against ±25,
        // and the listener is attached afterwards so that initial value is not written back
        // through onSliderChanged.
        rotationSlider.setMin(-25.0f);
        rotationSlider.setMax(+25.0f);
        updateRotationLabel();
        rotationSlider.setChangeListener(this);

        ModelAdapter itemList = new ItemAdapter<CropItem>();
        optionAdapter = FastAdapter.with(itemList);
        // The ratio entries come from the panel's tool state.
        itemList.add(item.getToolState().aspectRatios());

        optionList.setAdapter(optionAdapter);
        optionAdapter.withSelectable(true);
        optionAdapter.withMultiSelect(false);
        optionAdapter.withSelectWithItemUpdate(false);
        optionAdapter.withAllowDeselection(true);

        // The current ratio is matched by typeId; when none matches, -1 is what select and
        // centerOnPosition receive.
        int presetSelected = indexOfFilter(item.getColorValue(), itemList.getAdapterItems());
        optionAdapter.select(presetSelected);
        optionList.centerOnPosition(presetSelected);
        optionAdapter.withOnClickListener(new OnClickListener<CropItem>() {
            @Override
            public boolean onClick(View v, IAdapter<CropItem> adapter, final CropItem item, int position) {
                // Tapping a ratio stores the tapped CropItem on the model.
                model.setColorValue(item);
                return true;
            }
        });

        int pos[] = new int[2];
        // getLocationOnScreen fills pos with x then y; only the vertical position is passed on.
        rotationSlider.getLocationOnScreen(pos);
        setSizeProgress(pos[1]);

        titleBarList = (SPEHRecycler) rootView.findViewById(R.id.titlebar_tool_list);
        ModelAdapter titleItems = new ItemAdapter<ToolItem>();
        titleBarAdapter = FastAdapter.with(titleItems);
        titleItems.add(buildTitleItems());
        titleBarList.setAdapter(titleBarAdapter);
        titleBarAdapter.withSelectable(true);
        titleBarAdapter.withMultiSelect(false);
        titleBarAdapter.withSelectWithItemUpdate(false);
        titleBarAdapter.withAllowDeselection(true);
        titleBarAdapter.withOnClickListener(new OnClickListener<ToolItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ToolItem> adapter, final ToolItem item, int position) {
                // Left rotation passes true to rotate and right passes false; tags matching no id
                // are ignored, and the handler returns true for every tag.
                int tag = item.tag;
                if (tag == TransformAction.flipId) {
                    model.toggleFlip();
                } else if (tag == TransformAction.rotateLeftId) {
                    model.rotate(true);
                } else if (tag == TransformAction.rotateRightId) {
                    model.rotate(false);
                }
                return true;
            }
        });
    }

    @Override
    public void onSliderChanged(RadioScrollSlider slider, float value, boolean fromUser) {
        // While flipped, the slider value is negated before storing, so dragging to -12 stores 12;
        // the label shows the slider value as is, here "-12.0".
        if (model.isFlipped()) {
            model.setAngle(-value);
        } else {
            model.setAngle(value);
        }
        rotationAngleLabel.setText(formatDegrees(value));
    }

    /**
     * Formats the parameter degrees as a string, rounded to one decimal.
     *
     * @param degrees - the degree value
     * @return e.g. 20.3, 20.0, -18.5
     */
    private String formatDegrees(float degrees) {
        // The value is rounded to the nearest tenth, so 20.37 gives "20.4" and
        // -18.56 gives "-18.6". 200 gives "20.0".
        final int deciDegree = Math.round(degrees * 10);
        // Math.round on an int widens it to float and gives back the same whole number for values
        // this small, so rounded equals deciDegree; dividing the float by 10 then yields one
        // decimal place, so 203 gives 20.3.
        int rounded = Math.round(deciDegree);
        final StringBuilder builder = new StringBuilder();
        float r = rounded;
        if (r % 10 == 0) {
            builder.append("");
        } else {
            builder.append("");
        }
        builder.append(r / 10);
        builder.append("");

        return builder.toString();
    }

    /**
     * Linear search by typeId; the first match wins and -1 means no match. When the list is
     * non-empty, item must not be null and every element must be a CropItem.
     */
    public int indexOfFilter(CropItem item, List items) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CropItem filter = (CropItem) items.get(i);
            if (item.typeId == filter.typeId) {
                return i;
            }
        }
        return -1;
    }

    /** Ids of the title bar actions. */
    private static class TransformAction {
        static int flipId = 101;
        static int rotateLeftId = 102;
        static int rotateRightId = 103;
    }
}
