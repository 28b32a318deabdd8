/*
 * Applies a colour lookup table to a bitmap with RenderScript's ScriptIntrinsic3DLUT. The table
 * image comes either from a file path or from a raw resource holding Base64 text, and
 * loadSourceBitmap decodes it. applyLut wraps the input and a new bitmap in allocations, runs the
 * script and copies the result back. prepareLut builds the script and its 3D table once and caches
 * it in lutScript, so later calls reuse that first table. The extra fields are parceled after the
 * base fields, in the same order they are read back.
 */
package selfie.photo.editor.ext.internal.filter.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.option.FilterCategory;

public class LutFilter extends FilterItem {

    /**
     * Taken from the application in initRenderScript; every allocation and script here is created
     * against it.
     */
    private RenderScript renderScript;

    private ScriptIntrinsic3DLUT lutScript;

    private int rawResId;

    private int width;

    private int height;

    private int depth;

    /**
     * When it is non-null, the table is decoded from this file and rawResId is not consulted.
     */
    private String filePath = null;

    public LutFilter(String id, String filePath, int width, int height, int depth) {
        // Downloaded filters use the id as both the id and the display name.
        super(id, id, FilterCategory.DOWNLOADED);
        this.filterId = id;
        this.filePath = filePath;
        this.width = width;
        this.height = height;
        this.depth = depth;
        initRenderScript();
    }

    public LutFilter(String filterName, int uniqueId, int width, int height, int depth, FilterCategory category) {
        super(filterName, AppUtils.getOrDefaultFilterName(filterName), category);
        filterId = filterName;
        rawResId = uniqueId;
        this.width = width;
        this.height = height;
        this.depth = depth;
        initRenderScript();
    }

    public int getHeight() {
        return height;
    }

    public Bitmap loadSourceBitmap() {
        if (filePath != null) return BitmapFactory.decodeFile(filePath);
        else return decodeLutResource();
    }

    public int getDepth() {
        return depth;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Reads the base fields first, then width, height, depth, rawResId and filePath, which matches
     * the order in writeToParcel.
     */
    protected LutFilter(Parcel in) {
        super(in);
        initRenderScript();
        width = in.readInt();
        height = in.readInt();
        depth = in.readInt();
        rawResId = in.readInt();
        filePath = in.readString();
    }

    public void initRenderScript() {
        renderScript = PESApp.getRenderScript();
    }

    @Override
    public Bitmap renderThumbnail(int size) {
        // Filters the plain preview bitmap; the result is null when the table cannot be loaded or
        // on API levels below 18.
        return applyLut(super.getPreviewBitmap(size), 1, true);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.depth);
        dest.writeInt(this.rawResId);
        dest.writeString(this.filePath);
    }

    public Bitmap applyLut(Bitmap bitmap, float value, boolean previewFilter) {
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = null;
        // Below API level 18 the whole branch is skipped and null is returned.
        if (Build.VERSION.SDK_INT >= 18) {
            newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation output = Allocation.createFromBitmap(renderScript, newBitmap);

            // The source table is decoded on every call, but prepareLut only uses it when no
            // script is cached yet.
            ScriptIntrinsic3DLUT script = prepareLut(loadSourceBitmap());
            // Both allocations are released before returning, so a missing table leaves no native
            // buffers behind.
            if (script == null) {
                input.destroy();
                output.destroy();
                return null;
            }
            script.forEach(input, output);

            // The result is copied back into newBitmap, which has the input's size and config.
            output.copyTo(newBitmap);
            input.destroy();
            output.destroy();
        }
        return newBitmap;
    }

    private ScriptIntrinsic3DLUT prepareLut(Bitmap cube) {
        // Only the first call that gets a table builds the script and uploads it; a null cube
        // returns null and caches nothing, so a later call can try again.
        if (lutScript == null) {
            if (cube == null) return null;
            lutScript = ScriptIntrinsic3DLUT.create(renderScript, Element.RGBA_8888(renderScript));
            lutScript.setLUT(buildLutAllocation(renderScript, cube));
        }
        return lutScript;
    }

    /**
     * Builds a cube whose X, Y and Z sizes are all width*height; for PresetLutFilter's 4 by 4 that
     * is 16 per side, or 4096 cells.
     */
    private synchronized Allocation buildLutAllocation(RenderScript renderScript, Bitmap lutBitmap) {
        int Width = width * height;
        int Height = width * height;
        int Depth = width * height;

        Type.Builder rgbType = new Type.Builder(renderScript, Element.U8_4(renderScript));
        rgbType.setX(Width);
        rgbType.setY(Height);
        rgbType.setZ(Depth);
        Allocation mAllocationLUT = Allocation.createTyped(renderScript, rgbType.create());

        int lutWidth = lutBitmap.getWidth();
        int lutHeight = lutBitmap.getHeight();
        int[] dstData = new int[lutWidth * lutHeight];
        int[] srcData = new int[lutWidth * lutHeight];

        lutBitmap.getPixels(srcData, 0, lutWidth, 0, 0, lutWidth, lutHeight);

        for (int z = 0; z < Width; z++) {
            for (int y = 0; y < Height; y++) {
                for (int x = 0; x < Depth; x++) {
                    try {
                        // calculate source index: each z selects a tile of the LUT bitmap
                        int tile_x = z / width;
                        int tile_y = z % height;
                        // For width and height 4 and z = 5: tile_x = 1 and tile_y = 1, so the
                        // index is lutWidth*16 + 16 + y*lutWidth + x.
                        int srcdata = tile_x * lutWidth * Height + tile_y * Width + y * lutWidth + x;
                        // The packed colour stored next takes srcColor 0xff112233 to 0xff332211:
                        // alpha is forced to 0xff and the lowest and highest colour bytes trade
                        // places.
                        int srcColor = srcData[srcdata];

                        // store result color with red and blue swapped
                        dstData[(z * Depth * Height) + (y * Depth) + x] =
                                0xff000000 | (srcColor & 0xff) << 16 | (srcColor >> 8 & 0xff) << 8 | (srcColor >> 16 & 0xff);
                    } catch (Exception e) {
                        // An out-of-range index or other failure is reported and ends the x loop
                        // for that y row only; the outer loops carry on.
                        ErrorReporter.describe(e);
                        break;
                    }
                }
            }
        }
        try {
            // copyFromUnchecked fills the U8_4 allocation from int data without a
            // type-compatibility check; a failure is reported and the allocation is returned
            // anyway.
            mAllocationLUT.copyFromUnchecked(dstData);
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }
        return mAllocationLUT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LutFilter> CREATOR = new Parcelable.Creator<LutFilter>() {
        @Override
        public LutFilter createFromParcel(Parcel source) {
            return new LutFilter(source);
        }

        @Override
        public LutFilter[] newArray(int size) {
            return new LutFilter[size];
        }
    };

    /**
     * Reads as many bytes as available() reports in a single read and turns them into a String; on
     * IOException the error is reported and the buffer is returned as it stands.
     */
    public String readRawResource(int resId) {
        InputStream inputStream = PESApp.getInstance().getResources().openRawResource(resId);
        byte[] buffer = new byte[0];
        try {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            ErrorReporter.describe(e);
        }
        return new String(buffer);
    }

    public Bitmap decodeLutResource() {
        // Flag 2 is Base64.NO_WRAP; BitmapFactory yields null when the decoded bytes do not form
        // an image.
        byte[] decode = Base64.decode(readRawResource(rawResId), 2);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

}
