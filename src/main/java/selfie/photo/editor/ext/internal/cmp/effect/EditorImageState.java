/*
 * Holds the editor's source image: its file path, its size with and without the rotation swap, the
 * detected format, the export size and some flags, and carries them across a Parcel and into JSON.
 * Sticky bus events call loadImage. Once a path is set and the CanvasController reports it is
 * ready for zoom, loadImage queues loadInfo on the ThreadPool. loadInfo reads the file's bounds
 * and format, fits them to the current ExportQuality limits, and then posts AdjustApplyEvent. A
 * class-wide default thumbnail bitmap is cached apart from any instance.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.eventbus.AdjustEventIndex;
import selfie.photo.editor.eventbus.ImageLoadRequestEvent;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapLoader;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.animation.ThreadPool;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgFormat;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgInputSrc;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.option.ExportQuality;

public class EditorImageState extends PersistentState implements Parcelable {
    public static final Creator<EditorImageState> CREATOR = new Creator<EditorImageState>() {
        @Override
        public EditorImageState createFromParcel(Parcel parcel) {
            return new EditorImageState(parcel);
        }

        @Override
        public EditorImageState[] newArray(int size) {
            return new EditorImageState[size];
        }
    };
    /**
     * Shared by every instance; getDefaultBitmap fills it lazily, setDefaultBitmap replaces it and
     * recycleDefault drops it.
     */
    private static Bitmap defaultBitmap = null;
    @PersistentState.StateField
    String sourcePath;
    /**
     * Key passed to ThreadPool.replaceTask for every load; it is class-wide, so all instances
     * queue under the same key.
     */
    private static int taskId;
    int sourceAngle;
    int sourceWidth;
    int sourceHeight;
    /**
     * Fitted size before the rotation swap in loadInfo; sourceWidth and sourceHeight hold the
     * swapped, displayed size.
     */
    int realSourceWidth;
    int realSourceHeight;
    /**
     * True from the moment a load is queued until loadInfo finishes; loadImage starts no second
     * load while it is set.
     */
    boolean infoLoading;
    boolean broken;
    public ImgFormat type;
    boolean deleteSource;
    boolean finalSaved;
    /**
     * 0 after reset; loadInfo sets them to the oriented source size, and the setters can change
     * them afterwards.
     */
    int exportWidth;
    int exportHeight;

    @Override
    public int describeContents() {
        return 0;
    }

    public EditorImageState() {
        super(AdjustEventIndex.class);
        reset();
    }

    public static void recycleDefault() {
        // Recycles the cached bitmap and clears the reference, so the next getDefaultBitmap
        // decodes it again; a bitmap handed out earlier must not be drawn after this.
        if (defaultBitmap != null) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
    }

    public static Bitmap getDefaultBitmap() {
        if (defaultBitmap == null) {
            // Decoded from the default_image resource at 64 dp; at density 2.0 the target is
            // Math.round(128.0) = 128.
            defaultBitmap = BitmapLoader.decodeResourceScaled(PESApp.getAppResources(), R.drawable.default_image, Math.round(PESApp.getAppResources().getDisplayMetrics().density * 64.0f));
        }
        return defaultBitmap;
    }

    private void loadInfo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.sourcePath, options);
        // If the file cannot be decoded both sizes stay non-positive and the broken branch runs.
        // Format detection opens the file a second time; a failure there is reported and keeps the
        // previous type.
        if (options.outWidth > 0 || options.outHeight > 0) {
            File file = new File(this.sourcePath);
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                this.type = ImgInputSrc.detectFormat(fileInputStream);
            } catch (Exception e) {
                ErrorReporter.describe(e);
            }
        } else {
            if (!this.broken) {
                this.broken = true;
            }
            // An undecodable file is marked broken and given a 1000x1000 size, which still goes
            // through the fitting below.
            options.outWidth = 1000;
            options.outHeight = 1000;
            this.sourceAngle = 0;
        }
        int rotation = BitmapLoader.getRotation(this.sourcePath);
        DebugLog.logValues("infos", "angle load", Integer.valueOf(rotation));
        // A rotation of 90 or 270 swaps the sides: if the fitted pair is 800x600 and the rotation
        // is 90, sourceWidth becomes 600 and sourceHeight 800, while realSourceWidth and
        // realSourceHeight stay 800x600.
        boolean sidesSwapped = rotation % 180 != 0;
        // Scales the decoded size against the current ExportQuality maximums, so every stored size
        // below is the fitted one, not the file's own.
        int[] fitDimensions = AppUtils.fitDimensions(options.outWidth, options.outHeight, ExportQuality.current.maxWidth(), ExportQuality.current.maxHeight());
        int fittedWidth = fitDimensions[0];
        int fittedHeight = fitDimensions[1];
        this.realSourceWidth = fittedWidth;
        this.realSourceHeight = fittedHeight;
        this.sourceWidth = sidesSwapped ? fittedHeight : fittedWidth;
        this.sourceHeight = sidesSwapped ? fittedWidth : fittedHeight;
        // The export size starts equal to the oriented size; any earlier setExportWidth or
        // setExportHeight value is overwritten.
        this.exportWidth = this.sourceWidth;
        this.exportHeight = this.sourceHeight;
        // Cleared last, so loadImage can queue a new load only after all sizes are written.
        this.infoLoading = false;
    }

    /**
     * Puts every field back to its empty value. Sizes of -1 keep hasSize false and make the ratio
     * method return 1.0 until loadInfo runs.
     */
    public void reset() {
        this.sourcePath = null;
        this.sourceAngle = 0;
        this.sourceWidth = -1;
        this.sourceHeight = -1;
        this.realSourceWidth = -1;
        this.realSourceHeight = -1;
        this.infoLoading = false;
        this.broken = false;
        this.type = ImgFormat.JPEG;
        this.exportWidth = 0;
        this.exportHeight = 0;
        this.deleteSource = false;
        this.finalSaved = false;
    }

    public boolean isDeleteSource() {
        return this.deleteSource;
    }

    public boolean isFinalSaved() {
        return this.finalSaved;
    }

    public boolean isBroken() {
        return this.broken;
    }

    public boolean isPngOrGif() {
        ImgFormat format = getType();
        return format == ImgFormat.PNG || format == ImgFormat.GIF;
    }

    public void setExportWidth(int width) {
        this.exportWidth = width;
    }

    /**
     * Returns sourceWidth / sourceHeight, so 1200x800 gives 1.5. If either side is not positive,
     * as after reset, it returns 1.0 and does not divide.
     */
    public double registerEventListeners() {
        int width = this.sourceWidth;
        if (width <= 0) {
            return 1.0d;
        }
        int height = this.sourceHeight;
        if (height <= 0) {
            return 1.0d;
        }
        return ((double) width) / ((double) height);
    }

    public int collectAnnotatedFields() {
        // Returns the export height, which is 0 until loadInfo or setExportHeight sets it.
        return this.exportHeight;
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(AdjustEventIndex.AdjustStartEvent adjustStartEvent) {
        // The sticky event is removed before loading, so it is handled once and not delivered
        // again to later registrations.
        getEventBus().removeStickyEvent(adjustStartEvent);
        loadImage((CanvasController) getState(CanvasController.class));
    }

    public int getExportWidth() {
        return this.exportWidth;
    }

    public int getSourceAngle() {
        return this.sourceAngle;
    }

    public int getSourceHeight() {
        return this.sourceHeight;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public int getSourceWidth() {
        return this.sourceWidth;
    }

    public boolean hasSize() {
        return this.sourceWidth > 0 && this.sourceHeight > 0;
    }

    public ImgFormat getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order here must match the Parcel constructor exactly. The format is stored as its
        // ordinal, or -1 for null, so reordering the ImgFormat constants changes what a restored
        // parcel means.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.sourcePath);
        parcel.writeInt(this.sourceAngle);
        parcel.writeInt(this.sourceWidth);
        parcel.writeInt(this.sourceHeight);
        parcel.writeInt(this.realSourceWidth);
        parcel.writeInt(this.realSourceHeight);
        parcel.writeByte(this.infoLoading ? (byte) 1 : 0);
        parcel.writeByte(this.broken ? (byte) 1 : 0);
        ImgFormat imgFormat = this.type;
        parcel.writeInt(imgFormat == null ? -1 : imgFormat.ordinal());
        parcel.writeByte(this.deleteSource ? (byte) 1 : 0);
        parcel.writeByte(this.finalSaved ? (byte) 1 : 0);
        parcel.writeInt(this.exportWidth);
        parcel.writeInt(this.exportHeight);
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // A null path or format is written as the string "null", not as JSON null.
            json.put("imageSourcePath", this.sourcePath == null ? "null" : this.sourcePath);
            json.put("imgTp", this.type != null ? this.type : "null");
            json.put("imageSourceAngle", this.sourceAngle);
            json.put("imageSourceWidth", this.sourceWidth);
            json.put("imageSourceHeight", this.sourceHeight);
            json.put("realImageSourceWidth", this.realSourceWidth);
            json.put("realImageSourceHeight", this.realSourceHeight);
            json.put("imageInfoIsLoading", this.infoLoading);
            json.put("imageIsBroken", this.broken);
            json.put("deleteImgSource", this.deleteSource);
            json.put("imageFinalSaved", this.finalSaved);
            json.put("imageExportWidth", this.exportWidth);
            json.put("imageExportHeight", this.exportHeight);
            JSONObject wrapper = new JSONObject();
            // All fields are nested under the single key SourceImageState.
            wrapper.put("SourceImageState", json);
            return wrapper;
        } catch (Exception e) {
            ErrorReporter.describe(e);
            // Any failure yields an empty object rather than a partial one.
            return new JSONObject();
        }
    }

    public void setFinalSaved(boolean finalSaved) {
        this.finalSaved = finalSaved;
    }

    protected EditorImageState(Parcel parcel) {
        super(parcel);
        // reset runs first, then every field is overwritten from the parcel in write order.
        reset();
        this.sourcePath = parcel.readString();
        this.sourceAngle = parcel.readInt();
        this.sourceWidth = parcel.readInt();
        this.sourceHeight = parcel.readInt();
        this.realSourceWidth = parcel.readInt();
        this.realSourceHeight = parcel.readInt();
        this.infoLoading = parcel.readByte() != 0;
        this.broken = parcel.readByte() != 0;
        int readInt = parcel.readInt();
        // -1 restores a null format; any other value indexes ImgFormat.values().
        this.type = readInt == -1 ? null : ImgFormat.values()[readInt];
        this.deleteSource = parcel.readByte() != 0;
        this.finalSaved = parcel.readByte() != 0;
        this.exportWidth = parcel.readInt();
        this.exportHeight = parcel.readInt();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(ImageLoadRequestEvent imageLoadRequestEvent) {
        // Unlike the AdjustStartEvent handler, this one leaves the sticky event on the bus.
        loadImage((CanvasController) getState(CanvasController.class));
    }

    public static void setDefaultBitmap(Bitmap bitmap, int rotation) {
        // 60 dp in pixels, truncated. At density 2.0 that is 120, which AppUtils.roundUpToMultiple
        // then adjusts with 16 before the thumbnail is cut.
        int side = (int) (60.0f * PESApp.getAppResources().getDisplayMetrics().density);
        int roundUpToMultiple = AppUtils.roundUpToMultiple(side, 16);
        try {
            // If extraction throws, the error is reported and the cached bitmap is left as it was.
            defaultBitmap = BitmapLoader.extractThumbnail(bitmap, roundUpToMultiple, roundUpToMultiple, rotation);
        } catch (Throwable th) {
            ErrorReporter.describe(th);
        }
    }

    public EditorImageState setSourcePath(String path) {
        // Same as setSource with deleteSource false; returns this for chaining.
        return setSource(path, false);
    }

    public EditorImageState setSource(String path, boolean deleteSource) {
        this.sourcePath = path;
        // deleteSource only records whether the source file is to be deleted; nothing here deletes
        // it.
        this.deleteSource = deleteSource;
        return this;
    }

    private void loadImage(CanvasController canvasController) {
        // Does nothing without a path or before the canvas is ready for zoom; the load then waits
        // for another of the two subscribed events.
        if (this.sourcePath != null && canvasController.isReadyForZoom()) {
            if (!this.infoLoading) {
                this.infoLoading = true;
                // The flag is set on the calling thread before queuing. The task loads the info
                // and then posts AdjustApplyEvent from the worker thread.
                ThreadPool.getInstance().replaceTask(taskId, new ThreadPool.QueuedTask() {
                    @Override
                    public void run() {
                        EditorImageState.this.loadInfo();
                        EditorImageState.this.getEventBus().post(new AdjustEventIndex.AdjustApplyEvent());
                    }
                });
            }
        }
    }

    public void setExportHeight(int height) {
        this.exportHeight = height;
    }
}
