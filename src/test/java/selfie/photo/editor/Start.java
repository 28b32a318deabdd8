/*
 * Starts the app the way the launcher does and reports what comes up on standard output. It
 * resolves the activity for the launcher intent, builds it through setup and idles the main
 * looper. Then it walks the visible view tree with print and drains the activities the screen
 * started. Last, it draws the decor view into a bitmap and writes it as a PNG; if that fails it
 * prints the error instead, so the test still passes.
 */
package selfie.photo.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: what a phone's launcher does. Starts the manifest's launcher activity,
 * prints the views shown on its screen and the screens it started, and writes a picture of the
 * window where native graphics runs. Run it with
 * {@code mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(PESApp.getInstance().getPackageName());
        // The first match is taken; with no launcher activity, get(0) throws and the test fails.
        String name = PESApp.getInstance().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // asSubclass throws a ClassCastException if the resolved class isn't an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + name + ":");
        print(root, "  ");
        Intent next;
        // Each call removes one intent from the queue, so the loop prints every started screen
        // once, in order.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("Started: " + next.getComponent() + " " + next.getExtras());
        }
        try {
            // A zero width or height makes createBitmap throw; the catch below turns that into a
            // printed line too.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory.
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the window: " + file.getAbsolutePath());
        } catch (Throwable noNativeGraphics) {
            System.out.println("No picture: " + noNativeGraphics);
        }
    }

    static void print(View view, String indent) {
        // isShown is false when this view or any of its ancestors isn't visible, so hidden
        // subtrees are skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Views without an id have a negative id (View.NO_ID) and print no #name.
        String id = view.getId() > 0 ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // An id that isn't a resource entry, such as a generated one, makes the lookup throw;
            // that view prints like one without an id.
            return "";
        }
    }
}
