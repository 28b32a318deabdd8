package selfie.photo.editor.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.exception.ErrorReporter;

/**
 * Reads raw resources through the application instance and returns their bytes as text.
 * decodeRawBitmap treats that text as Base64, decodes it to bytes and hands them to BitmapFactory,
 * which returns null if the bytes are not an image. readRawResource sizes its buffer from
 * available() and reads once. If an IOException occurs, it reports it and returns a string built
 * from whatever the buffer holds at that point.
 */
public class ImageResources {
    public static Bitmap decodeRawBitmap(int resourceId){
        byte[] imageBase64 = Base64.decode(ImageResources.readRawResource(resourceId), Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(imageBase64, 0, imageBase64.length);
    }
    public static String readRawResource(int res){
        Resources resources = PESApp.getInstance().getResources();
        InputStream inputStream = resources.openRawResource(res);
        byte[] data = new byte[0];
        try {
            data = new byte[inputStream.available()];
            inputStream.read(data);

            inputStream.close();
        } catch (IOException e) {
            ErrorReporter.describe(e);
        }
        // new String(byte[]) decodes using the platform's default charset.
        return  new String(data);
    }
}
