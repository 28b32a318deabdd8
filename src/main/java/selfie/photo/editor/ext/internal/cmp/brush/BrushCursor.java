/*
 * Builds the GL brush cursor for one set of brush settings. The constructor draws a soft round
 * bitmap sized through the Viewport and derives a paint alpha. init then uploads that bitmap to a
 * new texture and creates both shader programs. getRenderer configures the program that matches
 * the current brush type. init must run before getRenderer or getTexture, because the texture and
 * programs stay null until then.
 */
package selfie.photo.editor.ext.internal.cmp.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.external.executor.platform.scrt.BrushScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlStampFilter;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapPool;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.brush.BrushPoint;
import selfie.photo.editor.opengl.Program;

public class BrushCursor
{
	private BrushScript eraser;
	private GdlStampFilter stamp;
	private Viewport converter;
	private Bitmap cursorBitmap;
	private BitmapTexture texture;
	private final BrushPoint settings;
	private Paint paint;
	private final int alpha;
	/**
	 * Starts true so that init creates its GL objects only on the first call; later calls do
	 * nothing.
	 */
	private boolean initialized = true;

	/**
	 * STAMP gets the stamp program with a newly decoded resource texture, the settings' rotation
	 * as the fourth colour component and a diameter of twice settings.alpha. Every other type,
	 * ERASE included, gets the same BrushScript setup: style RGB scaled from 0..255 to 0..1,
	 * spacing as the fourth component and twice settings.size as the diameter.
	 */
	public  Program getRenderer() {
		Program renderer;
		BrushType type = settings.brush;
		if (type == BrushType.STAMP) {
			GdlStampFilter renderer1 = this.stamp;
			renderer1.use();
			renderer1.bindImage(getTexture());
			renderer1.setColor(0.0F, 0.0F, 0.0F, settings.rotation);
			renderer1.setBrushSize((float) converter.toScreenSize(settings.alpha * 2.0D));
			renderer = renderer1;
		}
		else if (type == BrushType.ERASE){
			BrushScript renderer2 = this.eraser;
			renderer2.use();
			renderer2.bindImage(texture);
			renderer2.setColor((float) Color.red(settings.style) / 255.0F, (float) Color.green(settings.style) / 255.0F, (float) Color.blue(settings.style) / 255.0F,(float)settings.spacing);
			renderer2.setBrushSize((float) converter.toScreenSize(settings.size * 2.0D));
			renderer = renderer2;
		}
		else
			{
				BrushScript renderer2 = this.eraser;
				renderer2.use();
				renderer2.bindImage(texture);
				renderer2.setColor((float) Color.red(settings.style) / 255.0F, (float) Color.green(settings.style) / 255.0F, (float) Color.blue(settings.style) / 255.0F,(float)settings.spacing);
				renderer2.setBrushSize((float) converter.toScreenSize(settings.size * 2.0D));
				renderer = renderer2;
		}

		return renderer;
	}

	public  BitmapTexture getTexture() {
		// Recycles the previous bitmap, including the gradient made by the constructor, before
		// decoding, so no earlier reference to it may be drawn afterwards.
		if (cursorBitmap!= null) cursorBitmap.recycle();
		cursorBitmap = BitmapFactory.decodeResource(PESApp.getInstance().getResources(),
		R.drawable.coine1);

		texture.uploadBitmap(cursorBitmap);
		return texture;
	}

	public  void init() {
		BitmapTexture created;

		if (initialized) {
			initialized = false;
			created = new BitmapTexture();
			texture = created;
			created.setParams(9729, 33071);
			texture.uploadBitmap(cursorBitmap);
			eraser = new BrushScript();
			stamp = new GdlStampFilter();
		}
	}


	/**
	 * The side is the ceiling of twice settings.size in screen units, so a circle of that radius
	 * fills the square. The gradient stays opaque white up to fraction spacing of the radius and
	 * fades to transparent at the edge. The pooled bitmap is copied and then offered back to the
	 * pool, so the caller owns only the copy.
	 */
	public Bitmap createBitmap() {
		Bitmap bitmap = BitmapPool.getInstance().obtain((int) Math.ceil(converter.toScreenSize(settings.size * 2)), (int) Math.ceil(converter.toScreenSize(settings.size * 2)), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		float radius = (float) converter.toScreenSize(settings.size);
		paint.setShader(new RadialGradient(radius, radius, radius, new int[]{0xffffffff, 0x00ffffff}, new float[]{(float) settings.spacing, 1f}, Shader.TileMode.CLAMP));
		paint.setAlpha(settings.index);
		canvas.drawCircle(radius, radius, radius, paint);
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		BitmapPool.getInstance().offer(bitmap);
		return result;
	}



	public BrushCursor(BrushPoint settings, Viewport converter) {
		this.settings = settings;
		this.converter = converter;
		cursorBitmap = createBitmap();
		// Example: size 20, step 5 (above converter.toUnitSize(1)) and spacing 0.5 give 20 / (5 *
		// 2) = 2, times 0.5 = 1, plus 1 = 2, and 255 / 2 = 127.5 rounds up to 128; a spacing near
		// 1 pushes alpha toward 255.
		this.alpha = (int)Math.ceil(255 / (settings.size / (Math.max(settings.step, converter.toUnitSize(1)) * 2) * (1 - settings.spacing) + 1));
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setAlpha(alpha);

	}
}
