/*
 * Holds the settings for one filter layer: the selected filter type and, for each filter type, a
 * map of named shader parameters built with fixed defaults and a localized label. The constructor
 * fills every default through initParams. The accessors read and write the entries of whichever
 * filter is currently selected. Changing the filter marks the lazily created WarpTool view dirty
 * and asks it to redraw. For parceling, the filter type and each parameter's scale and values
 * array are written in a fixed order, and the Parcel constructor rebuilds the defaults first and
 * then reads them back in that same order, so the two loops must stay in step.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.effects.shader.ShaderParams;
import selfie.photo.editor.ext.internal.cmp.mask.layer.WarpTool;
import selfie.photo.editor.ext.internal.cmp.model.LayerPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.option.FilterType;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.helper.ResourceHelper;

/*
 * Here defines all filters parameters.
 */
public class FilterConfig extends BaseBrushState implements LayerStack.Layer, Parcelable {

    /**
     * View created on demand by createView and returned by getLayer; it stays null until then, so
     * refreshLayer does nothing before a view exists.
     */
    WarpTool layer;
    /**
     * Starts as NONE, and initParams resets it to NONE again; null and NONE both count as "no
     * filter" in hasFilterType.
     */
    @PersistentState.StateField
    FilterType filterType = FilterType.NONE;

    /**
     * Outer key is the filter type, inner key is a parameter name such as "INTENSITY",
     * "INTENSITY2", "INTENSITY3" or "POSITION"; getParams creates missing maps on demand.
     */
    @PersistentState.StateField
    HashMap<FilterType, HashMap<String, ShaderParams>> params;

    /**
     * Set only through setSelected and reported by isEnabled; this class's writeToParcel does not
     * store it, so a copy rebuilt from a Parcel starts with false.
     */
    private boolean enabled;

