package selfie.photo.editor.ext.internal.cmp.componentview.detail;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import selfie.photo.editor.R;

/**
 * Opens the colour chooser over the editor; the editor hands the picked colour to its
 * ColorChangeListener.
 */
public class ColorPickerLauncher {

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

    public static <T extends FragmentActivity & ColorChooserDialog.ColorCallback> void launch(T activity, int color) {
        new ColorChooserDialog.Builder(activity, R.string.color).preselect(color).show(activity);
    }
}
