/*
 * Holds the editor's ordered layer list as persistent, parcelable state, along with the currently
 * selected layer. attach puts a picture layer at index 0, then adds default, component and
 * optional crop layers. List changes run under a lock and post a sticky BlurResetEvent, while
 * selection changes post BlurApplyEvent. exportBitmap waits for the canvas controller, renders the
 * picture layer's ExportRenderer on its GL thread while the caller blocks, rethrows any failure
 * and returns the result flipped vertically. The list is also written to parcels and to JSON.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import bolts.Continuation;
import bolts.Task;
import selfie.photo.editor.eventbus.BlurEventIndex;
import selfie.photo.editor.ext.internal.cmp.FieldEnum;
import selfie.photo.editor.ext.internal.cmp.crop.ExportRenderer;
import selfie.photo.editor.ext.internal.cmp.item2.DefaultLayerState;
import selfie.photo.editor.ext.internal.cmp.item2.PlaceholderItem;
import selfie.photo.editor.ext.internal.cmp.option.ExportQuality;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.other.SerializableComponentClass;
import selfie.photo.editor.util.BlockingSignal;

public class LayerStack extends PersistentState implements Parcelable {

    /**
     * Set to a PlaceholderItem in attach when still null; exportBitmap and collectAnnotatedFields
     * cast its Renderable to ExportRenderer.
     */
    Layer pictureLayer;


    /**
     * Taken by add, remove, reorder and equals; getLayers and indexOfLayerClass read the list
     * without it.
     */
    private Lock lock;

    
    @PersistentState.StateField(strategy = FieldEnum.LIST_INV_PROCESSOR)
    List<Layer> layers;


    /**
     * Kept consistent with the layers' setSelected flags by selectLayer.
     */
    Layer selectedLayer;

    /**
     * Written by exportBitmap's task on the GL thread and read by the caller after the signal
     * wait.
     */
    private Throwable error;

    /**
     * Entry in the stack; isPictureLayer decides how writeToParcel stores it.
     */
    public interface Layer extends Parcelable {

        Renderable createView(Context context);

        Renderable getLayer();

        boolean isEnabled();

        boolean isPictureLayer();

        void setSelected(boolean selected);


        Class<? extends HistoryTool> getToolClass();
        org.json.JSONObject toJson();
    }

    @Override
    public org.json.JSONObject toJson() {
        // Builds {SurfaceListState: {...}} with the keys selected, pictureLayerSettings and
        // layerSettingsList:0, :1 and so on in list order; a missing layer is stored as the string
        // "null". Any exception, for example from a layer's toJson, is reported and an empty
        // object returned.
        try{
        org.json.JSONObject self = new org.json.JSONObject();
        self.put("selected",  selectedLayer==null?"null": selectedLayer.toJson());
        self.put("pictureLayerSettings", pictureLayer==null?"null":pictureLayer.toJson());
        if(layers !=null) {
            int count = 0;
            for (Layer layerSettings:layers) {
                self.put("layerSettingsList:"+count, layerSettings==null?"null":layerSettings.toJson());
                count++;
            }
        }

        org.json.JSONObject root = new org.json.JSONObject();
        root.put ("SurfaceListState", self);
        return root;
        } catch (Exception ex) {
            ErrorReporter.describe(ex);
        }
        return new org.json.JSONObject();
    }

    /**
     * resetState must run here because the lock and the list are created only there.
     */
    public LayerStack() {
        super(BlurEventIndex.class);
        resetState();
    }

    /**
     * Inserts under the lock and posts the sticky event after unlocking, so subscribers run
     * without the lock held.
     */
    public LayerStack addLayerAt(int position, Layer layer) {
        lock.lock();
        layers.add(position, layer);
        lock.unlock();
        getEventBus().postSticky(new BlurEventIndex.BlurResetEvent());
        return this;
    }

    /**
     * Creates a new lock and an empty list and drops any held export bitmap; both constructors
     * call it before touching layers.
     */
    public void resetState() {
        lock = new ReentrantLock();
        bitmap =null;
        layers =new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the super state, then the layer list, then the selected layer; the Parcel
        // constructor reads them back in the same order.
        super.writeToParcel(dest, flags);
        List<Object> Parcelable_list = new ArrayList<>(layers.size());
        for(int i = 0; i< layers.size(); i++) {
            Layer layer = layers.get(i);
            // A picture layer that is also a PersistentState is wrapped in
            // SerializableComponentClass; any other layer is written as itself.
            if (layer.isPictureLayer() &&
                   layer instanceof PersistentState) {
                    SerializableComponentClass me_layer = new SerializableComponentClass(
                            (PersistentState) layer);
                Parcelable_list.add(me_layer);//wrap the persistent picture layer so it can be parceled
            } else {
                Parcelable_list.add(layer);//parcel the layer itself
            }

        }
        dest.writeList(Parcelable_list);

        dest.writeParcelable(selectedLayer, flags);

    }

    /**
     * resetState supplies the lock first; readList then fills a new list using the Layer class
     * loader.
     */
    protected LayerStack(Parcel in) {
        super(in);
        resetState();
        in.readList(layers = new ArrayList<>(), Layer.class.getClassLoader());
        selectedLayer = (Layer) in.readParcelable(Layer.class.getClassLoader());
    }



    /**
     * Builds the default stack: a picture layer at index 0 (a placeholder if none was set), then a
     * DefaultLayerState and the handler's ComponentProvider if no layer of their exact class is
     * present. A CropLayer follows when the handler holds a non-null one. Each addition posts a
     * BlurResetEvent.
     */
    @Override
    protected void attach(StateHandler stateHandler) {
        super.attach(stateHandler);

        if (pictureLayer == null) {
            pictureLayer = new PlaceholderItem();
        }
        // When a layer of the picture class is already present, index 0 is overwritten with
        // pictureLayer, which assumes the picture layer sits at index 0 as the insertion branch
        // places it.
        if (indexOfLayerClass(pictureLayer.getClass())  == -1) {
            addLayerAt(0,pictureLayer);
        } else {
            layers.set(0,pictureLayer);
        }

        DefaultLayerState screenshotLayerSettings = new DefaultLayerState();
        if ( indexOfLayerClass(screenshotLayerSettings.getClass()) == -1) {
            addLayer(screenshotLayerSettings);
        }

        ComponentProvider objectLayer = stateHandler.getPersistentState(ComponentProvider.class);
        if (indexOfLayerClass(objectLayer.getClass())==-1) {
            addLayer(objectLayer);
        }

        if (stateHandler.hasState(CropLayer.class)) {
            CropLayer cropSettings = stateHandler.getPersistentState(CropLayer.class);
            if (cropSettings != null) {
                addLayer(cropSettings);
            }
        }

        takeSnapshot();

    }


    /**
     * Matches by exact class name, so subclasses do not count; the whole list is scanned and the
     * last match wins, with -1 when there is none.
     */
    public int indexOfLayerClass( Class<? extends Layer> clazz) {
        int index = -1;
        List<Layer> layers = getLayers();
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getClass().getName().equals(clazz.getName())) {
                index = i;
            }
        }
        return index;
    }


    /**
     * Clears the selection first, which posts BlurApplyEvent, then removes by equals under the
     * lock and posts BlurResetEvent.
     */
    public LayerStack removeLayer(Layer layer) {
        if (selectedLayer ==layer) {
            selectLayer(null);
        }
        lock.lock();
        layers.remove(layer);
        lock.unlock();
        getEventBus().postSticky(new BlurEventIndex.BlurResetEvent());
        return this;
    }


    public static final Parcelable.Creator<LayerStack> CREATOR = new Parcelable.Creator<LayerStack>() {
        @Override
        public LayerStack createFromParcel(Parcel in) {
            return new LayerStack(in);
        }

        @Override
        public LayerStack[] newArray(int size) {
            return new LayerStack[size];
        }
    };

    private Bitmap bitmap;


    /**
     * Renders the picture layer synchronously on the GL thread and returns the flipped result.
     */
    public Bitmap exportBitmap(final ExportQuality quality) {
        // Blocks for about one second if the canvas controller is not ready, and throws if it
        // still is not.
        registerEventListeners();
        final ExportRenderer renderer =
                (ExportRenderer)pictureLayer.getLayer();

        // The calling thread waits on this signal until the GL task has stored either a bitmap or
        // an error.
        final BlockingSignal signal = new BlockingSignal ();

        error = null;
        renderer.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmap = renderer.exportImage(quality);
                } catch (Throwable e) {
                    // Throwable rather than Exception is caught so the signal below is always
                    // released and the caller's wait ends.
                    error = e;
                }
                signal.release();
            }
        });

        signal.await();
        if (error != null) {
            // Rethrows the original throwable unchanged, checked or not.
            throw rethrowUnchecked(error);
        }
        Bitmap bitmap2 = bitmap;
        // Clears the handoff field so the stack keeps no reference to the exported bitmap.
        bitmap = null;

        return flipBitmap(bitmap2);
    }


    /**
     * Passes a checked throwable as unchecked: the cast to T is erased, so the original object is
     * thrown, and the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws T {
        throw (T)error;
    }

    /**
     * When the canvas controller is not ready, blocks the calling thread while a background task
     * sleeps 1000 ms, then checks once more and throws if still not ready; returns at once when
     * already ready.
     */
    public void registerEventListeners() {


        final CanvasController container  = getState(CanvasController.class) ;


        if(!container.isReady()) {
            final BlockingSignal blocker = new BlockingSignal();
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws InterruptedException {
                    Thread.sleep(1000);
                    return null;
                }
            }).continueWith(new Continuation<Object, Object>() {
                @Override
                public Object then(Task<Object> task) {

                    blocker.release();

                    return null;
                }
            });

            blocker.await();

            if (!container.isReady()) {
                throw new RuntimeException("Open GL not init yet");
            }

        }

    }
    /**
     * A scale of (-1,1) combined with a 180-degree pre-rotation maps (x,y) to (x,-y), a vertical
     * flip, and createBitmap draws it into a new bitmap. The input is recycled, so callers must
     * not use it afterwards.
     */
    public Bitmap flipBitmap(Bitmap bp) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        matrix.preRotate(180);
        Bitmap dst = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
                bp.getHeight(), matrix, false);
        bp.recycle();
        return dst;
    }



    public List<Layer> getLayers() {
        return layers;
    }

    public Layer getSelectedLayer() {
        return selectedLayer;
    }

    /**
     * Returns null whenever the stack holds one layer or none, so a lone picture layer is never
     * the top layer.
     */
    public Layer getTopLayer() {
        return layers.size() > 1 ? layers.get(layers.size() - 1) : null;
    }

    /**
     * Moves the layer to the end only when it is not already last, posting the event after
     * unlocking in that branch. A layer absent from a non-empty list is appended, since
     * lastIndexOf gives -1.
     */
    public LayerStack bringToFront(Layer layer) {
        lock.lock();
        if (layers.lastIndexOf(layer) != layers.size() - 1) {
            layers.remove(layer);
            layers.add(layer);
            lock.unlock();
            getEventBus().postSticky(new BlurEventIndex.BlurResetEvent());
        } else {
            lock.unlock();
        }
        return this;
    }


    public LayerStack addLayer(Layer layer) {
        lock.lock();
        layers.add(layer);
        lock.unlock();
        getEventBus().postSticky(new BlurEventIndex.BlurResetEvent());
        return this;
    }


    /**
     * No-op when the layer is already selected; otherwise the old layer is deselected before the
     * new one is selected, null clears the selection, and a sticky BlurApplyEvent follows.
     */
    public LayerStack selectLayer(Layer layer) {
        if (selectedLayer != layer) {
            if (selectedLayer != null) selectedLayer.setSelected(false);
            selectedLayer = layer;
            if (selectedLayer != null) selectedLayer.setSelected(true);
            getEventBus().postSticky(new BlurEventIndex.BlurApplyEvent());
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only for the same exact class with equal super state and equal layer lists,
        // compared while holding this instance's lock.
        if (this == o) return true;
        if (o == null || LayerStack.class != o.getClass()) return false;

        if (!super.equals(o)) return false;

        LayerStack other = (LayerStack) o;
        try {
            lock.lock();
            return layers.equals(other.layers);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int hashCode() {
        // Combines the super hash with the layer list, the same state that equals compares.
        int result = super.hashCode();
        result = 31 * result + layers.hashCode();
        return result;
    }


    /**
     * Returns the picture layer's renderer cast to ExportRenderer, or null while no picture layer
     * is set.
     */
    public ExportRenderer collectAnnotatedFields() {
        if (this.pictureLayer == null) {
            return null;
        }

        return
            (ExportRenderer)this.pictureLayer.getLayer();

    }
}
