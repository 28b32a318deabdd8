/*
 * Holds the crop-and-rotate state of the picture: a crop rectangle stored relative to the image
 * bounds, a chosen aspect item and numeric ratio, a horizontal flip flag, and an angle built from
 * an integer rotation plus a float offset. Most setters change a field and then post a sticky
 * ExportEventIndex event on the event bus so listeners can react. A sticky CanvasUpdateEvent
 * drives applyCanvasState, which records the canvas bounds in imageRect; fitToImage and
 * updateRelativeRect later convert against those bounds. fitToBounds turns the relative rect into
 * absolute coordinates, and fitRectToAspect then shrinks it to the aspect ratio and keeps it
 * inside the rotated image. State is saved through Parcel and JSON, and the parcel constructor
 * reads fields in the same order writeToParcel writes them.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import selfie.photo.editor.R;
import selfie.photo.editor.eventbus.CanvasUpdateEvent;
import selfie.photo.editor.eventbus.ExportEventIndex;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.FieldEnum;
import selfie.photo.editor.ext.internal.cmp.item.CropItem;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentTag;
import selfie.photo.editor.ext.internal.cmp.model.RotationPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.option.mode.EditMode;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.crop.CropOverlayView;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RelativeRect;
import selfie.photo.editor.geometry2.RotatableMatrix;

public class ComponentProvider extends PersistentState implements LayerStack.Layer, Parcelable {


    @PersistentState.StateField
    float orientationOffset;
    @PersistentState.StateField
    boolean horizontalFlipped;
    /**
     * Crop rectangle in fractions of imageRect; initDefaults starts it at 0,0 to 1,1, which is the
     * whole image.
     */
    @PersistentState.StateField(strategy = FieldEnum.CLONE_INV_PROCESSOR)
    RelativeRect relativeRect;
    @PersistentState.StateField
    CropItem aspectItem;
    /**
     * -1 means no ratio is set; getAspectValue then falls back to EditorImageState instead of
     * returning -1.
     */
    @PersistentState.StateField(isNonHasChangesMarker = true)
    double aspectValue;
    @PersistentState.StateField
    boolean hasFixedAspect;
    @PersistentState.StateField
    protected int orientationRotation;
    /**
     * Weak, so the overlay view can be collected; createView builds a new view whenever get()
     * returns null.
     */
    WeakReference<CropOverlayView> layerRef;
    RotatableMatrix rotationMatrix;
    /**
     * Smallest relative width or height that setRelativeRect accepts. It stays 0 until
     * applyCanvasState computes it, so no rect is enlarged before that.
     */
    double minRelativeSize;
    /**
     * Absolute canvas bounds from the last applyCanvasState; an empty Rect until then, which is
     * what every fitToImage call converts against.
     */
    Rect imageRect;
    RectF tempRect;

    public ComponentProvider() {
        super(ExportEventIndex.class);
        initDefaults();
    }

    public void startSaving() {
        getEventBus().postSticky(new ExportEventIndex.ExportStartEvent());
    }

    public boolean isHorizontalFlipped() {
        return horizontalFlipped;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return null;
    }

    public void setHorizontalFlipped(boolean horizontalFlipped) {
        this.horizontalFlipped = horizontalFlipped;
        getEventBus().postSticky(new ExportEventIndex.ExportFormatEvent());
    }

    @Override
    public boolean isEnabled() {
        // The crop overlay is active only while the canvas controller is in TRANSFORM mode.
        return EditMode.TRANSFORM.equals(getState(CanvasController.class).getMode());
    }

    public void syncState() {
        getEventBus().postSticky(new ExportEventIndex.ExportShareEvent());
    }

    @Override
    public boolean isPictureLayer() {
        return true;
    }

    /**
     * Falls back to the first entry of the shared aspect list. attach stores that entry, so the
     * fallback matters only before attach or after initDefaults.
     */
    public CropItem getAspectItem() {
        if (aspectItem == null) {
            return getState(StateHolder.class).aspectRatios().get(0);
        }
        return aspectItem;
    }

    /**
     * Sticky on the main thread, so a CanvasUpdateEvent posted before this object registered is
     * still delivered once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMassageEvent(CanvasUpdateEvent event) {
        applyCanvasState(getState(CanvasController.class), getState(EditorImageState.class));
    }

    public double getAspectValue() {
        // The -1 comes from initDefaults, or from setAspectItem when a fixed item has no ratio.
        if (aspectValue == -1) {
            return getState(EditorImageState.class).registerEventListeners();
        }
        return aspectValue;
    }

    public float getOrientationOffset() {
        return orientationOffset;
    }

    public int getOrientationRotation() {
        return orientationRotation;
    }

    public RelativeRect getRelativeRect() {
        return this.relativeRect;
    }

    /**
     * Adding 360 before % keeps the result non-negative, because Java's % keeps the sign of the
     * dividend: rotation 90 with offset -100 gives -10, then (350) % 360 = 350.
     */
    public float getOrientationAngle() {
        return (this.orientationRotation + this.orientationOffset + 360f) % 360f;
    }

    public boolean hasFixedAspect() {
        return hasFixedAspect;
    }

    /**
     * Both constructors call this. The parcel constructor then overwrites the persisted fields,
     * but the helpers such as rotationMatrix and layerRef only come from here.
     */
    public void initDefaults() {
        aspectItem = null;
        aspectValue = -1;

        horizontalFlipped = false;
        hasFixedAspect = false;
        orientationRotation = 0;
        orientationOffset = 0;
        minRelativeSize = 0.0;
        relativeRect = new RelativeRect(0.0, 0.0, 1.0, 1.0, 1.0);
        imageRect = new Rect();
        layerRef = new WeakReference<>(null);
        tempRect = new RectF();
        rotationMatrix = new RotatableMatrix();

    }

    @Override
    public void setSelected(boolean selected) {

    }

    /**
     * The write order must match the read order in ComponentProvider(Parcel); adding a field means
     * changing both in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.aspectItem, flags);
        dest.writeDouble(this.aspectValue);
        dest.writeByte(this.horizontalFlipped ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasFixedAspect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orientationRotation);
        dest.writeFloat(this.orientationOffset);
        dest.writeDouble(this.minRelativeSize);
        dest.writeParcelable(this.relativeRect, flags);
        dest.writeParcelable(this.imageRect, flags);
        dest.writeParcelable(this.tempRect, flags);
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A missing item is written as the string "null". The key names are used exactly as
            // spelled, so readers must match them.
            jsonObject.put("aspectRatio", (aspectItem == null) ? "null" : aspectItem.toJson());
            jsonObject.put("aspectRation", aspectValue);
            jsonObject.put("horizontalFlipped", horizontalFlipped);
            jsonObject.put("hasFixedAspect", hasFixedAspect);
            jsonObject.put("orientationRotation", orientationRotation);
            jsonObject.put("orientationOffset", orientationOffset);
            jsonObject.put("minRelativeSize", minRelativeSize);
            jsonObject.put("imageRect", (imageRect != null) ? imageRect : "null");

            JSONObject mainObj = new JSONObject();
            mainObj.put("CropRotateState", jsonObject);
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
    public CropOverlayView getLayer() {
        return layerRef.get();
    }

    /**
     * initDefaults runs first so that the fields not stored in the parcel (layerRef,
     * rotationMatrix) are non-null before the reads below.
     */
    protected ComponentProvider(Parcel in) {
        super(in);
        initDefaults();

        this.aspectItem = in.readParcelable(CropItem.class.getClassLoader());
        this.aspectValue = in.readDouble();
        this.horizontalFlipped = in.readByte() != 0;
        this.hasFixedAspect = in.readByte() != 0;
        this.orientationRotation = in.readInt();
        this.orientationOffset = in.readFloat();
        this.minRelativeSize = in.readDouble();
        this.relativeRect = in.readParcelable(RelativeRect.class.getClassLoader());
        this.imageRect = in.readParcelable(Rect.class.getClassLoader());
        this.tempRect = in.readParcelable(RectF.class.getClassLoader());
    }

    public void setOrientationOffset(float offset) {
        this.orientationOffset = offset;
        getEventBus().postSticky(new ExportEventIndex.ExportSaveEvent());
    }

    /**
     * Converts the absolute rect into the current RelativeRect in place, then routes it through
     * setRelativeRect for the minimum-size rule and the event.
     */
    public void updateRelativeRect(RecyclableRectF r) {
        RelativeRect rect = getRelativeRect();
        rect.setFromAbsoluteRect(imageRect, r);
        setRelativeRect(rect);
    }

    // Shrinks the rect to the selected aspect ratio and keeps it inside the rotated image bounds.
    private void fitRectToAspect(RecyclableRectF out, Rect imageRect) {
        // Width and height are doubles so the shrinking below works without float rounding; out is
        // only rewritten if one of them changes.
        double width = out.width();
        double height = out.height();
        double ar = width / height;
        boolean modified = false;
        if (!getAspectItem().isFreeform()) {
            double arReal = getAspectItem().getAspectRatio().doubleValue();
            if (ar != arReal) {
                // Either branch only shrinks one side. For example, 400x200 (ar 2) with a 1:1 item
                // takes the else branch: width = 200*1, giving 200x200.
                if (arReal >= ar) {
                    height = width / arReal;
                    modified = true;
                } else if (arReal < ar) {
                    width = height * arReal;
                    modified = true;
                }
                ar = arReal;
            }
        }

        // A pooled copy used as scratch; it is recycled at the end of the method.
        RecyclableRectF cropRect = RecyclableRectF.obtainCopy(out);
        rotationMatrix.setRotate(getOrientationAngle(), out.centerX(), out.centerY());
        // cropRect's size after fitting is the largest size out may keep once the rotation about
        // its center is taken into account.
        rotationMatrix.fitToRect(cropRect, imageRect, true);
        double cropWidth = cropRect.width();
        double cropHeight = cropRect.height();
        double cropAr = cropWidth / cropHeight;

        // Example: a 200x200 rect (ar 1) against a fitted 150x300 (cropAr 0.5) takes the first
        // branch: width 150, height 150/1 = 150.
        if (ar >= cropAr && width > cropWidth) {
            height = cropWidth / ar;
            width = cropWidth;
            modified = true;
        } else if (ar <= cropAr && height > cropHeight) {
            width = cropHeight * ar;
            height = cropHeight;
            modified = true;
        }
        if (modified) {
            double halfWidth = width / 2.0;
            double halfHeight = height / 2.0;
            // The rect is rebuilt around its old center, so only its size changes here.
            out.set((float) (out.centerX() - halfWidth), (float) (out.centerY() - halfHeight),
                    (float) (out.centerX() + halfWidth), (float) (out.centerY() + halfHeight));
        }
        // The rect is rotated about its own center into image space and limited to imageRect, and
        // only the resulting center is copied back. out keeps the size computed above but may
        // move.
        cropRect.copyFrom(out);
        rotationMatrix.setRotate(getOrientationAngle(), cropRect.centerX(), cropRect.centerY());
        rotationMatrix.mapRect(cropRect);
        cropRect.setLimitRect(imageRect);
        out.setCenter(cropRect.centerX(), cropRect.centerY());
        cropRect.recycle();
    }

    public void applyCanvasState(CanvasController imageController, EditorImageState editorState) {
        // Must run before fitToImage or updateRelativeRect give meaningful results, since both
        // read imageRect.
        this.imageRect = imageController.getBounds();

        CropItem aspect = getAspectItem();

        // Setting the same item again recomputes hasFixedAspect and aspectValue and posts
        // ExportBeginEvent.
        setAspectItem(aspect);

        // This equals 64 source pixels along the shorter side, capped at 1. For an 1000x800
        // source, 64/800 = 0.08; for a 50 px side, 1.28 is capped to 1.0.
        minRelativeSize = Math.min(1.0, 64.0 / Math.min(editorState.getSourceWidth(), editorState.getSourceHeight()));

        float ar = imageRect.width() / (float) imageRect.height();
        float delta = ar - aspect.getAspectRatio().floatValue();
        double tolerance = 0.01;

        // A fixed ratio that differs from the canvas ratio by more than 0.01 opens the crop/rotate
        // tool.
        if (!aspect.isFreeform() && Math.abs(delta) > tolerance) {
            RotationPanel settings = null;
            // If several entries are RotationPanel, the last one wins; a new panel is built only
            // when none is found.
            for (ComponentTag item : findState(StateHolder.class).toolItems()) {
                if (item instanceof RotationPanel)
                    settings = (RotationPanel) item;
            }

            if (settings != null) {
                getState(FragmentRouter.class).openTool(settings);
            } else {
                getState(FragmentRouter.class).openTool(new RotationPanel(R.string.crop_rotate, IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_crop_rotate)));
            }
        }
        takeSnapshot();
    }


    /**
     * A freeform item clears hasFixedAspect but leaves aspectValue as it was. Returns this so
     * calls can be chained.
     */
    public ComponentProvider setAspectItem(CropItem aspect) {

        this.aspectItem = aspect;
        if (aspect.isFreeform()) {
            hasFixedAspect = false;
        } else {
            hasFixedAspect = true;

            BigDecimal ar = aspect.getAspectRatio();

            if (ar != null)
                aspectValue = ar.doubleValue();
            else
                aspectValue = -1;
        }

        getEventBus().postSticky(new ExportEventIndex.ExportBeginEvent());
        return this;
    }

    @Override
    protected void attach(StateHandler handler) {
        super.attach(handler);

        // The default is resolved through the handler passed in, then ExportStartEvent is posted.
        if (aspectItem == null) {
            this.aspectItem = handler.getState(StateHolder.class).aspectRatios().get(0);
        }

        startSaving();
    }

    public void setOrientationRotation(int orientationRotation) {
        // Only a change in parity mod 180 swaps the rect: 0 to 90 compares 0 with 90 and swaps; 0
        // to 180 compares 0 with 0 and just stores the value.
        boolean rotationChanged = this.orientationRotation % 180 != orientationRotation % 180;
        if (rotationChanged) {
            RecyclableRectF rect = fitToImage(RecyclableRectF.acquire());
            // Swaps width and height about the center: a 300x200 rect centered at (500,400)
            // becomes 200x300 at the same center.
            rect.set(rect.centerX() - rect.height() / 2f, rect.centerY() - rect.width() / 2f, rect.centerX() + rect.height() / 2f, rect.centerY() + rect.width() / 2f);
            updateRelativeRect(rect);
            rect.recycle();
            if (!hasFixedAspect) {
                // For freeform, the ratio is inverted directly, for example 1.5 becomes about
                // 0.667.
                aspectValue = 1 / aspectValue;
                this.orientationRotation = orientationRotation;
                getEventBus().postSticky(new ExportEventIndex.ExportSaveEvent());
                getEventBus().postSticky(new ExportEventIndex.ExportCompressEvent());
            } else {
                // For a fixed aspect, the list entry within 0.01 of the inverse ratio is taken.
                // The rotation is stored and events posted only inside a match; with several
                // matches the last one wins.
                double newAR = 1.0 / aspectValue;
                for (CropItem item : findState(StateHolder.class).aspectRatios()) {
                    if (Math.abs(item.getAspectRatio().doubleValue() - newAR) < 0.01) {
                        aspectItem = item;
                        aspectValue = item.getAspectRatio().doubleValue();
                        this.orientationRotation = orientationRotation;
                        getEventBus().postSticky(new ExportEventIndex.ExportSaveEvent());
                        getEventBus().postSticky(new ExportEventIndex.ExportCompressEvent());
                        getEventBus().postSticky(new ExportEventIndex.ExportBeginEvent());
                    }
                }
            }
        } else {
            this.orientationRotation = orientationRotation;
            getEventBus().postSticky(new ExportEventIndex.ExportSaveEvent());
        }
    }


    /**
     * Mutates and keeps the passed object itself. An undersized rect grows about its center with
     * its ratio kept: with min 0.08, a 0.04x0.02 rect (ar 2) becomes 0.16x0.08.
     */
    public void setRelativeRect(RelativeRect relativeRect) {

        if (relativeRect.width() < minRelativeSize || relativeRect.height() < minRelativeSize) {
            double ar = relativeRect.width() / relativeRect.height();
            double w = ar > 1 ? minRelativeSize * ar : minRelativeSize;
            double h = ar > 1 ? minRelativeSize : minRelativeSize / ar;
            relativeRect.set(relativeRect.centerX() - w / 2, relativeRect.centerY() - h / 2, relativeRect.centerX() + w / 2, relativeRect.centerY() + h / 2);
        }

        this.relativeRect = relativeRect;
        getEventBus().postSticky(new ExportEventIndex.ExportCompressEvent());
    }


    // Maps the rect back through the inverted matrix and stores it relative to the image.
    public void applyTransformedRect(RotatableMatrix matrix, RecyclableRectF rect) {
        // tempRect is reused scratch space, so no rect is allocated per call.
        tempRect.set(rect);
        matrix.getInverse().mapRectSize(tempRect, false);
        relativeRect.setFromAbsoluteRect(imageRect, tempRect);
        setRelativeRect(relativeRect);
    }


    /**
     * Uses imageRect from the last applyCanvasState.
     */
    public RecyclableRectF fitToImage(RecyclableRectF rect) {
        return fitToBounds(rect, imageRect);
    }


    public RecyclableRectF fitToImage(RecyclableRectF out, RotatableMatrix matrix) {
        return fitToBounds(out, matrix, imageRect);
    }


    /**
     * Fits the rect in bounds first, then maps its size through the matrix; out is modified and
     * returned.
     */
    public RecyclableRectF fitToBounds(RecyclableRectF out, RotatableMatrix matrix, Rect bounds) {
        fitToBounds(out, bounds);
        matrix.mapRectSize(out, false);
        return out;
    }


    public RecyclableRectF fitToBounds(RecyclableRectF out, Rect bounds) {
        // Fills out with absolute coordinates first, because fitRectToAspect measures and rewrites
        // out in those coordinates.
        getRelativeRect().toAbsoluteInto(out, bounds);
        fitRectToAspect(out, bounds);
        return out;
    }

    @Override
    public CropOverlayView createView(Context context) {
        // Returns the live view if the weak reference still holds it, so repeated calls share one
        // overlay.
        CropOverlayView view = getLayer();
        if (view == null) {
            view = new CropOverlayView(context);

            layerRef = new WeakReference<>(view);
        }
        return view;
    }

    public static final Creator<ComponentProvider> CREATOR = new Creator<ComponentProvider>() {
        @Override
        public ComponentProvider createFromParcel(Parcel source) {
            return new ComponentProvider(source);
        }

        @Override
        public ComponentProvider[] newArray(int size) {
            return new ComponentProvider[size];
        }
    };
}
