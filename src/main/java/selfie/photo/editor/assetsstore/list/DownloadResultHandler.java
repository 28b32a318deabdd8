/*
 * Runs on the UI thread after DownloadTask and shows its result in the tapped row: a toast, the
 * progress bar hidden and the button shown again. Only a true result swaps in the select icon, so
 * a failed row keeps its download icon and can be tapped to retry.
 */
package selfie.photo.editor.assetsstore.list;

import android.view.View;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;
import selfie.photo.editor.R;

class DownloadResultHandler implements Continuation<Boolean, Object> {
  final DownloadClickListener listener;


  DownloadResultHandler(DownloadClickListener downloadClickListener) {
    this.listener = downloadClickListener;
  }

  @Override
  public Object then(Task<Boolean> abutton) {
    if (((Boolean) abutton.getResult()).booleanValue()) {
      Toast.makeText(this.listener.adapter.context, "Downloaded Successfull", Toast.LENGTH_SHORT).show();

      this.listener.holder.downloadButton.setImageResource(R.drawable.select);
      this.listener.holder.downloadProgress.setVisibility(View.GONE);
      this.listener.holder.downloadButton.setVisibility(View.VISIBLE);
    } else {
        Toast.makeText(this.listener.adapter.context, "Downloaded Not Successfull", Toast.LENGTH_SHORT).show();


      this.listener.holder.downloadProgress.setVisibility(View.GONE);
      this.listener.holder.downloadButton.setVisibility(View.VISIBLE);
    }
    // The click listener drops the task this continuation returns, so null is enough.
    return null;
  }
}
