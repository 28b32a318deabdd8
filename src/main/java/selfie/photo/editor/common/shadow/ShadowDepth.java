package selfie.photo.editor.common.shadow;

/**
 * Material elevation levels: offsets and blur radii in dp of the top (ambient) and bottom (key)
 * shadow.
 */
public enum ShadowDepth {
    Depth3(6f, 10f, 10f, 20f);

    final float topOffset;
    final float topBlur;
    final float bottomOffset;
    final float bottomBlur;

    ShadowDepth(float topOffset, float topBlur, float bottomOffset, float bottomBlur) {
        this.topOffset = topOffset;
        this.topBlur = topBlur;
        this.bottomOffset = bottomOffset;
        this.bottomBlur = bottomBlur;
    }
}
