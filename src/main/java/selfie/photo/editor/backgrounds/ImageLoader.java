/*
 * Loads the image at a Uri into a Bitmap through Glide and waits for the result on the calling
 * thread, returning null if anything fails.
 */
package selfie.photo.editor.backgrounds;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static Bitmap loadBitmap(Context context, Uri uri, int targetSize){
        try{
            RequestBuilder<Bitmap> builder = Glide.with(context)
                    .asBitmap();
            builder.apply(new RequestOptions());
            builder.load(uri);
            // Requests a square bound of targetSize by targetSize pixels; the get() call that
            // follows blocks the current thread until Glide finishes or fails.
            FutureTarget<Bitmap> futureTarget = builder.submit(targetSize, targetSize);
            Bitmap bmp = futureTarget.get();
            return bmp;
        }catch(Exception e){
            return null;
        }
    }

}
