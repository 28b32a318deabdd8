/*
 * Reports whether the device has a connected Wi-Fi or mobile data network by asking the system
 * ConnectivityManager about each of those two network types; no other network type is consulted.
 */
package selfie.photo.editor.assetsstore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {

    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A network type the device lacks yields null
        if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                || (mNetworkInfo != null && mNetworkInfo.isConnected())){
            return true;
        }
        // Also reached when both types exist but neither is connected.
        return false;
    }
}
