/*
 * Carries either four scalar values or one float array. Each constructor sets only its own fields,
 * leaving the others at zero or null.
 */
package selfie.photo.editor.ext.internal.cmp.effects.shader;

/**
 * Parameter holder: either scalar values or a float array.
 */
public class ShaderParams {
    public float x;
    public float y;
    public int steps;
    public float scale;

    public float[] values;

    public ShaderParams(float value1, float value2, int iValue, float value3, String label) {
        this.x = value1;
        this.y = value2;
        this.steps = iValue;
        this.scale = value3;
    }

    public ShaderParams(float[] f) {
        this.values = f;
    }
}
