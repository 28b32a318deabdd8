package selfie.photo.editor.ext.internal.cmp.item;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;

import org.json.JSONObject;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgInputSrc;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentModel;
import selfie.photo.editor.ext.internal.cmp.option.BlendModeOption;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.helper.ResourceHelper;

/**
 * Model that contains data to display the text image into view
 *
 *
 */

public class TextItem implements ComponentModel {

    /**
     * Defaults shared by the no-argument constructor; the five-argument constructor resets the
     * same fields to the same values.
     */
    String text;
    FontItem font;
    int color = Color.WHITE;
    int backgroundColor = Color.TRANSPARENT;
    Paint.Align align = Paint.Align.CENTER;
    TextureItem imageTextureModel = null;
    int opacity = 255;
    BlendModeOption blendMode = BlendModeOption.NONE;
    float shadow = 0;
    float letterSpace = 0;
    boolean underline = false;
    boolean bold = false;
    boolean italic = false;

    /**
     * Instantiates a new Text drawing model.
     */
    public TextItem() {
        super();
        // The placeholder text comes from a string resource, so building an item this way needs
        // resources to be available.
        this.text = ResourceHelper.getString(R.string.double_tap_to_edit);
    }

    /**
     * Wraps all fields under the single key "TextDrawModel". Null fields are written as the string
     * "null" because JSONObject.put with a null value removes the key instead of storing it. The
     * font is kept only as its fontPath and the texture only as its imageRes. On any exception the
     * error is reported and an empty object is returned without the wrapper key.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("color", color);
            json.put("backgroundColor", backgroundColor);
            json.put("opacity", opacity);
            json.put("shadow", shadow);
            json.put("letterSpace", letterSpace);
            json.put("underline",underline);
            json.put("bold", bold);
            json.put("italic",italic);
            json.put("text", text == null ? "null" : text);
            json.put("font", font == null ? "null" : font.fontPath);
            json.put("align", align == null ? "null" : align);
            json.put("imageTextureModel", imageTextureModel == null ? "null" : imageTextureModel.imageRes);
            json.put("blendMode", blendMode == null ? "null" : blendMode);
            JSONObject objectModel = new JSONObject();
            objectModel.put("TextDrawModel", json);
            return objectModel;
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }
        return new JSONObject();
    }

    /**
     * Gets align.
     *
     * @return the align
     */
    public Paint.Align getAlign() {
        return align;
    }

    /**
     * Gets background color.
     *
     * @return the background color
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Gets blend mode.
     *
     * @return the blend mode
     */
    public BlendModeOption getBlendMode() {
        return blendMode;
    }

    /**
     * Gets color.
     *
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * Gets font.
     *
     * @return the font
     */
    public FontItem getFont() {
        return font;
    }

    /**
     * Gets image model.
     *
     * @return the image model
     */
    public TextureItem getImageTextureModel() {
        return imageTextureModel;
    }

    /**
     * Gets letter space.
     *
     * @return the letter space
     */
    public float getLetterSpace() {
        return letterSpace;
    }

    /**
     * Only text, font, color, backgroundColor and align take part. Two items that differ only in
     * opacity, shadow, blend mode, texture, spacing or style flags compare equal. The exact class
     * check means a subclass instance is never equal to a TextItem.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TextItem.class != o.getClass()) return false;

        TextItem textDrawModel = (TextItem) o;

        if (color != textDrawModel.color) return false;
        if (backgroundColor != textDrawModel.backgroundColor) return false;
        if (text != null ? !text.equals(textDrawModel.text) : textDrawModel.text != null)
            return false;
        if (font != null ? !font.equals(textDrawModel.font) : textDrawModel.font != null)
            return false;
        return align == textDrawModel.align;

    }

    @Override
    public int hashCode() {
        // Must use the same fields as equals. With null text, font and align, color 0 and
        // background 0, the result is 0. Each further field multiplies the running value by 31
        // before adding its own hash.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (font != null ? font.hashCode() : 0);
        result = 31 * result + color;
        result = 31 * result + backgroundColor;
        result = 31 * result + (align != null ? align.hashCode() : 0);
        return result;
    }

    /**
     * Gets opacity.
     *
     * @return the opacity
     */
    public int getOpacity() {
        return opacity;
    }

    /**
     * Gets shadow.
     *
     * @return the shadow
     */
    public float getShadow() {
        return shadow;
    }

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Gets typeface.
     *
     * @return the typeface
     */
    public Typeface getTypeface() {
        // Returns null when no font is set, so callers must handle a null typeface.
        return font == null ? null : font.getTypeface();
    }

