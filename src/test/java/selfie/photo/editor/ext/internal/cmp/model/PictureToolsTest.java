/*
 * Drives the real editor activity under Robolectric as a user would, then checks the values the
 * tools leave in editor state. Each test first calls open or openEditor, which sets the shared
 * editor field that every other helper reads, so no helper works before it. Interactions are row
 * clicks located by RecyclerView position and synthetic down/up touches on a panel's slider, each
 * followed by settle so that posted work and layout run. Results are read from LayerStack layers
 * or ComponentProvider state before and after accept, and after the quick-option undo entry.
 */
package selfie.photo.editor.ext.internal.cmp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import selfie.photo.editor.R;
import selfie.photo.editor.activity.EditorShellTest;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.ext.internal.cmp.effect.BrushSettings;
import selfie.photo.editor.ext.internal.cmp.effect.ColorSettings;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.CropLayer;
import selfie.photo.editor.ext.internal.cmp.effect.FilterConfig;
import selfie.photo.editor.ext.internal.cmp.effect.FragmentRouter;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.BrushItem;
import selfie.photo.editor.ext.internal.cmp.item2.FocusState;
import selfie.photo.editor.ext.internal.cmp.item2.OverlayState;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.model.base.ToolView;
import selfie.photo.editor.other.ColorAdjustmentMatrix;

/** The picture tools behind CrashGuard: menu → tool's panel → control → the value its renderer reads; apply keeps it, undo brings the old one back. */
@RunWith(RobolectricTestRunner.class)
public class PictureToolsTest {
    /**
     * Set by openEditor and replaced on each call; it is null until then, so every helper below
     * needs openEditor to have run first.
     */
    private PESEditActivity editor;

    /** The editor as the app opens it on a 40 × 30 PNG, behind CrashGuard (EditorShellTest.open). */
    private void openEditor() throws Exception {
        // The file name is fixed, so each openEditor call overwrites the same file in the
        // application's cache dir.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 40 × 30 bitmap written losslessly as PNG; only its size and format matter to
            // the editor that opens it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Opens the activity with the intent EditorShellTest builds for the file, then settles so
        // the first layout and any posted setup have run.
        editor = EditorShellTest.open(EditorShellTest.intentFor(image));
        settle();
    }

