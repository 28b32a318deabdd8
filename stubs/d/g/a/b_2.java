/*
 * Stand-in for the help centre and contact SDK that the drawer's Help and Contact us entries call
 * (unidentified; it can't be had here). Help shows a plain dialog; Contact us hands a feedback
 * e-mail, with the user's tags, to a mail app, for the result 11212 that MainActivity answers.
 */
package d.g.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

public class b_2 {

    public static final int REQUEST_CONTACT = 11212;
    private final List<String> tags;
    private final String appName;

    public b_2(Context context, List<String> tags, String appName) {
        this.tags = tags;
        this.appName = appName;
    }

    /** Help centre. */
    public static void a(Activity activity, String appName) {
        new AlertDialog.Builder(activity).setTitle(appName).setMessage("Help centre").setPositiveButton(android.R.string.ok, null).show();
    }

    /** Contact form. */
    public void a(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join(", ", tags));
        try {
            activity.startActivityForResult(intent, REQUEST_CONTACT);
        } catch (ActivityNotFoundException e) {
            a(activity, appName);
        }
    }
}
