/*
 * Defines a fixed set of named edit modes as class constants, each numbered by a shared static
 * counter at construction. Equality compares that number, while hashing uses the name.
 */
package selfie.photo.editor.ext.internal.cmp.option.mode;

public class EditMode {

  public static final EditMode TRANSFORM = new EditMode("TRANSFORM");
  public static final EditMode FRAME = new EditMode("FRAME");
  public static final EditMode BRUSH = new EditMode("BRUSH");
  public static final EditMode TOOTH_BRUSH = new EditMode("TOOTH_BRUSH");
  public static final EditMode DOODLE_BRUSH = new EditMode("DOODLE_BRUSH");
  public static final EditMode FOCUS = new EditMode("FOCUS");
  public static final EditMode NORMAL = new EditMode("NORMAL");

  /**
   * Class initialisation numbers the seven public constants 0 to 6, then the static block uses 7
   * and 8 and sets the counter back to 0. Any EditMode created afterwards therefore starts again
   * at 0.
   */
  private static int instanceCount;
  public final String name;
  private final int ordinal;

  static {
    // these modes are not kept, but their creation still advances the counter
    new EditMode("SPLASH_COLOR");
    new EditMode("FILTER");
    instanceCount = 0;
  }

  protected EditMode(String name) {
    this.name = name;
    this.ordinal = instanceCount++;
  }

  @Deprecated
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || EditMode.class != o.getClass()) return false;

    EditMode editMode = (EditMode) o;

    // Two modes are equal when their ordinals match, regardless of name.
    return ordinal == editMode.ordinal;
  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }


}
