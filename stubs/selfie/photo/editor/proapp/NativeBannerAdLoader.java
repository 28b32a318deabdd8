/*
 * Stand-in for the app's native banner ad (Facebook Audience Network), which can't be had here:
 * no banner loads, so its container stays hidden.
 */
package selfie.photo.editor.proapp;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class NativeBannerAdLoader {

    public void showBannerAd(Context context, LinearLayout container) {
        container.setVisibility(View.GONE);
    }
}