    /**
     * Idles the main looper and forces a full-window layout, three rounds in a row, so work posted
     * during one round, such as views added after a layout, gets its own looper turn and layout
     * pass; RecyclerView binds rows only after such a pass.
     */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            View decor = editor.getWindow().getDecorView();
            // EXACTLY specs fix the window at 1080 × 1920 whatever the content asks for, so lists
            // get a real size and bind their rows.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
    }

    /** Taps the item at position in the list with the given id inside root. */
    private void tap(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Scrolling first gives position a laid-out view holder; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, which would throw on the click below.
        list.scrollToPosition(position);
        settle();
        // performClick runs the row's click listener as a tap would, and the settle after it lets
        // the tool react.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Taps the editor menu's entry of the given tool class, and returns the opened tool. */
    private <T extends HistoryTool> T open(Class<T> cls) throws Exception {
        // Opens a fresh editor on every call, so each test that uses open starts from an unedited
        // image.
        openEditor();
        // The editor menu is the activity's own optionList; tool panels have their own optionList,
        // which is why tap looks the id up under the root it is given.
        tap(editor.findViewById(R.id.optionList), R.id.optionList, menuPosition(cls));
        // The router's current fragment after the tap is the tool just opened; the cast throws
        // ClassCastException if the menu opened some other tool.
        return cls.cast(editor.getStateHandler2().getState(FragmentRouter.class).currentFragment());
    }

    /** The position of the given tool class's entry in the editor menu. */
    private int menuPosition(Class<? extends HistoryTool> cls) {
        // The adapter is read as a FastAdapter so that getItem returns the menu's item objects,
        // whose classes identify the tools they open.
        FastAdapter<?> adapter = (FastAdapter<?>) ((RecyclerView) editor.findViewById(R.id.optionList)).getAdapter();
        // The search starts at 0 and compares classes exactly, so an item whose class is a
        // subclass of cls does not match.
        int position = 0;
        while (adapter.getItem(position).getClass() != cls) position++;
        return position;
    }

    /** A finger taps the slider at fraction of its width: a tap-seek. */
    private void seek(View slider, float fraction) {
        // Down and up share one timestamp and one point, so the slider sees a tap, not a drag. x
        // is fraction times the width, so 0.75 on a 1000-px slider lands at x = 750; y is the
        // vertical middle.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, action, slider.getWidth() * fraction, slider.getHeight() / 2f, 0));
        }
        settle();
    }

    /** The value read from the editor's first layer of class cls, as its render step reads it; null while there is none. */
    private <L> Object inStack(Class<L> cls, Function<L, Object> value) {
        // Layers are visited in stack order, so when several are of class cls the earliest one is
        // read.
        for (Object layer : editor.getStateHandler2().getState(LayerStack.class).getLayers()) {
            // isInstance also matches subclasses of cls.
            if (cls.isInstance(layer)) return value.apply(cls.cast(layer));
        }
        // Tests pass null as their before value because the layer they read only appears once the
        // tool has changed something.
        return null;
    }

    /** The control changed the value; applying the tool keeps it. */
    private void assertApplied(Object before, Callable<Object> value) throws Exception {
        // The changed value is read before accept, so accept must neither drop it nor alter it.
        Object changed = value.call();
        // A control that left the value unchanged fails here instead of passing trivially.
        assertNotEquals(before, changed);
        // The accept button belongs to the activity, not to the tool's panel.
        editor.findViewById(R.id.tool_accept_button).performClick();
        settle();
        assertEquals(changed, value.call());
    }

    /** ... and the menu's undo brings back the one before. */
    private void assertAppliedThenUndone(Object before, Callable<Object> value) throws Exception {
        assertApplied(before, value);
        // Position 0 of the quick option list is used as the undo entry, tapped through the same
        // scroll, settle and click path as any other list.
        tap(editor.findViewById(R.id.quickOptionList), R.id.quickOptionList, 0);
        // When before is null this holds only if the layer is gone from the stack again or its
        // getter returns null.
        assertEquals(before, value.call());
    }

    /** A second tap on the chosen item of the tool's list shows the intensity slider; moving it changes value. */
    private void secondTapSlides(HistoryTool tool, Callable<Object> value) throws Exception {
        // The tool's panel root; its optionList and seekBar are looked up inside it, not in the
        // whole activity.
        View panel = tool.getContainerView();
        // Both taps land on item 1: the first selects it and the second, on the already chosen
        // item, is what brings up the slider.
        tap(panel, R.id.optionList, 1);
        tap(panel, R.id.optionList, 1);
        View slider = panel.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Read after the slider shows, so the baseline is the value that selecting item 1
        // produced, not the one from before the selection.
        Object before = value.call();
        seek(slider, 0.25f);
        assertApplied(before, value);
    }

    /** The layer as it comes back from a parcel, through its class's CREATOR. */
    @SuppressWarnings("unchecked")
    private static <L extends Parcelable> L parcelled(L layer) throws Exception {
        Parcel parcel = Parcel.obtain();
        // Flags 0 writes the layer as plain data, not as a return value.
        layer.writeToParcel(parcel, 0);
        // Rewinds to the start so the creator reads what was just written.
        parcel.setDataPosition(0);
        // CREATOR is looked up by reflection as a public static field of the layer's runtime
        // class, inherited fields included; getField throws NoSuchFieldException when there is
        // none.
        return ((Parcelable.Creator<L>) layer.getClass().getField("CREATOR").get(null)).createFromParcel(parcel);
    }

    @Test
    public void cropAndRotate() throws Exception {
        RotationPanel tool = open(RotationPanel.class);
        tap(tool.getContainerView(), R.id.titlebar_tool_list, 2);
        // Item 2 of the title-bar list is expected to move the orientation rotation away from 0,
        // then accept keeps it and undo restores 0.
        assertAppliedThenUndone(0, () -> editor.getStateHandler2().getPersistentState(ComponentProvider.class).getOrientationRotation());
    }

    @Test
    public void filter() throws Exception {
        CropPanel tool = open(CropPanel.class);
        // Item 1 of CropPanel's list sets the CropLayer's filter item, which is absent (null)
        // before.
        tap(tool.getContainerView(), R.id.optionList, 1);
        assertAppliedThenUndone(null, () -> inStack(CropLayer.class, CropLayer::getFilterItem));
    }

    @Test
    public void filterIntensity() throws Exception {
        // The intensity is read from the CropLayer that the second-tap slider changes.
        secondTapSlides(open(CropPanel.class), () -> inStack(CropLayer.class, CropLayer::getFilterIntensity));
    }

    @Test
    public void adjustContrast() throws Exception {
        AdjustPanel tool = open(AdjustPanel.class);
        // Item 0 of AdjustPanel's list is the control whose slider sets the ColorSettings
        // contrast.
        tap(tool.getContainerView(), R.id.optionList, 0);
        seek(tool.getContainerView().findViewById(R.id.seekBar), 0.75f);
        assertAppliedThenUndone(null, () -> inStack(ColorSettings.class, ColorSettings::getContrast));
    }

    @Test
    public void adjustedContrastComesBackFromAParcel() throws Exception {
        AdjustPanel tool = open(AdjustPanel.class);
        tap(tool.getContainerView(), R.id.optionList, 0);
        seek(tool.getContainerView().findViewById(R.id.seekBar), 0.75f);
        // An identity function makes inStack hand back the layer object itself; if the seek
        // created no layer it returns null and the next line throws.
        ColorSettings layer = (ColorSettings) inStack(ColorSettings.class, settings -> settings);
        // A tolerance of 0 means the contrast must come back exactly equal after writeToParcel and
        // the CREATOR.
        assertEquals(layer.getContrast(), parcelled(layer).getContrast(), 0f);
    }

    /** Exposure changes the matrix the colour pass (SaturationRenderStep) is handed. */
    @Test
    public void adjustExposure() throws Exception {
        AdjustPanel tool = open(AdjustPanel.class);
        // Item 5 of AdjustPanel's list is the exposure control.
        tap(tool.getContainerView(), R.id.optionList, 5);
        seek(tool.getContainerView().findViewById(R.id.seekBar), 0.75f);
        // Arrays.toString turns the float arrays into strings so the asserts compare contents, not
        // array identity; the before value is a fresh ColorMatrix, which starts as the identity
        // matrix, and the compared value is the matrix ColorAdjustmentMatrix builds from the layer
        // into another fresh one.
        assertApplied(Arrays.toString(new ColorMatrix().getArray()), () -> inStack(ColorSettings.class, layer -> Arrays.toString(ColorAdjustmentMatrix.buildColorMatrix(layer, new ColorMatrix()).getArray())));
    }

    @Test
    public void beautifyIntensity() throws Exception {
        BrushPanel tool = open(BrushPanel.class);
        // Item 2 of the beauty_settings list, then the slider, sets the BrushSettings strength.
        tap(tool.getContainerView(), R.id.beauty_settings, 2);
        seek(tool.getContainerView().findViewById(R.id.seekBar), 0.75f);
        assertAppliedThenUndone(null, () -> inStack(BrushSettings.class, BrushSettings::getStrength));
    }

    @Test
    public void effect() throws Exception {
        LayerPanel tool = open(LayerPanel.class);
        // Item 1 of LayerPanel's list sets the FilterConfig's filter type.
        tap(tool.getContainerView(), R.id.optionList, 1);
        assertAppliedThenUndone(null, () -> inStack(FilterConfig.class, FilterConfig::getFilterType));
    }

    @Test
    public void effectIntensity() throws Exception {
        // The intensity is the FilterConfig parameter named INTENSITY.
        secondTapSlides(open(LayerPanel.class), () -> inStack(FilterConfig.class, layer -> layer.getParamValue("INTENSITY")));
    }

    @Test
    public void effectAndItsIntensityComeBackFromAParcel() throws Exception {
        // Runs the second-tap slider first, so the layer holds both a chosen type and a moved
        // intensity before it is parcelled.
        secondTapSlides(open(LayerPanel.class), () -> inStack(FilterConfig.class, layer -> layer.getParamValue("INTENSITY")));
        FilterConfig layer = (FilterConfig) inStack(FilterConfig.class, config -> config);
        FilterConfig copy = parcelled(layer);
        // Only these two fields are compared, not the whole object.
        assertEquals(layer.getFilterType(), copy.getFilterType());
        assertEquals(layer.getParamValue("INTENSITY"), copy.getParamValue("INTENSITY"));
    }

    @Test
    public void blurIntensity() throws Exception {
        GlowPanel tool = open(GlowPanel.class);
        // Item 3 of the blur_filter_settings list, then the slider, changes OverlayState's scale
        // field, which is read directly.
        tap(tool.getContainerView(), R.id.blur_filter_settings, 3);
        seek(tool.getContainerView().findViewById(R.id.seekBar), 0.75f);
        assertAppliedThenUndone(null, () -> inStack(OverlayState.class, layer -> layer.scale));
    }

    @Test
    public void focusMode() throws Exception {
        ShapeFillPanel tool = open(ShapeFillPanel.class);
        // Item 2 of ShapeFillPanel's list sets FocusState's focus mode; no slider is involved.
        tap(tool.getContainerView(), R.id.optionList, 2);
        assertAppliedThenUndone(null, () -> inStack(FocusState.class, FocusState::getFocusMode));
    }

    @Test
    public void hueSaturation() throws Exception {
        GradientPanel tool = open(GradientPanel.class);
        // Item 1 of the hue_filter_settings list, then the slider, sets BrushItem's flow.
        tap(tool.getContainerView(), R.id.hue_filter_settings, 1);
        seek(tool.getContainerView().findViewById(R.id.seekBar), 0.75f);
        assertAppliedThenUndone(null, () -> inStack(BrushItem.class, BrushItem::getFlow));
    }

    /** An opened panel ends fully shown once its show animation has run. */
    @Test
    public void openedPanelEndsShown() throws Exception {
        View panel = open(CropPanel.class).getContainerView();
        // open has already settled, but that runs only the posted work that is due now; idleFor
        // advances the main looper's clock by 600 ms so delayed animation steps run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(1f, panel.getAlpha(), 0f);
    }

    /** A panel closed while it is still being shown no longer listens to the editor's events. */
    @Test
    public void panelClosedWhileShowingStopsListening() throws Exception {
        // Opens the editor without open(), because the menu click must not be followed by a settle
        // before the accept click is queued.
        openEditor();
        RecyclerView menu = editor.findViewById(R.id.optionList);
        int position = menuPosition(CropPanel.class);
        menu.scrollToPosition(position);
        settle();
        // Clicked without a settle, so the panel's later show steps are still pending on the
        // looper.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        HistoryTool tool = editor.getStateHandler2().getState(FragmentRouter.class).currentFragment();
        // Kept so that, after the panel closes, the test can check that this very view left the
        // event bus.
        ToolView<?> view = tool.getToolView();
        View panel = tool.getContainerView();
        // The panel is shown over the turns after its layout is inflated; the accept tap lands between them.
        panel.post(() -> panel.post(() -> editor.findViewById(R.id.tool_accept_button).performClick()));
        // settle drains the nested posts together with the panel's own show steps; only then is
        // the bus registration checked.
        settle();
        assertFalse(editor.getStateHandler2().getEventBus().isRegistered(view));
    }

    /** A tool opened again above another, [menu, adjust, filter, adjust]: accept goes back to the filter. */
    @Test
    public void acceptOnAToolOpenedAgainGoesBackToTheOneBelow() throws Exception {
        open(AdjustPanel.class);
        FragmentRouter router = editor.getStateHandler2().getState(FragmentRouter.class);
        // The pushes go around the menu, so the second AdjustPanel is a new instance on top of the
        // CropPanel.
        router.pushFragment(CropPanel.class);
        router.pushFragment(AdjustPanel.class);
        settle();
        editor.findViewById(R.id.tool_accept_button).performClick();
        settle();
        // Accept must pop only the top tool and leave the CropPanel current and attached, not fall
        // back past it to the lower AdjustPanel.
        assertTrue(router.currentFragment() instanceof CropPanel);
        assertTrue(router.currentFragment().isToolAttached());
    }
}
