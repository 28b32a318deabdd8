/*
 * Decodes bitmaps from file paths, resources and raw pixel copies, choosing an inSampleSize in two
 * stages: a size ratio against a target side, then adjustSampleSize, which raises the ratio until
 * the estimated pixel bytes fit twice into available memory. Each decode path first runs a
 * bounds-only decode to learn outWidth and outHeight. File loads go through decodeFileSampled,
 * which keeps the larger of the two ratios. loadImage then rotates by the EXIF orientation from
 * ExifHelper and can crop to a centered square.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.MemoryFile;
import android.util.SparseArray;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.exception.ErrorReporter;

/**
 * Decodes bitmaps from absolute file paths and from resources. The size is read in a
 * bounds-only preflight first, so the sample size can be raised when memory is low.
 */
public class BitmapLoader {

	/**
	 * Shared 1x1 ARGB_8888 bitmap; copying with false makes it immutable, so callers cannot draw
	 * into it.
	 */
	public static final Bitmap PLACEHOLDER = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
	/**
	 * Raw ARGB_8888 pixel copies keyed by resource id; decodeResourceFromMemory reads one when
	 * present instead of decoding the resource.
	 */
	public static SparseArray<MemoryFile> memoryFiles = new SparseArray<>();

	/**
	 * Loads a {@link Bitmap} from the absolute file <b>imagePath</b>, subsampled so that its longer side is about <b>maxSide</b>, and
	 * rotated by its EXIF orientation. Returns <code>null</code> if it cannot be decoded.<br /> If <b>isCutBitamp</b> is set to true, the
	 * bitmap is cropped to a centered square whose side is the lesser of width and height.
	 *
	 * @param isCutBitamp Is cut or not.
	 */
	public static Bitmap loadScaled(String imagePath, int maxSide, boolean isCutBitamp) {
		return loadImage(imagePath, maxSide, isCutBitamp, true);
	}

