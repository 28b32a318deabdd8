package selfie.photo.editor.ext.internal.cmp.option.mode;

import selfie.photo.editor.geometry2.RecyclableRectF;

/**
 * A handle of a rectangle: its four corners and the middles of its four sides.
 */
public enum AnchorEdge {
    T_L, T_R, B_R, B_L, T, B, R, L;

    public static final AnchorEdge[] cornerHandles = {T_L, T_R, B_R, B_L};
    public static final AnchorEdge[] allHandles = values();
    /** The handles a sticker's frame shows: its corners. */
    public static final AnchorEdge[] ALL = cornerHandles;

    public AnchorEdge opposite() {
        switch (this) {
            case T_L: return B_R;
            case T_R: return B_L;
            case B_R: return T_L;
            case B_L: return T_R;
            case T: return B;
            case B: return T;
            case R: return L;
            default: return R;
        }
    }

    public AnchorEdge getOpposite() {
        return opposite();
    }

    /** The handle across the same horizontal side (a side handle: itself or, for L/R, the opposite). */
    public AnchorEdge horizontal() {
        switch (this) {
            case T_L: return T_R;
            case T_R: return T_L;
            case B_R: return B_L;
            case B_L: return B_R;
            case L: case R: return opposite();
            default: return this;
        }
    }

    /** The handle across the same vertical side (a side handle: itself or, for T/B, the opposite). */
    public AnchorEdge vertical() {
        switch (this) {
            case T_L: return B_L;
            case T_R: return B_R;
            case B_R: return T_R;
            case B_L: return T_L;
            case T: case B: return opposite();
            default: return this;
        }
    }

    public float[] getPoint(RecyclableRectF rect) {
        switch (this) {
            case T_L: return new float[]{rect.left, rect.top};
            case T_R: return new float[]{rect.right, rect.top};
            case B_R: return new float[]{rect.right, rect.bottom};
            case B_L: return new float[]{rect.left, rect.bottom};
            case T: return new float[]{rect.centerX(), rect.top};
            case B: return new float[]{rect.centerX(), rect.bottom};
            case R: return new float[]{rect.right, rect.centerY()};
            default: return new float[]{rect.left, rect.centerY()};
        }
    }
}
