/*
 * Holds one compile-time int constant, sorting, copied wherever it is read.
 */
package bellafen.imagepicker;

public final class IntegerRes {

    public static final int sorting = 2131558403;

}