	/**
	 * Bounds-only decode, so no pixels are allocated; if the decode fails, BitmapFactory sets both
	 * values to -1.
	 */
	public static int[] getResourceDimensions(Resources resources, int id) {
		BitmapFactory.Options fileOptions = new BitmapFactory.Options();
		fileOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, id, fileOptions);
		return new int[]{fileOptions.outWidth, fileOptions.outHeight};
	}

	/**
	 * Center-crops to width by height through ThumbnailUtils, then rotates by orientation degrees;
	 * for 90 or 270 the result is height by width.
	 */
	public static Bitmap extractThumbnail(Bitmap source, int width, int height, int orientation) {
		Bitmap thumbnail = ThumbnailUtils.extractThumbnail(source, width, height);
		if (orientation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, false);
		}
		return thumbnail;
	}

	/**
	 * Returns null only when the sampled decode fails; rotation runs before cropping, so the
	 * square is taken from the upright image.
	 */
	public static Bitmap loadImage(String imagePath, int scalePixel, boolean isCutBitamp, boolean needsToResizeExif) {
		BitmapFactory.Options fileOptions = new BitmapFactory.Options();
		fileOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, fileOptions);
		// The ratio is the longer side divided by scalePixel in integer division, e.g. 4000x3000
		// with 1000 gives 4 and 2500 with 1000 gives 2; a non-positive scalePixel or a smaller
		// image gives 1.
		int size = Math.max(fileOptions.outWidth, fileOptions.outHeight);
		if (size > scalePixel && scalePixel > 0) {
			fileOptions.inSampleSize = size / scalePixel;
		} else {
			fileOptions.inSampleSize = 1;
		}
		// decodeFileSampled may raise this ratio for low memory but never lowers it.
		Bitmap bitmap = decodeFileSampled(imagePath, fileOptions.inSampleSize);
		if (bitmap == null) {
			return null;
		}

		if (needsToResizeExif) {
			int rotate = getRotation(imagePath);
			if (rotate != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotate);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			}
		}

		if (isCutBitamp && bitmap.getWidth() != bitmap.getHeight()) {
			if (bitmap.getWidth() > bitmap.getHeight()) {
				// Landscape example: 1200x800 starts at x = 200 and keeps an 800x800 square; the
				// portrait branch does the same along y.
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, bitmap.getHeight(), bitmap.getHeight());
			} else if (bitmap.getWidth() < bitmap.getHeight()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap.getWidth(), bitmap.getWidth());
			}
		}
		return bitmap;
	}

	public static int getRotation(String imagePath) {
		return ExifHelper.readRotation(imagePath);
	}

	/**
	 * Same ratio rule as loadImage against side, then adjustSampleSize may raise it; the bounds
	 * flag must be cleared, or the second decode returns no bitmap.
	 */
	public static Bitmap decodeResourceScaled(Resources resources, int id, int side) {
		BitmapFactory.Options fileOptions = new BitmapFactory.Options();
		fileOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, id, fileOptions);
		int size = Math.max(fileOptions.outWidth, fileOptions.outHeight);
		if (size > side && side > 0) {
			fileOptions.inSampleSize = size / side;
		} else {
			fileOptions.inSampleSize = 1;
		}
		adjustSampleSize(fileOptions);
		fileOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(resources, id, fileOptions);
	}

	/**
	 * Reads the stream only to get its bounds; because bytes are consumed, a later decode needs a
	 * fresh or reset stream.
	 */
	public static int[] getStreamSize(InputStream in) {
		BitmapFactory.Options fileOptions = new BitmapFactory.Options();
		fileOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, fileOptions);
		return new int[]{fileOptions.outWidth, fileOptions.outHeight};
	}

	/**
	 * The estimate is outWidth*outHeight*4/(s*s) bytes for sample size s. When free memory is
	 * under 1.5 times that, two GCs are requested; then s grows until free memory is at least
	 * twice the estimate. Example: 4000x3000 at s=1 is 48,000,000 bytes; with 30,000,000 free, s=1
	 * needs 96,000,000 and s=2 needs 24,000,000, so s becomes 2.
	 */
	private static void adjustSampleSize(BitmapFactory.Options fileOptions) {
		if (fileOptions.inSampleSize < 1) {
			fileOptions.inSampleSize = 1;
		}
		if (getAvailableMemory() < (fileOptions.outWidth * fileOptions.outHeight * 4 / (fileOptions.inSampleSize * fileOptions.inSampleSize) * 1.5f)) {
			System.gc();
			System.gc();
		}
		while (getAvailableMemory() < (fileOptions.outWidth * fileOptions.outHeight * 4 / (fileOptions.inSampleSize * fileOptions.inSampleSize) * 2f)) {
			fileOptions.inSampleSize++;
		}
	}

	private static long getAvailableMemory() {
		return MemoryMonitor.getAvailableMemory();
	}

	/**
	 * The bounds pass gives the full, unsampled size, which sets both the buffer and bitmap size
	 * on the memory-file path; the sampled options are used only for the resource fallback.
	 */
	public static Bitmap decodeResourceFromMemory(Resources resources, int id) {
		BitmapFactory.Options fileOptions = new BitmapFactory.Options();
		fileOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		fileOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, id, fileOptions);
		adjustSampleSize(fileOptions);
		fileOptions.inJustDecodeBounds = false;

		MemoryFile memoryFile = memoryFiles.get(id);
		if (memoryFile != null) {
			try {
				try {
					// the memory file holds raw ARGB_8888 pixels
					Bitmap result = Bitmap.createBitmap(fileOptions.outWidth, fileOptions.outHeight, Bitmap.Config.ARGB_8888);
					InputStream inputStream = memoryFile.getInputStream();
					byte[] buffer = new byte[4096];
					// Sized for one full-size ARGB_8888 image; a memory file with more bytes makes
					// put throw, and the outer catch passes that on.
					ByteBuffer pixelBuffer = ByteBuffer.allocate(fileOptions.outWidth * fileOptions.outHeight * 4);
					int read;
					while ((read = inputStream.read(buffer)) != -1) {
						pixelBuffer.put(buffer, 0, read);
					}
					// rewind resets the position to 0, so copyPixelsFromBuffer starts at the first
					// pixel.
					pixelBuffer.rewind();
					result.copyPixelsFromBuffer(pixelBuffer);
					return result;
				} catch (IOException e) {
					// After reporting a read error, the method falls through to decoding the
					// resource.
					ErrorReporter.describe(e);
				}
			} catch (Throwable e) {
				throw e;
			}
		}
		return BitmapFactory.decodeResource(resources, id, fileOptions);
	}

	/**
	 * Repeats the bounds pass for the memory check and keeps the larger of the caller's ratio and
	 * the memory-derived one.
	 */
	private static Bitmap decodeFileSampled(String imagePath, int sampleSize) {
		BitmapFactory.Options fileOptions = new BitmapFactory.Options();
		fileOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, fileOptions);
		adjustSampleSize(fileOptions);
		fileOptions.inJustDecodeBounds = false;
		fileOptions.inSampleSize = Math.max(sampleSize, fileOptions.inSampleSize);
		// Dithering and the quality preference are off, and the result is mutable, so it can be
		// drawn into.
		fileOptions.inPreferQualityOverSpeed = false;
		fileOptions.inDither = false;
		fileOptions.inMutable = true;
		return BitmapFactory.decodeFile(imagePath, fileOptions);
	}

	public static boolean isXmlResource(int resourceId) {
		return hasExtension(resourceId, "xml");
	}

	/**
	 * Looks up the resource's file path through the app Resources, lowercases it and matches each
	 * name with a leading dot, e.g. res/layout/a.XML matches xml; an unknown id gives false.
	 */
	public static boolean hasExtension(int resourceId, String... filterNames) {

		try {
			Resources supplied = PESApp.getAppResources();
			TypedValue value = new TypedValue();
			supplied.getValue(resourceId, value, true);

			String path = value.string.toString().toLowerCase();

			for (String filterName : filterNames) {
				if (path.endsWith("." + filterName)) {
					return true;
				}
			}

		} catch (Resources.NotFoundException ignored) { /*Nothing to do*/ }

		return false;
	}
}
