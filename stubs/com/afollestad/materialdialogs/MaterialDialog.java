// Stands in for Material Dialogs 0.9.x's MaterialDialog (com.afollestad:material-dialogs), whose
// support-library dependencies are not served here: the members the app calls, over
// android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Collection;

public class MaterialDialog {
    private final AlertDialog dialog;
    private final Context context;
    private final ProgressBar progressBar;

    private MaterialDialog(Builder builder) {
        context = builder.context;
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (builder.title != null) b.setTitle(builder.title);
        if (builder.content != null) b.setMessage(builder.content);
        b.setCancelable(builder.cancelable);
        if (builder.items != null) {
            b.setSingleChoiceItems(builder.items, builder.selectedIndex, (d, which) -> {
                builder.selectedIndex = which;
                // With no positive button, Material Dialogs by default dismisses the dialog once
                // an item is picked; this stub calls the callback but leaves the dialog open.
                if (builder.positiveText == null && builder.singleChoiceCallback != null)
                    builder.singleChoiceCallback.onSelection(this, null, which, builder.items[which]);
            });
        }
        if (builder.positiveText != null) b.setPositiveButton(builder.positiveText, null);
        if (builder.negativeText != null) b.setNegativeButton(builder.negativeText, null);
        if (builder.progressMax >= 0) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(builder.indeterminate);
            progressBar.setMax(builder.progressMax);
            b.setView(progressBar);
        } else {
            progressBar = null;
        }
        dialog = b.create();
        dialog.setOnShowListener(d -> {
            View positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positive != null) positive.setOnClickListener(v -> {
                if (builder.onPositive != null) builder.onPositive.onClick(this, DialogAction.POSITIVE);
                if (builder.singleChoiceCallback != null && builder.selectedIndex >= 0)
                    builder.singleChoiceCallback.onSelection(this, v, builder.selectedIndex,
                            builder.items[builder.selectedIndex]);
                dismiss();
            });
            View negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negative != null) negative.setOnClickListener(v -> {
                if (builder.onNegative != null) builder.onNegative.onClick(this, DialogAction.NEGATIVE);
                dismiss();
            });
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setContent(int contentRes) {
        dialog.setMessage(context.getText(contentRes));
    }

    public void setProgress(int progress) {
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public void setMaxProgress(int max) {
        if (progressBar != null) progressBar.setMax(max);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private boolean cancelable = true;
        private boolean indeterminate;
        private int progressMax = -1;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private ListCallbackSingleChoice singleChoiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder positiveText(int res) {
            positiveText = context.getText(res);
            return this;
        }

        public Builder negativeText(int res) {
            negativeText = context.getText(res);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder items(Collection<?> collection) {
            items = new CharSequence[collection.size()];
            int i = 0;
            for (Object o : collection) items[i++] = String.valueOf(o);
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        /**
         * showMinMax is ignored in this stub, unlike Material Dialogs, which shows min/max labels
         * under the bar when it is true.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.indeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
