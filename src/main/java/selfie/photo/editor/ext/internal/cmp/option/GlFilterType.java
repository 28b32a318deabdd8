/*
 * Maps each GL filter choice to the Class of the filter implementation behind it. It holds the
 * class object itself rather than an instance, so selecting a constant creates nothing. The list
 * holds two beauty entries, then numbered entries 701 to 741 and 801 to 816, and each constant's
 * number matches the number in its class name.
 */
package selfie.photo.editor.ext.internal.cmp.option;

import selfie.photo.editor.ext.external.executor.platform.scrt.BeautifyScriptAFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.BeautifyScriptBFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter701Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter702;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter703;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter704Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter705;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter706;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter707Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter708Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter709;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter710;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter711Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter712Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter713;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter714Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter715LutScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter716LutScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter717;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter718LutScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter719LutScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter720LutScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter721;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter722LutScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter723LutScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter724;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter725;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter726;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter727Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter728;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter729;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter730;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter731Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter732;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter733;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter734Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter735Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter736Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter737;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter738;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter739Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter740Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter741Script;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter801Script;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter802;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter803;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter804Script;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter805Script;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter806;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter807Script;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter808Script;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter809;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter810;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter811;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter812Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter813Renderer;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter814;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter815;
import selfie.photo.editor.ext.external.executor.platform.scrt.Filter816Renderer;

/**
 * Declares 59 constants: 2 beauty entries, 41 in the 700 range and 16 in the 800 range.
 */
public enum GlFilterType {
    /**
     * The two beauty entries take ordinals 0 and 1, which shifts every numbered entry:
     * GL_FILTER_701 is ordinal 2, so a 7xx entry sits at its number minus 699 (GL_FILTER_741 at
     * 42).
     */
    GL_BEAUTY_A(BeautifyScriptAFilter.class),
    GL_BEAUTY_B(BeautifyScriptBFilter.class),
    GL_FILTER_701(Filter701Renderer.class),
    GL_FILTER_702(Filter702.class),
    GL_FILTER_703(Filter703.class),
    GL_FILTER_704(Filter704Renderer.class),
    GL_FILTER_705(Filter705.class),
    GL_FILTER_706(Filter706.class),
    GL_FILTER_707(Filter707Renderer.class),
    GL_FILTER_708(Filter708Renderer.class),
    GL_FILTER_709(Filter709.class),
    GL_FILTER_710(Filter710.class),
    GL_FILTER_711(Filter711Renderer.class),
    GL_FILTER_712(Filter712Renderer.class),
    GL_FILTER_713(Filter713.class),
    GL_FILTER_714(Filter714Renderer.class),
    /**
     * Implementation class names end in different suffixes (Renderer, LutScript, Script or none),
     * and the constant names do not show this, so check the class itself to see which kind an
     * entry uses.
     */
    GL_FILTER_715(Filter715LutScript.class),
    GL_FILTER_716(Filter716LutScript.class),
    GL_FILTER_717(Filter717.class),
    GL_FILTER_718(Filter718LutScript.class),
    GL_FILTER_719(Filter719LutScript.class),
    GL_FILTER_720(Filter720LutScript.class),
    GL_FILTER_721(Filter721.class),
    GL_FILTER_722(Filter722LutScript.class),
    GL_FILTER_723(Filter723LutScript.class),
    GL_FILTER_724(Filter724.class),
    GL_FILTER_725(Filter725.class),
    GL_FILTER_726(Filter726.class),
    GL_FILTER_727(Filter727Renderer.class),
    GL_FILTER_728(Filter728.class),
    GL_FILTER_729(Filter729.class),
    GL_FILTER_730(Filter730.class),
    GL_FILTER_731(Filter731Renderer.class),
    GL_FILTER_732(Filter732.class),
    GL_FILTER_733(Filter733.class),
    GL_FILTER_734(Filter734Renderer.class),
    GL_FILTER_735(Filter735Renderer.class),
    GL_FILTER_736(Filter736Renderer.class),
    GL_FILTER_737(Filter737.class),
    GL_FILTER_738(Filter738.class),
    GL_FILTER_739(Filter739Renderer.class),
    GL_FILTER_740(Filter740Renderer.class),
    GL_FILTER_741(Filter741Script.class),
    /**
     * Numbering jumps from 741 to 801 with no entries in between, so no single offset turns a
     * constant number into an ordinal. GL_FILTER_801 is ordinal 43, so an 8xx entry sits at its
     * number minus 758 (GL_FILTER_816 at 58).
     */
    GL_FILTER_801(Filter801Script.class),
    GL_FILTER_802(Filter802.class),
    GL_FILTER_803(Filter803.class),
    GL_FILTER_804(Filter804Script.class),
    GL_FILTER_805(Filter805Script.class),
    GL_FILTER_806(Filter806.class),
    GL_FILTER_807(Filter807Script.class),
    GL_FILTER_808(Filter808Script.class),
    GL_FILTER_809(Filter809.class),
    GL_FILTER_810(Filter810.class),
    GL_FILTER_811(Filter811.class),
    GL_FILTER_812(Filter812Renderer.class),
    GL_FILTER_813(Filter813Renderer.class),
    GL_FILTER_814(Filter814.class),
    GL_FILTER_815(Filter815.class),
    /**
     * This is the last constant: appending after it keeps every existing ordinal, while inserting
     * earlier shifts the ordinals of all later entries.
     */
    GL_FILTER_816(Filter816Renderer.class);

    /**
     * Takes a raw Class, so the compiler checks neither that an entry names a filter type nor
     * which constructors it has; a wrong class shows up only when some caller uses it.
     */
    GlFilterType(Class filterClass) {
        this.filterClass = filterClass;

    }

    /**
     * Public and not final, so any code can replace the class a constant maps to, and the change
     * is seen process-wide because each constant is one shared instance. The field has no
     * initializer, so it holds whatever the constructor assigned, even though it is declared after
     * the constructor.
     */
    public Class filterClass;
}
