/*
 * Hands out bitmaps through one shared instance. obtain asks takeCached first, which returns null
 * here, so each call creates a new bitmap of the requested size and config; offer returns the pool
 * without keeping the bitmap.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

import selfie.photo.editor.geometry.ImageSize;

public class BitmapPool {

	private static final BitmapPool INSTANCE = new BitmapPool();

	static {
		new ReentrantLock();
	}

	private BitmapPool() {

		new LruCache<ImageSize, LinkedHashSet<Bitmap>>(Math.min((int) (Runtime.getRuntime().maxMemory() / 10), Integer.MAX_VALUE - 1)) {
			@Override
			protected int sizeOf(ImageSize size, LinkedHashSet<Bitmap> value) {
				return size.width * size.height * value.size() * 4;
			}

		};
	}

	public static BitmapPool getInstance() {
		return INSTANCE;
	}

	public Bitmap obtain(int width, int height, Bitmap.Config config) {
		return obtain(new ImageSize(width, height, config));
	}

	/**
	 * A non-positive width or height gets a 1x1 ALPHA_8 bitmap instead of a failing createBitmap
	 * call; a cached bitmap would be cleared to transparent before reuse.
	 */
	public Bitmap obtain(ImageSize size) {
		Bitmap result = takeCached(size);
		if (result == null) {
			if (size.width > 0 && size.height > 0) {
				return Bitmap.createBitmap(size.width, size.height, size.config);
			}
			result = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		} else {
			result.eraseColor(0x00000000);
		}
		return result;
	}

	public Bitmap takeCached(ImageSize size) {
		return null;
	}

	public BitmapPool offer(Bitmap bitmap) {
		return this;
	}
}
