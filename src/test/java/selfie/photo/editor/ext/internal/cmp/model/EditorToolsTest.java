/*
 * Exercises the editor's tools through the taps a user makes. open starts the editor, finds the
 * tool's entry in the option menu by its class and taps it; the test then strokes the picture or
 * taps the tool's panel and checks the layers held in LayerStack. settle idles the main looper and
 * lays the window out at 1080 × 1920, and runs after each input so posted work and new views are
 * in place before anything is read. Tests that depend on GL-drawn state call glFirstFrame first.
 * Several tests end with assertAppliedThenUndone, which checks the layer across accept and the
 * quick menu's undo.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.EditText;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mikepenz.fastadapter.FastAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.activity.EditorShellTest;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.ext.internal.cmp.option.mode.ImgType;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgFormat;
import selfie.photo.editor.ext.internal.cmp.item.sticker.BeeSticker;
import selfie.photo.editor.ext.internal.cmp.item2.StickerItem;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.TextMenuComponentView;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ComponentDialog;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.item2.StickerModel;
import selfie.photo.editor.ext.internal.sticker.render.TextStickerView;
import selfie.photo.editor.ShadowEglDevice;
import selfie.photo.editor.ext.internal.cmp.path.PathStroker;
import selfie.photo.editor.brush.StrokeSegment;

/** The drawing, sticker and text tools behind CrashGuard: menu → tool → its layer's strokes, stickers and text, with the undo history. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    /**
     * Set by openEditor; every helper reads its views and states from this activity.
     */
    private PESEditActivity editor;

    /** The editor as the app opens it on a 40 × 30 JPEG, behind CrashGuard (EditorShellTest.open). */
    private void openEditor() throws Exception {
        editor = EditorShellTest.open(EditorShellTest.intentFor(EditorShellTest.photo("photo.jpg")));
        settle();
    }

    private void settle() {
        // Three rounds, because work run while idling or laying out can post more work, and a view
        // added in one round only gets a size in the next layout pass.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            View decor = editor.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
    }

    /** The device gives the GL views their surface; the renderers' GL parts (the stamp's path drawer) start with the first frame. */
    private void glFirstFrame() throws InterruptedException {
        // Surfaces are made for the root view's GL views; the loop then gives the GL thread about
        // one second (50 × 20 ms), settling the UI between sleeps.
        ShadowEglDevice.createSurfaces(editor.findViewById(R.id.rootView));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            settle();
        }
    }

    /** Taps the item at position in the list with the given id inside root. */
    private void tap(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Scrolled first because findViewHolderForAdapterPosition returns null for positions that
        // are not laid out.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Taps the editor menu's entry of the given tool class, and returns the opened tool. */
    private <T extends HistoryTool> T open(Class<T> cls) throws Exception {
        openEditor();
        RecyclerView menu = editor.findViewById(R.id.optionList);
        FastAdapter<?> adapter = (FastAdapter<?>) menu.getAdapter();
        // The menu's items are instances of the tool classes themselves; the first one whose
        // runtime class equals cls is tapped, and the router's current fragment is then cast to
        // cls.
        int position = 0;
        while (adapter.getItem(position).getClass() != cls) position++;
        tap(menu, R.id.optionList, position);
        return cls.cast(current());
    }

    private HistoryTool current() {
        // The tool on screen is whatever fragment the FragmentRouter state holds as current.
        return editor.getStateHandler2().getState(FragmentRouter.class).currentFragment();
    }

    private LayerStack layers() {
        return editor.getStateHandler2().getState(LayerStack.class);
    }

    /** A one-finger stroke on the editor's picture. */
    private void stroke(float... xy) {
        View surface = editor.findViewById(R.id.editorImageView);
        long t = SystemClock.uptimeMillis();
        // xy holds x, y pairs: the first pair is sent as ACTION_DOWN, the last as ACTION_UP and
        // those between as ACTION_MOVE, with event times 20 ms apart; for (100, 400, 101, 400)
        // that is a down and then an up, with no move.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
        }
        settle();
    }

    /** Strokes on the tool's brush layer; apply keeps them, the menu's undo takes the layer back. */
    private void assertStrokesAppliedThenUndone(BaseBrushState layer) {
        // The tool must have selected its own layer; a three-point and a two-point stroke then
        // give two segments in its processor.
        assertSame(layer, layers().getSelectedLayer());
        stroke(300, 600, 400, 700, 500, 800);
        stroke(600, 600, 650, 650);
        assertEquals(2, layer.getProcessor().getSegments().size());
        assertAppliedThenUndone(layer);
    }

    /** Accept keeps the layer; the menu's undo removes it. */
    private void assertAppliedThenUndone(Object layer) {
        // Takes an Object so the same check serves brush, sticker and text layers; entry 0 of
        // quickOptionList is the undo.
        editor.findViewById(R.id.tool_accept_button).performClick();
        settle();
        assertTrue(layers().getLayers().contains(layer));
        tap(editor.findViewById(R.id.quickOptionList), R.id.quickOptionList, 0);
        assertFalse(layers().getLayers().contains(layer));
    }

    @Test
    public void splashColourBrushesColourBack() throws Exception {
        ColorTool tool = open(ColorTool.class);
        assertStrokesAppliedThenUndone(tool.layer);
    }

    @Test
    public void teethWhiteningBrushesTeeth() throws Exception {
        BrushTool tool = open(BrushTool.class);
        assertStrokesAppliedThenUndone(tool.layer);
    }

    @Test
    public void backgroundRemovalErasesAndExportsPng() throws Exception {
        ImageLayerPanel tool = open(ImageLayerPanel.class);
        assertStrokesAppliedThenUndone(tool.layer);
        // The export pass of its render step (DotPatternRenderStep, GL) marks the image PNG; the save then writes a PNG.
        EditorImageState image = editor.getStateHandler2().getState(EditorImageState.class);
        // The export pass is stood in for by setting type to PNG directly; a save with isPngOrGif
        // true must then write bytes that ImgType.detect reads as PNG.
        assertFalse(image.isPngOrGif());
        image.type = ImgFormat.PNG;
        File saved = AppUtils.saveBitmapToGallery("cv_", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1L, image.isPngOrGif());
        assertEquals(ImgType.PNG_TYPE, ImgType.detect(java.nio.file.Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void doodleDrawsStamps() throws Exception {
        ShadowPanel tool = open(ShadowPanel.class);
        View panel = tool.getContainerView();
        // Option 4 and stamp 1 are positions in the panel's lists; the assertions below confirm
        // they select the stamp brush with a BeeSticker texture.
        tap(panel, R.id.optionList, 4);
        tap(panel, R.id.stamp_list, 1);
        assertEquals(BrushType.STAMP, tool.getLayer().getBrushType());
        assertTrue(tool.getLayer().getTexture() instanceof BeeSticker);
        glFirstFrame();
        // Until GL's path drawer has drawn a stroke the dabs are 100 px apart; then one brush
        // radius (size 0.02: 40 px). A first dab, drawn on the GL thread:
        stroke(100, 400, 101, 400);
        Object stamps = tool.getLayer().getLayer();
        // Waits up to 5 s (250 × 20 ms) until the PathStroker in the stamp layer's drawer field
        // has a pointer, which shows the GL thread has drawn the first dab.
        for (int i = 0; i < 250 && ReflectionHelpers.<PathStroker>getField(stamps, "drawer").getPointer() == null; i++) {
            Thread.sleep(20);
            settle();
        }
        // 42 pairs with x = 100 + 5i for even i, so 10 px steps reach 500 at i = 80, and the last
        // pair, i = 82, is clamped back to 500 where the up is sent.
        float[] drag = new float[84]; // 10 px steps from x 100 to 500, lifted there
        for (int i = 0; i < drag.length; i += 2) {
            drag[i] = Math.min(100 + i * 5, 500);
            drag[i + 1] = 600;
        }
        stroke(drag);
        // Segment 0 is the single-dab stroke; segment 1 is this drag.
        StrokeSegment dabs = tool.getLayer().getProcessor().getSegments().get(1);
        assertEquals(BrushType.STAMP, dabs.origin.brush);
        assertEquals(11 * 2, dabs.points.size()); // x, y of a dab every 40 px, 100 to 500
        // Option 3 switches to the eraser, whose stroke becomes segment 2.
        tap(panel, R.id.optionList, 3);
        stroke(600, 600, 650, 650);
        assertEquals(BrushType.ERASE, tool.getLayer().getProcessor().getSegments().get(2).origin.brush);
        assertAppliedThenUndone(tool.getLayer());
    }

    /** Opens the sticker tool and picks a sticker saved before, on the picker's "Mine" page. */
    private void addSticker() throws Exception {
        // An 8 × 8 PNG written into the sticker folder before the tool opens gives the downloaded
        // list its one entry, at position 0.
        File art = new File(AssetPaths.getStickerPath(RuntimeEnvironment.getApplication()), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(ItemTool.class);
        pickSticker();
    }

    private void pickSticker() {
        ((TabLayout) editor.findViewById(R.id.sticker_tab)).getTabAt(1).select();
        settle();
        // Tab 1 holds the downloaded stickers; tapping position 0 adds that sticker as a new
        // selected layer.
        tap(editor.findViewById(R.id.sticker_pager), R.id.downloaded_sticker_recycler, 0);
    }

    @Test
    public void stickerTakesThePickedColour() throws Exception {
        addSticker();
        // Option 0 of the sticker panel opens a list AlertDialog of colours; clicking an item
        // tints the selected sticker layer.
        tap(current().getContainerView(), R.id.optionList, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Red
        assertEquals(Color.RED, ((StickerItem) layers().getSelectedLayer()).getTintColor());
    }

    @Test
    public void newStickerPicksASecondOne() throws Exception {
        addSticker();
        // Titlebar entry 0 goes back to the picker, and the second pick adds a second StickerItem
        // instead of replacing the first.
        tap(current().getContainerView(), R.id.titlebar_tool_list, 0);
        pickSticker();
        assertEquals(2, layers().getLayers().stream().filter(StickerItem.class::isInstance).count());
    }

    @Test
    public void stickerIsAddedFlippedMovedAndDeleted() throws Exception {
        addSticker();
        StickerOptionsTool tool = (StickerOptionsTool) current();
        StickerItem sticker = (StickerItem) layers().getSelectedLayer();
        View panel = tool.getContainerView();
        // Option 3 mirrors the selected sticker.
        tap(panel, R.id.optionList, 3);
        assertTrue(sticker.isMirrored());
        glFirstFrame();
        // A finger drag moves it with the finger (the up event adds no move): 60 px right and down.
        StickerItem.StickerBounds onScreen = sticker.createBounds(editor.getStateHandler2().getState(CanvasController.class).getBounds());
        // The bounds are created once and read again after the drag, so they show where the
        // sticker moved.
        float x = onScreen.getCenterX();
        float y = onScreen.getCenterY();
        // Points move 20 px per step: the moves from (540, 700) to (600, 760) add 60 px, and the
        // jump to (640, 800) comes with the up and moves nothing.
        stroke(540, 700, 560, 720, 580, 740, 600, 760, 640, 800);
        assertEquals(x + 60, onScreen.getCenterX(), 0.5);
        assertEquals(y + 60, onScreen.getCenterY(), 0.5);
        // Titlebar entry 1 deletes the selected sticker.
        tap(panel, R.id.titlebar_tool_list, 1);
        assertFalse(layers().getLayers().contains(sticker));
    }

    @Test
    public void appliedStickerIsUndoneFromTheMenu() throws Exception {
        addSticker();
        assertAppliedThenUndone(layers().getSelectedLayer());
    }

    @Test
    public void appliedTextIsUndoneFromTheMenu() throws Exception {
        // Opening the text tool adds a text layer and leaves it selected.
        open(TextFormatTool.class);
        assertAppliedThenUndone(layers().getSelectedLayer());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textIsAddedEditedStyledAndDeleted() throws Exception {
        open(TextFormatTool.class);
        TextOptionsTool tool = (TextOptionsTool) current();
        StickerModel layer = (StickerModel) layers().getSelectedLayer();
        TextItem text = (TextItem) layer.getStickerAsset();
        // A new text starts out with the double-tap hint string as its text.
        assertEquals(editor.getString(R.string.double_tap_to_edit), text.getText());
        View panel = tool.getContainerView();

        // Option 0 opens the text dialog under the tag TextMenuComponentView; its positive button
        // commits the typed text.
        tap(panel, R.id.optionList, 0);
        ComponentDialog dialog = (ComponentDialog) editor.getSupportFragmentManager().findFragmentByTag("TextMenuComponentView");
        ((EditText) dialog.getView().findViewById(R.id.surnameField)).setText("Hi");
        dialog.getView().findViewById(R.id.dialog_positive).performClick();
        settle();
        // The taps below go by position, and the assertions further down show their effect: the
        // font at index 1 of fontItems, right alignment and red.
        tap(panel, R.id.optionList, 1);
        tap(panel, R.id.extraOptionsList, 2);
        tap(panel, R.id.optionList, 4);
        tap(panel, R.id.extraOptionsList, 5);
        tap(panel, R.id.optionList, 2);
        ((TextMenuComponentView) tool.getToolView()).onColorChanged(Color.RED);
        // Read from the layer again so the checks see the asset it holds after the styling.
        text = (TextItem) layer.getStickerAsset();
        assertEquals("Hi", text.getText());
        assertEquals(tool.getToolState().fontItems().get(1), text.getFont());
        assertEquals(Paint.Align.RIGHT, text.getAlign());
        assertEquals(Color.RED, text.getColor());

        // The layer's view draws the text in that colour.
        TextStickerView view = (TextStickerView) layer.createView(editor);
        // The text is drawn into a bitmap, which must hold at least one visible pixel with red
        // above 200 and green below 60.
        view.refreshText();
        Bitmap bitmap = view.getTextBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> Color.alpha(p) > 0 && Color.red(p) > 200 && Color.green(p) < 60));

        // Titlebar entry 1 deletes the text layer.
        tap(panel, R.id.titlebar_tool_list, 1);
        assertFalse(layers().getLayers().contains(layer));
    }

    /** The selected text follows a finger drag; a double tap on it opens its editor. */
    @Test
    public void textIsDraggedAndDoubleTappedToEdit() throws Exception {
        // The text tool is opened so its new text layer is the selected layer to drag.
        open(TextFormatTool.class);
        StickerModel layer = (StickerModel) layers().getSelectedLayer();
        glFirstFrame();
        StickerModel.RectMapper onScreen = layer.createRectMapper(editor.getStateHandler2().getState(CanvasController.class).getBounds());
        float x = onScreen.getX();
        float y = onScreen.getY();
        // Points move 20 px per step; the last move reaches +60 px, and the jump to +100 comes
        // with the up and is not applied.
        stroke(x, y, x + 20, y + 20, x + 40, y + 40, x + 60, y + 60, x + 100, y + 100);
        assertEquals(x + 60, onScreen.getX(), 0.5);
        assertEquals(y + 60, onScreen.getY(), 0.5);
        // Two down-up strokes on the same point, one right after the other, make the double tap
        // that opens the text dialog.
        stroke(x + 60, y + 60, x + 60, y + 60);
        stroke(x + 60, y + 60, x + 60, y + 60);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("TextMenuComponentView"));
    }

    @Test
    public void maskEditingErasesAFilter() throws Exception {
        CropPanel filter = open(CropPanel.class);
        View panel = filter.getContainerView();
        // Option 1 of the filter panel and then titlebar entry 0 lead to the MaskTool, which
        // becomes the current tool.
        tap(panel, R.id.optionList, 1);
        tap(panel, R.id.titlebar_tool_list, 0);
        MaskTool mask = (MaskTool) current();
        View maskPanel = mask.getContainerView();
        // Option 2 sets the mask brush to erase and option 1 sets it back to the normal brush,
        // which the stroke below uses as segment 0.
        tap(maskPanel, R.id.optionList, 2);
        assertEquals(BrushType.ERASE, mask.getTarget().getBrushType());
        tap(maskPanel, R.id.optionList, 1);
        stroke(300, 600, 400, 700, 500, 800);
        assertEquals(BrushType.NORMAL_BRUSH, mask.getTarget().getProcessor().getSegments().get(0).origin.brush);
        editor.findViewById(R.id.tool_accept_button).performClick();
        settle();
        // Accepting the mask leaves the mask tool, so an EditorTool is current again.
        assertTrue(current() instanceof EditorTool);
    }

    /** Adjust's mask: after a slider move, its eraser tool's strokes land on the colour layer's brush. */
    @Test
    public void maskEditingOnAdjust() throws Exception {
        View panel = open(AdjustPanel.class).getContainerView();
        // Option 0 opens a slider; a down and an up at three quarters of its width move it before
        // titlebar entry 0 opens the mask.
        tap(panel, R.id.optionList, 0);
        View slider = panel.findViewById(R.id.seekBar);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slider.getWidth() * 0.75f, 1, 0));
        }
        tap(panel, R.id.titlebar_tool_list, 0);
        stroke(300, 600, 400, 700, 500, 800);
        // A single stroke on the mask gives exactly one segment on its target's processor.
        assertEquals(1, ((MaskTool) current()).getTarget().getProcessor().getSegments().size());
    }
}
