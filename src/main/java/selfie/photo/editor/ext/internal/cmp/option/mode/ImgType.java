/*
 * Compares a file's first bytes with each constant's signature at its offset and returns the first
 * constant that fits.
 */
package selfie.photo.editor.ext.internal.cmp.option.mode;

/**
 * Image file types recognised from the first bytes of a file.
 */
public enum ImgType {
    JPEG_EXIF_TYPE(0, 0xFF, 0xD8, 0xFF, 0xE1),
    JPEG_JFIF_TYPE(0, 0xFF, 0xD8, 0xFF, 0xE0),
    JPEG_RAW_TYPE(0, 0xFF, 0xD8, 0xFF),
    PNG_TYPE(0, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A),
    GIF87a_TYPE(0, 'G', 'I', 'F', '8', '7', 'a'),
    GIF89a_TYPE(0, 'G', 'I', 'F', '8', '9', 'a'),
    BMP_TYPE(0, 'B', 'M'),
    XML_TYPE(0, 0x03, 0x00, 0x08, 0x00),
    WEBP_TYPE(8, 'W', 'E', 'B', 'P');

    private final int offset;
    private final int[] signature;

    ImgType(int offset, int... signature) {
        this.offset = offset;
        this.signature = signature;
    }

    /**
     * The first type whose signature the header starts with, or null when none matches.
     */
    public static ImgType detect(byte[] header) {
        // Order matters: both longer JPEG signatures come before JPEG_RAW_TYPE, whose three bytes
        // begin each of them, so the more specific type wins.
        for (ImgType type : values()) {
            if (type.matches(header)) {
                return type;
            }
        }
        return null;
    }

    private boolean matches(byte[] header) {
        // A null or too-short header never matches. WEBP_TYPE needs at least 12 bytes.
        if (header == null || header.length < offset + signature.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            // Masking turns the signed byte into 0..255, so it equals int values such as 0xFF.
            if ((header[offset + i] & 0xFF) != signature[i]) {
                return false;
            }
        }
        return true;
    }
}
