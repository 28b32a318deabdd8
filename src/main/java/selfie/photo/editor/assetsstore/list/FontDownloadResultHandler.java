/*
 * Updates the tapped font row on the UI thread after FontDownloadTask: a toast, the progress bar
 * hidden and the button shown again. Only a true result swaps in the select icon; on false the
 * download icon stays, so the row can be tapped again.
 */
package selfie.photo.editor.assetsstore.list;

import android.view.View;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;
import selfie.photo.editor.R;

class FontDownloadResultHandler implements Continuation<Boolean, Object> {
  final FontDownloadClickListener listener;


  FontDownloadResultHandler(FontDownloadClickListener fontDownloadClickListener) {
    this.listener = fontDownloadClickListener;
  }

  @Override
  public Object then(Task<Boolean> abutton) {
    if (abutton.getResult().booleanValue()) {
      Toast.makeText(this.listener.adapter.context, "Downloaded Successfull", Toast.LENGTH_SHORT).show();

      // The button is shown again before its icon changes; the icon and visibility are
      // independent, so this order does not change what ends up on screen.
      this.listener.holder.downloadButton.setVisibility(View.VISIBLE);
      this.listener.holder.downloadButton.setImageResource(R.drawable.select);
      this.listener.holder.downloadProgress.setVisibility(View.GONE);
    } else {
      Toast.makeText(this.listener.adapter.context, "Downloaded Not Successfull", Toast.LENGTH_SHORT).show();
      this.listener.holder.downloadProgress.setVisibility(View.GONE);
      this.listener.holder.downloadButton.setVisibility(View.VISIBLE);
     }

    return null;
  }
}