    /**
     * Is bold boolean.
     *
     * @return the boolean
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * Is italic boolean.
     *
     * @return the boolean
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * Is underline boolean.
     *
     * @return the boolean
     */
    public boolean isUnderline() {
        return underline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field. Enums travel as their
     * ordinal, with -1 for null, and booleans as one byte each, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeParcelable(this.font, flags);
        dest.writeInt(this.color);
        dest.writeInt(this.backgroundColor);
        // The value -1 stands for a null align, and the reader maps it back to null.
        dest.writeInt(this.align == null ? -1 : this.align.ordinal());
        dest.writeParcelable(this.imageTextureModel, flags);
        dest.writeInt(this.opacity);
        dest.writeInt(this.blendMode == null ? -1 : this.blendMode.ordinal());
        dest.writeFloat(this.shadow);
        dest.writeFloat(this.letterSpace);
        dest.writeByte(this.underline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.italic ? (byte) 1 : (byte) 0);
}

    /**
     * Used by Parcel to rebuild items through the protected Parcel constructor.
     */
    public static final Creator<TextItem> CREATOR = new Creator<TextItem>() {
        @Override
        public TextItem createFromParcel(Parcel source) { return new TextItem(source); }

        @Override
        public TextItem[] newArray(int size) { return new TextItem[size]; }
    };

    public void setColor(int color) {
        this.color = color;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /**
     * Instantiates a new Text drawing model.
     *
     * @param text            the text
     * @param align           the align
     * @param font            the font
     * @param color           the color
     * @param backgroundColor the background color
     */
    public TextItem(String text, Paint.Align align, FontItem font, int color, int backgroundColor) {
        this.text = text;
        this.color = color;
        this.font = font;
        this.backgroundColor = backgroundColor;
        this.align = align;
        this.imageTextureModel = null;
        this.opacity = 255;
        this.blendMode = BlendModeOption.NONE;
        this.shadow = 0;
        this.letterSpace = 0;
        this.underline = false;
        this.bold = false;
        this.italic = false;
    }

    /**
     * Sets text.
     *
     * @param text the text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets font.
     *
     * @param font the font
     */
    public void setFont(FontItem font) {
        this.font = font;
    }

    /**
     * Sets align.
     *
     * @param align the align
     */
    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    /**
     * Sets background color.
     *
     * @param backgroundColor the background color
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Sets image model.
     *
     * @param imageTextureModel the image model
     */
    public void setImageTextureModel(TextureItem imageTextureModel) {
        this.imageTextureModel = imageTextureModel;
    }

    /**
     * Sets blend mode.
     *
     * @param blendMode the blend mode
     */
    public void setBlendMode(BlendModeOption blendMode) {
        this.blendMode = blendMode;
    }

    /**
     * Sets letter space.
     *
     * @param letterSpace the letter space
     */
    public void setLetterSpace(float letterSpace) {
        this.letterSpace = letterSpace;
    }

    /**
     * Sets bold.
     *
     * @param bold the bold
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * Reads in exactly the order writeToParcel writes. The default text resource is not loaded
     * here, since every field is overwritten from the parcel.
     */
    protected TextItem(Parcel in) {
        this.text = in.readString();
        this.font = in.readParcelable(FontItem.class.getClassLoader());
        this.color = in.readInt();
        this.backgroundColor = in.readInt();
        int tmpAlign = in.readInt();
        // Any value other than -1 is used as an index into Paint.Align.values(), so it must be an
        // ordinal written by writeToParcel.
        this.align = tmpAlign == -1 ? null : Paint.Align.values()[tmpAlign];
        this.imageTextureModel = in.readParcelable(TextureItem.class.getClassLoader());
        this.opacity = in.readInt();
        int tmpBlendMode = in.readInt();
        // Same -1 convention as align, indexed into BlendModeOption.values().
        this.blendMode = tmpBlendMode == -1 ? null : BlendModeOption.values()[tmpBlendMode];
        this.shadow = in.readFloat();
        this.letterSpace = in.readFloat();
        this.underline = in.readByte() != 0;
        this.bold = in.readByte() != 0;
        this.italic = in.readByte() != 0;
    }

    /**
     * Text items have no image input source, so this always returns null.
     */
    @Override
    public ImgInputSrc getInputSrc() {
        return null;
    }
}
