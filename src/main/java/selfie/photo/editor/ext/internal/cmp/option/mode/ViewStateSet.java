/*
 * Holds state arrays as enum constants, with a lookup that returns the given state when it appears
 * in an array and the empty set otherwise.
 */
package selfie.photo.editor.ext.internal.cmp.option.mode;

public enum ViewStateSet {
  EMPTY_STATE_SET(new int[]{});

  private ViewStateSet(int[] stateSet) {
    this.stateSet = stateSet;
  }

  public final int[] stateSet;

  /**
   * Matches by identity; an empty array or one lacking state yields EMPTY_STATE_SET, and a null
   * array throws NullPointerException.
   */
  public static ViewStateSet resolve(final ViewStateSet state, final ViewStateSet[] states) {
    for (ViewStateSet candidate : states) {
      if (candidate == state) {
        return candidate;
      }
    }
    return EMPTY_STATE_SET;
  }
}
