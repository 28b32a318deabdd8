/*
 * Lists filter categories; the display strings go to a constructor that stores none of them.
 */
package selfie.photo.editor.ext.internal.cmp.option;

public enum FilterCategory {

    NONE("none"),
    DOWNLOADED("Downloaded"),
    NORMAL("Normal"),
    BW("Black & White"),
    PORTRAIT("PORTRAIT"),
    NATURE("NATURE"),
    SPLASH("SPLASH"),
    DUO_TONE("DUO_TONE");
    FilterCategory(String name) {

    }
}
