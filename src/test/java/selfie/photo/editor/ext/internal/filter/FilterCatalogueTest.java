/*
 * Checks the preset catalogue under Robolectric in two ways. The first test checks, for every
 * GlFilterType constant, that its filterClass is a concrete FocusRenderer with a public
 * no-argument constructor. The second writes a PresetFilter to a Parcel and reads it back through
 * its CREATOR.
 */
package selfie.photo.editor.ext.internal.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.option.FilterCategory;
import selfie.photo.editor.ext.internal.cmp.option.GlFilterType;
import selfie.photo.editor.ext.internal.filter.item.PresetFilter;

/**
 * The preset catalogue: EffectRenderer.getTool creates each GlFilterType's class through its
 * public no-argument constructor and casts it to FocusRenderer; a chosen preset travels in
 * parcels between the camera and the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterCatalogueTest {

    @Test
    public void everyPresetNamesACreatableRenderer() throws Exception {
        for (GlFilterType type : GlFilterType.values()) {
            Class<?> cls = type.filterClass;
            // Each failure message is the constant's name, so the report names the failing preset.
            assertTrue(type.name(), FocusRenderer.class.isAssignableFrom(cls));
            assertFalse(type.name(), Modifier.isAbstract(cls.getModifiers()));
            // getConstructor finds only public constructors and throws NoSuchMethodException when
            // there is no public no-argument one, so that case ends as an error before isPublic is
            // checked.
            assertTrue(type.name(), Modifier.isPublic(cls.getConstructor().getModifiers()));
        }
    }

    @Test
    public void presetFilterSurvivesParcel() {
        PresetFilter filter = new PresetFilter("RUBY", GlFilterType.GL_FILTER_813, FilterCategory.NORMAL);
        filter.setIntensity(0.5f);
        Parcel parcel = Parcel.obtain();
        filter.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PresetFilter copy = PresetFilter.CREATOR.createFromParcel(parcel);
        // Recycled before the asserts, which read only the copy.
        parcel.recycle();
        assertEquals(GlFilterType.GL_FILTER_813, copy.preset);
        // Preset and intensity are asserted on their own as well as through equals.
        assertEquals(filter, copy);
        assertEquals(0.5f, copy.getIntensity(), 0f);
    }
}
