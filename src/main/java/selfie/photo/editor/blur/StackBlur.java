package selfie.photo.editor.blur;

import android.graphics.Bitmap;

/**
 * Stack blur: a box-like blur whose weights rise and fall linearly over radius pixels on each
 * side, run once along the rows and once along the columns.
 */
public class StackBlur {

    /**
     * Blurs the bitmap. With reuse the source itself is changed and returned, else a copy is.
     * Returns null for a radius below 1.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[pix.length];
        pass(pix, out, w, h, radius, 1, w);
        pass(out, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Blurs `lines` lines of `len` pixels each; step is the distance between neighbours in a line,
    // lineStep the distance between line starts.
    private static void pass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        int div = (radius + 1) * (radius + 1);
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int idx = Math.min(len - 1, Math.max(0, i + k));
                    int c = in[base + idx * step];
                    int weight = radius + 1 - Math.abs(k);
                    a += (c >>> 24) * weight;
                    r += ((c >> 16) & 0xff) * weight;
                    g += ((c >> 8) & 0xff) * weight;
                    b += (c & 0xff) * weight;
                }
                out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
            }
        }
    }
}