    /**
     * Passes a null class to the base state, then fills every filter's default parameters before
     * the object is used.
     */
    public FilterConfig() {
        super((Class) null);
        initParams();
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * Used to tell whether any real filter is chosen, treating both null and NONE as none.
     */
    public boolean hasFilterType() {
        return filterType != null && filterType != FilterType.NONE;
    }

    /**
     * Discards any previous map and values and resets the filter to NONE, so calling it on a
     * configured object throws away user changes. Each put goes through getParams, which creates
     * the inner map for that filter type on first use. Every label comes from ResourceHelper, so
     * resources must be reachable when this runs, including during Parcel restore.
     */
    public void initParams() {
        filterType = FilterType.NONE;
        params = new HashMap<>();
        getParams(FilterType.OIL_PAINT_SKTCH).put("INTENSITY", new ShaderParams(0, 5, 5, 5,
                ResourceHelper.getString(R.string.intensity)));
        getParams(FilterType.LIGHT_SKTCH).put("INTENSITY",
                new ShaderParams(0, 2, 50, 1, ResourceHelper.getString(R.string.intensity)));
        getParams(FilterType.GRAY_COLOR_SKTCH).put("INTENSITY", new ShaderParams(0, 2, 50, 0.153f,
                ResourceHelper.getString(R.string.intensity)));
        getParams(FilterType.COLOR_SKTCH).put("INTENSITY",
                new ShaderParams(0, 4, 50, 3, ResourceHelper.getString(R.string.intensity)));
        getParams(FilterType.CROSS_HATCH).put("INTENSITY",
                new ShaderParams(.004f, .05f, 100, .013f,
                        ResourceHelper.getString(R.string.intensity)));
        getParams(FilterType.LINE_SKTCH).put("INTENSITY",
                new ShaderParams(1, 100, 100, 8, ResourceHelper.getString(R.string.intensity)));


        // COLOR_BALANCE gets three entries; the second and third are labelled with the shadow and
        // highlight strings rather than intensity.
        getParams(FilterType.COLOR_BALANCE).put("INTENSITY",
                new ShaderParams(0, 1, 100, .2f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.COLOR_BALANCE).put("INTENSITY2",
                new ShaderParams(0, 1, 100, .1f, ResourceHelper.getString(R.string.shadow)));
        getParams(FilterType.COLOR_BALANCE).put("INTENSITY3",
                new ShaderParams(0, 1, 100, .2f,
                        ResourceHelper.getString(R.string.highlight_text)));

        getParams(FilterType.PIXELATE_IMAGE).put("INTENSITY",
                new ShaderParams(1, 100, 100, 16, ResourceHelper.getString(R.string.intensity)));
        getParams(FilterType.POSTER1).put("INTENSITY",
                new ShaderParams(1, 100, 100, 10, ResourceHelper.getString(R.string.intensity)));
        getParams(FilterType.THREExTHREE).put("INTENSITY",
                new ShaderParams(1, 100, 100, 30, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.SWIRL_FILTER).put("INTENSITY",
                new ShaderParams(0f, 2f, 100, .15f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.SWIRL_FILTER).put("INTENSITY2",
                new ShaderParams(0f, 1f, 100, .25f, ResourceHelper.getString(R.string.intensity)));


        // POSITION entries are built from a two-float array instead of a numeric range; that array
        // is the values field that the parcel code writes and reads back.
        getParams(FilterType.SWIRL_FILTER).put("POSITION",
                new ShaderParams(new float[]{.5f, .5f}));

        getParams(FilterType.KUWAHARA_FILTER).put("INTENSITY",
                new ShaderParams(1, 100, 100, 15, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.BULGE).put("INTENSITY",
                new ShaderParams(-1f, 1f, 100, .25f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.BULGE).put("INTENSITY2",
                new ShaderParams(-1f, 1f, 100, .4f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.BULGE).put("POSITION",
                new ShaderParams(new float[]{.5f, .5f}));


        // For HIGHLIGHT_SHADOW, the INTENSITY key carries the shadow label and INTENSITY2 carries
        // the highlight label.
        getParams(FilterType.HIGHLIGHT_SHADOW).put("INTENSITY",
                new ShaderParams(0, 1, 100, .5f, ResourceHelper.getString(R.string.shadow)));

        getParams(FilterType.HIGHLIGHT_SHADOW).put("INTENSITY2",
                new ShaderParams(0, 1, 100, .5f,
                        ResourceHelper.getString(R.string.highlight_text)));


        getParams(FilterType.HUE_FILTER).put("INTENSITY",
                new ShaderParams(0f, 360f, 360, 198f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.BILATERAL_BLUR).put("INTENSITY",
                new ShaderParams(0f, 100f, 100, 2, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.ZOOM_BLUR).put("INTENSITY",
                new ShaderParams(0f, 1f, 100, .5f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.IMAGE_SHARPEN_FILTER).put("INTENSITY",
                new ShaderParams(-4f, 4f, 100, 2f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.INK_EFFECT).put("INTENSITY",
                new ShaderParams(0f, 1f, 100, .5f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.PIXELATE_HEXAGONAL).put("INTENSITY",
                new ShaderParams(1, 100, 100, 25, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.DOT_SCREEN).put("INTENSITY",
                new ShaderParams(1f, 20f, 100, 10f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.DOT_SCREEN).put("INTENSITY2",
                new ShaderParams(0f, 1f, 100, 0f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.HUE_SATURATION).put("INTENSITY",
                new ShaderParams(-1f, 1f, 100, 0.16f, ResourceHelper.getString(R.string.hue)));

        getParams(FilterType.HUE_SATURATION).put("INTENSITY2",
                new ShaderParams(-1f, 1f, 100, 0.25f,
                        ResourceHelper.getString(R.string.saturation)));

        getParams(FilterType.COLOR_HALFTONE).put("INTENSITY",
                new ShaderParams(1f, 20f, 20, 3f, ResourceHelper.getString(R.string.size)));

        getParams(FilterType.COLOR_HALFTONE).put("INTENSITY2",
                new ShaderParams(0, 2f, 50, 0, ResourceHelper.getString(R.string.angle)));

        getParams(FilterType.DENOISE).put("INTENSITY",
                new ShaderParams(0, 50f, 50, 25, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.NOISE).put("INTENSITY",
                new ShaderParams(0f, 1f, 100, .5f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.TRAINGLE_BLUR).put("INTENSITY",
                new ShaderParams(0f, 300f, 200, 50f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.LENSE_BLUR).put("INTENSITY",
                new ShaderParams(0f, 50f, 50, 30f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.CIRCLE_LENSE_BLUR).put("INTENSITY",
                new ShaderParams(0f, 5f, 100, 30f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.BOX_BLUR).put("INTENSITY",
                new ShaderParams(0f, 2f, 50, 1.5f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.GAUSSIAN_BLUR).put("INTENSITY",
                new ShaderParams(0f, 8f, 100, 4f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.MOTION_BLUR).put("INTENSITY",
                new ShaderParams(0f, .02f, 100, 0.003f,
                        ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.SATURATION).put("INTENSITY",
                new ShaderParams(0f, 2f, 100, 1f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.LUMINANACE).put("INTENSITY",
                new ShaderParams(0f, 2f, 100, 1f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.GAMMA).put("INTENSITY",
                new ShaderParams(.2f, 3f, 100, 1f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.PIXELATE_IMAGE2).put("INTENSITY",
                new ShaderParams(0.001f, 0.05f, 100, 0.02f,
                        ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.POLAR_PIXELATE).put("INTENSITY",
                new ShaderParams(0.001f, 0.05f, 100, 0.02f,
                        ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.POLKA_DOT).put("INTENSITY",
                new ShaderParams(0f, 1f, 100, 0.9f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.POLKA_DOT).put("INTENSITY2",
                new ShaderParams(0f, 1f, 100, 1f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.HALF_TONE_FILTER).put("INTENSITY",
                new ShaderParams(0f, 1f, 100, 30f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.AVG_CLR_EXTRACTOR).put("INTENSITY",
                new ShaderParams(0f, 1f, 100, 30f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.VIBRANCE).put("INTENSITY",
                new ShaderParams(-1.2f, 1.2f, 100, 0.3f,
                        ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.HIGHLIGHT_SHADOW_TINT).put("INTENSITY",
                new ShaderParams(0f, 1f, 100, 30f, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.CROSS_HATCH2).put("INTENSITY",
                new ShaderParams(0f, .006f, 100, 0.003f,
                        ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.CROSS_HATCH2).put("INTENSITY2",
                new ShaderParams(0f, 1f, 100, 0.03f,
                        ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.CHROMA_KEY).put("INTENSITY",
                new ShaderParams(0f, 1f, 100, 30, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.LANCZOS_RESAMPLING).put("INTENSITY",
                new ShaderParams(0f, 1f, 100, 30, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.UNSHARP_MASK).put("INTENSITY",
                new ShaderParams(0f, 200f, 100, 100, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.UNSHARP_MASK).put("INTENSITY2",
                new ShaderParams(0f, 5f, 100, 2, ResourceHelper.getString(R.string.intensity)));


        getParams(FilterType.PINCH_DISTORTION).put("INTENSITY",
                new ShaderParams(-2f, 2f, 100, 1f, ResourceHelper.getString(R.string.scale)));

        getParams(FilterType.PINCH_DISTORTION).put("INTENSITY2",
                new ShaderParams(-2f, 2f, 100, 1f, ResourceHelper.getString(R.string.radius)));

        getParams(FilterType.PINCH_DISTORTION).put("POSITION",
                new ShaderParams(new float[]{0.5f, 0.5f}));


        getParams(FilterType.VIGNETTE).put("INTENSITY",
                new ShaderParams(0f, 0.75f, 100, .07f,
                        ResourceHelper.getString(R.string.intensity)));

        // STREATCH_DISTORTION gets only a POSITION entry, so getParamValue("INTENSITY") returns 0f
        // for it.
        getParams(FilterType.STREATCH_DISTORTION).put("POSITION",
                new ShaderParams(new float[]{.5f, .5f}));

        getParams(FilterType.IOS_BLUR).put("INTENSITY",
                new ShaderParams(0, 8, 100, 4, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.IOS_BLUR).put("INTENSITY2",
                new ShaderParams(0, 2, 100, 1.2f, ResourceHelper.getString(R.string.intensity)));

        getParams(FilterType.IOS_BLUR).put("INTENSITY3",
                new ShaderParams(0, 1, 100, .1f, ResourceHelper.getString(R.string.intensity)));

        // These brush fields belong to BaseBrushState; they are reset here together with the
        // filter defaults.
        this.size = 0.04f;
        this.hardness = 0.4f;
        this.opacity = 255;
    }

    /**
     * Has no effect until createView has built the WarpTool; otherwise it marks the view dirty
     * before posting a refresh, so the redraw sees the new state.
     */
    public void refreshLayer() {
        if (getLayer() != null) {
            ((WarpTool) getLayer()).markDirty();
            ((WarpTool) getLayer()).postRefreshEvent();
        }
    }

    @Override
    public JSONObject toJson() {

        return new JSONObject();
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        // Ties this state to the LayerPanel tool class.
        return LayerPanel.class;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setSelected(boolean selected) {
        // The selection flag is the same value isEnabled reports.
        this.enabled = selected;
    }

    @Override
    protected void attach(StateHandler stateHandler) {
        super.attach(stateHandler);
    }

    @Override
    public Renderable getLayer() {
        return layer;
    }

    /**
     * Accepts any value, including null or NONE, and triggers a redraw through refreshLayer right
     * away.
     */
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
        refreshLayer();
    }

    /**
     * Returns null when no filter is set or the current filter has no entry for the key. Looking
     * up a type without a map creates an empty one; for example, with NONE selected,
     * getParam("INTENSITY") adds an empty map for NONE and returns null.
     */
    public ShaderParams getParam(String key) {
        if (filterType != null && getParams(filterType).get(key) != null) {
            return getParams(filterType).get(key);
        }
        return null;
    }

    /**
     * Falls back to 0f when the key or filter is missing, so callers cannot tell an absent
     * parameter from one whose scale is zero. For example, with STREATCH_DISTORTION selected,
     * "INTENSITY" gives 0f.
     */
    public Float getParamValue(String key) {
        if (filterType != null && getParams(filterType).get(key) != null) {
            return getParams(filterType).get(key).scale;
        }
        return 0f;
    }

    /**
     * Unknown keys are ignored without notice. Unlike setFilterType, this does not call
     * refreshLayer, so the caller must trigger a redraw.
     */
    public void setParamValue(String key, float value) {
        if (filterType != null && getParams(filterType).get(key) != null) {
            getParams(filterType).get(key).scale = value;
        }
    }

    /**
     * Builds the WarpTool only once and returns the same instance afterwards; the context passed
     * on later calls is not used.
     */
    @Override
    public Renderable createView(Context context) {
        if (layer == null) {
            layer = new WarpTool(context, this);
        }
        return layer;
    }

    /**
     * Never returns null: a missing outer map or inner map is created and stored, so asking about
     * a type leaves an entry for it.
     */
    public HashMap<String, ShaderParams> getParams(FilterType type) {
        if (params == null) {
            params = new HashMap<>();
        }
        HashMap<String, ShaderParams> hashMap = params.get(type);
        if (hashMap == null) {
            hashMap = new HashMap<>();
            params.put(type, hashMap);
        }
        return hashMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(filterType);
        for (FilterType type : FilterType.values()) {
            if (params.get(type) != null) {
                for (ShaderParams param : params.get(type).values()) {
                    dest.writeFloat(param.scale);
                    dest.writeFloatArray(param.values);
                }
            }
        }
    }

    /**
     * initParams rebuilds every parameter with its label and range; the filter type and the
     * values a user can change (scale and the values array) are then read back in the order
     * writeToParcel wrote them.
     */
    protected FilterConfig(Parcel in) {
        // The base state must be read first, because the superclass wrote it first.
        super(in);
        // Must run before reading so that every map and key exists to receive values. Because it
        // also resets filterType to NONE, the stored type is read after it.
        initParams();
        filterType = (FilterType) in.readSerializable();
        // Mirrors the writer loop exactly. It relies on the rebuilt maps yielding their entries in
        // the same order as when written; otherwise scales land on the wrong parameters and later
        // reads go out of step.
        for (FilterType type : FilterType.values()) {
            if (params.get(type) != null) {
                for (ShaderParams param : params.get(type).values()) {
                    param.scale = in.readFloat();
                    param.values = in.createFloatArray();
                }
            }
        }
    }

    /**
     * Android uses this creator to rebuild the object through the Parcel constructor, and to
     * allocate typed arrays of it.
     */
    public static final Parcelable.Creator<FilterConfig> CREATOR = new Parcelable.Creator<FilterConfig>() {
        @Override
        public FilterConfig createFromParcel(Parcel source) {
            return new FilterConfig(source);
        }

        @Override
        public FilterConfig[] newArray(int size) {
            return new FilterConfig[size];
        }
    };

    @Override
    public boolean isPictureLayer() {
        return false;
    }
}
