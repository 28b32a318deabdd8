package selfie.photo.editor.ext.internal.sticker.render;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.item2.StickerModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerViewTest {

    /** The text item as ItemTool adds it: its view draws the text in the item's colour, and an edit lays it out anew. */
    @Test
    public void textItemShowsItsTextInItsColourAndFollowsEdits() {
        TextItem item = new TextItem("Hi", Paint.Align.CENTER, null, Color.RED, Color.TRANSPARENT);
        StickerModel model = new StickerModel(item);
        TextStickerView view = (TextStickerView) model.createView(RuntimeEnvironment.getApplication());

        Bitmap bitmap = view.getTextBitmap();
        boolean red = false;
        for (int x = 0; x < bitmap.getWidth() && !red; x++) {
            for (int y = 0; y < bitmap.getHeight() && !red; y++) {
                int p = bitmap.getPixel(x, y);
                red = Color.alpha(p) > 0 && Color.red(p) > 200 && Color.green(p) < 60;
            }
        }
        assertTrue(red);

        item.setText("Hi there, longer");
        view.refreshText();
        assertTrue(view.getTextBitmap().getWidth() > bitmap.getWidth());
    }
}
