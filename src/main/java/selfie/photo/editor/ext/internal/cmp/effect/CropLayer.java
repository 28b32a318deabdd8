/*
 * Keeps a filter selection with its intensity, plus the brush settings inherited from
 * BaseBrushState, and lazily creates the EffectRenderer that draws them. The layer is enabled only
 * while setSelected(true) is in effect. refreshLayer marks the renderer dirty and asks it to
 * redraw, but only once createView has made one. State travels through Parcel (base fields, then
 * the filter item) and through JSON under a "FilterState" key.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.DrawEventIndex;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.filter.item.FilterItem;
import selfie.photo.editor.ext.internal.filter.item.NoneFilter;
import selfie.photo.editor.ext.internal.cmp.model.CropPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;

public class CropLayer extends BaseBrushState implements LayerStack.Layer, Parcelable {


    @PersistentState.StateField
    FilterItem filterItem;

    private EffectRenderer renderer;

    boolean selected;

    public CropLayer() {
        super(DrawEventIndex.class);
        initDefaults();
    }

    public FilterItem getFilterItem() {
        return filterItem;
    }


    /**
     * An existing filter is kept and only null becomes NoneFilter. The brush fields are set to
     * fixed constants. The renderer is dropped, so the next createView builds a new one.
     */
    public void initDefaults() {
        if (filterItem == null) {
            filterItem = new NoneFilter();
        }
        renderer = null;
        size = 0.068911515F;
        hardness = 0.11080017F;
        opacity = 255;
        color = Color.WHITE;
        brushType = BrushType.NORMAL_BRUSH;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return CropPanel.class;
    }


    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public boolean isPictureLayer() {
        return false;
    }

    /**
     * Does nothing before createView has made a renderer.
     */
    public void refreshLayer() {
        if (getLayer() != null) {
            getLayer().markDirty();
            getLayer().postRefreshEvent();
        }
    }

    public float getFilterIntensity() {
        return filterItem.getIntensity();
    }

    public void setFilterIntensity(float intensity) {
        // Clamps to 0..1: 1.4 becomes 1, -0.2 becomes 0, and NaN fails the > 0 test and becomes 0.
        filterItem.setIntensity((intensity > 0) ? ((intensity < 1) ? intensity
                : 1) : 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.filterItem, flags);
    }

    @Override
    public JSONObject toJson() {
        try {
            // A null filter yields an empty object, so the "null" string below is never written.
            if (filterItem == null)
                return new JSONObject();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filter", (filterItem == null) ? "null" : filterItem.toJson());
            jsonObject.put("filterIntensity", filterItem.getIntensity());

            JSONObject mainObj = new JSONObject();
            mainObj.put("FilterState", jsonObject);
            return mainObj;
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }
        return new JSONObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public EffectRenderer getLayer() {
        return renderer;
    }

    protected CropLayer(Parcel in) {
        super(in);
        // At this point filterItem is still null, so it becomes NoneFilter and is then overwritten
        // by the parcel value; attach restores NoneFilter if that value was null.
        initDefaults();
        this.filterItem = in.readParcelable(FilterItem.class.getClassLoader());
    }

    @Override
    protected void attach(StateHandler handler) {
        super.attach(handler);

        if (filterItem == null) {
            filterItem = new NoneFilter();
        }
        takeSnapshot();
    }

    /**
     * Posts no event and does not redraw; refreshLayer is a separate call.
     */
    public void setFilterItem(FilterItem filterItem) {
        this.filterItem = filterItem;

    }

    @Override
    public EffectRenderer createView(Context context) {
        if (renderer == null) {
            renderer = new EffectRenderer(context, this);
        }
        return renderer;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static final Creator<CropLayer> CREATOR = new Creator<CropLayer>() {
        @Override
        public CropLayer createFromParcel(Parcel source) {
            return new CropLayer(source);
        }

        @Override
        public CropLayer[] newArray(int size) {
            return new CropLayer[size];
        }
    };
}
