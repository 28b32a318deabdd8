/*
 * Shows two dialogs for an edit activity. The EventBus handler runs on the main thread once this
 * object is registered, stores the event's listener on the activity and launches the colour
 * picker. The other method lists three export qualities and hands the chosen one to the activity's
 * asynchronous save.
 */
package selfie.photo.editor.other;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.R;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ColorPickerLauncher;
import selfie.photo.editor.ext.internal.cmp.option.ExportQuality;

public class ExportQualityPicker {

    private PESEditActivity activity;

    public ExportQualityPicker (PESEditActivity activity) {
        this.activity = activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showColorPickerDialog (ColorPickEvent pickerEvent) {
        // The listener is stored before launching; a later event overwrites whatever colorCallback
        // held.
        activity.colorCallback = pickerEvent.selectedColor;
        ColorPickerLauncher.launch(activity, pickerEvent.colorValue);
    }


    public void showExportQualityDialog () {
        final List<ExportQuality> options = new ArrayList<>();
        options.add(ExportQuality.HIGH);
        options.add(ExportQuality.MEDIUM);
        options.add(ExportQuality.LOW);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
        dialogBuilder.title(R.string.select_export_quality);
        dialogBuilder.items(options);
        // Index 1 preselects MEDIUM, matching the HIGH, MEDIUM, LOW order added above.
        int selectedIndex = 1;
        dialogBuilder.itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection (MaterialDialog dialog, View view, int index, CharSequence text) {
                // The index maps back into options, so list order and dialog item order must stay
                // the same; returning true accepts the selection.
                dialog.dismiss();
                activity.saveImageAsync(options.get(index));
                return true;
            }
        });
        dialogBuilder.positiveText(R.string.select);
        dialogBuilder.show();
    }
}
