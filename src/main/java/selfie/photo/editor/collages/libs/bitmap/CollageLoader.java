/*
 * Loads the images for a collage grid on a background thread and returns them as one list.
 * LoadTask fetches each URI through Glide, fills the remaining slots with the default collage
 * icon, and posts the finished list to the thread that created the loader. onStart2 and onError
 * are called directly on the worker thread.
 */
package selfie.photo.editor.collages.libs.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;

public class CollageLoader {

  private Context context;
  private List<Uri> uris;
  private int size;
  private Callback callback;
  private final Handler handler = new Handler();

  public CollageLoader(Context context, List<Uri> uris, int size) {
    this.context = context;
    this.uris = uris;
    this.size = size;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void load() {
    Thread thread = new Thread(new LoadTask());
    thread.start();
  }

  class LoadTask implements Runnable {

    @Override public void run() {
      try {
        if (callback != null) {
          callback.onStart2();
        }

        final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

        // Always builds 15 bitmaps. Slot id uses uris.get(id - 1) when that URI exists and the
        // icon otherwise, so with 3 URIs slots 1 to 3 are photos and 4 to 15 are icons; URIs after
        // the 15th are ignored.
        for (int id = 1; id < 16; id++) {
          if (id <= uris.size()) {
            Uri uri = uris.get(id - 1);

            RequestBuilder<Bitmap> glide = Glide.with(context).asBitmap();
            RequestOptions o = new RequestOptions();
            glide.apply(o);
            glide.load(uri.toString());
            // get() blocks until Glide finishes, so one failed image throws, drops the whole batch
            // and leads to onError.
            bitmaps.add(glide.submit(size, size).get());
          } else {
            // Empty slots get the default collage icon
            RequestBuilder<Bitmap> glide = Glide.with(context).asBitmap();
            RequestOptions o = new RequestOptions().centerInside();
            glide.apply(o);
            glide.load(R.drawable.default_collage_icon);
            bitmaps.add(glide.submit(size, size).get());
          }
        }

        handler.post(new Runnable() {
          @Override public void run() {
            if (callback != null && bitmaps != null) {
              callback.onLoaded(bitmaps);
            }
          }
        });
      } catch (Exception e) {
        if (callback != null) {
          callback.onError();
        }
      }
    }
  }

  public interface Callback {

    void onStart2();

    void onLoaded(List<Bitmap> bitmaps);

    void onError();
  }
}
