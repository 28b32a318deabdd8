/*
 * Hosts a content fragment, named by class in the arguments, inside a dialog whose header buttons
 * forward to that fragment; the fragment answers through the TextEditHost methods. Builder packs
 * the button setup and the content class into the arguments Bundle and keeps the two listeners as
 * fields. onCreateView wires the buttons, then onViewCreated adds the content that the buttons
 * reach through getContent. onSave hands the result on and closes, and every dismissal then
 * reaches the dismiss listener.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import selfie.photo.editor.R;

/**
 * A dialog that hosts one edit screen (a fragment implementing the package's TextEditListener):
 * its title bar has close, home and confirm buttons, and the screen reports back through
 * TextEditHost.
 */
public class ComponentDialog extends AppCompatDialogFragment implements TextEditHost {

    /** Receives the Bundle an edit screen saves. */
    public interface TextEditListener {
        /**
         * Called from onSave with the content's Bundle, just before the dialog closes.
         */
        void onTextEdited(Bundle bundle);
    }

    /** Told when the dialog goes away. */
    public interface TextEditDismissListener {
        /**
         * Called from onDismiss, so it also runs for back presses and outside touches when the
         * dialog is cancelable.
         */
        void onDialogDismiss();
    }

    private TextEditListener textEditListener;
    private TextEditDismissListener dismissListener;
    /**
     * Kept so setConfirmEnabled can reach the button; null until onCreateView runs.
     */
    private Button confirmButton;

    public void setTextEditListener(TextEditListener textEditListener) {
        this.textEditListener = textEditListener;
    }

    public void setDismissListener(TextEditDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Casts to the package-level TextEditListener, not the nested interface. The result is null
     * before onViewCreated adds the content.
     */
    private selfie.photo.editor.ext.internal.cmp.componentview.detail.TextEditListener getContent() {
        return (selfie.photo.editor.ext.internal.cmp.componentview.detail.TextEditListener) getChildFragmentManager().findFragmentById(R.id.dialog_content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pes_component_dialog, container, false);
        // Needs the Bundle set by Builder.build.
        Bundle args = getArguments();
        view.findViewById(R.id.dialog_header).setVisibility(args.getBoolean("showHeader", true) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(args.getInt("title"));
        Button homeButton = view.findViewById(R.id.dialog_home);
        // showHome defaults to false, while showHeader and showClose default to true. A homeText
        // of 0 keeps the layout's own label.
        homeButton.setVisibility(args.getBoolean("showHome") ? View.VISIBLE : View.GONE);
        if (args.getInt("homeText") != 0) {
            homeButton.setText(args.getInt("homeText"));
        }
        // Home and confirm both ask the content to finish; the dialog itself does not close here.
        homeButton.setOnClickListener(v -> getContent().onDone(this));
        confirmButton = view.findViewById(R.id.dialog_positive);
        // A positive string resource of 0, meaning never set, hides the confirm button.
        confirmButton.setVisibility(args.getInt("positive") != 0 ? View.VISIBLE : View.GONE);
        if (args.getInt("positive") != 0) {
            confirmButton.setText(args.getInt("positive"));
        }
        confirmButton.setOnClickListener(v -> getContent().onDone(this));
        View closeButton = view.findViewById(R.id.dialog_close);
        closeButton.setVisibility(args.getBoolean("showClose", true) ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(v -> {
            // If onCancel returns true, the dialog stays open; if it returns false, the dialog
            // closes.
            if (!getContent().onCancel(this)) {
                close();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment content = getChildFragmentManager().findFragmentById(R.id.dialog_content);
        // After recreation the child fragment manager has already restored the content, so the
        // content is created only the first time. The listener is set in both branches because a
        // restored fragment is a new object.
        if (content == null) {
            Bundle args = getArguments();
            // The FragmentFactory builds the content from its class name, which by default needs a
            // public no-argument constructor.
            content = getChildFragmentManager().getFragmentFactory().instantiate(requireContext().getClassLoader(), args.getString("content"));
            content.setArguments(args.getBundle("contentArgs"));
            ((selfie.photo.editor.ext.internal.cmp.componentview.detail.TextEditListener) content).setListener(this);
            // commitNow adds the fragment at once, so getContent finds it as soon as this method
            // returns.
            getChildFragmentManager().beginTransaction().add(R.id.dialog_content, content).commitNow();
        } else {
            ((selfie.photo.editor.ext.internal.cmp.componentview.detail.TextEditListener) content).setListener(this);
        }
    }

    public void close() {
        // Allows dismissing even after the host's state has been saved, where a plain dismiss
        // would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
    }

    @Override
    public void onAction(int action, Bundle extras) {
    }

    @Override
    public void onClose() {
        close();
    }

    @Override
    public void onSave(Bundle result) {
        if (textEditListener != null) {
            textEditListener.onTextEdited(result);
        }
        // The result goes out before closing, so the edit listener runs before the dismiss
        // listener.
        close();
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        // Calls made before the view exists are dropped, not remembered.
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    public static class Builder {
        private final Bundle args = new Bundle();
        private TextEditListener textEditListener;
        private TextEditDismissListener dismissListener;

        public Builder(Context context) {
        }

        public void setTitle(int title) {
            args.putInt("title", title);
        }

        public void setHomeText(int homeText) {
            args.putInt("homeText", homeText);
        }

        public void setShowHomeButton(boolean show) {
            args.putBoolean("showHome", show);
        }

        public void setShowCloseButton(boolean show) {
            args.putBoolean("showClose", show);
        }

        public void setPositiveButton(int positive) {
            args.putInt("positive", positive);
        }

        public void setCancelable(boolean cancelable) {
            args.putBoolean("cancelable", cancelable);
        }

        public void setShowHeader(boolean show) {
            args.putBoolean("showHeader", show);
        }

        public void setTextEditListener(TextEditListener textEditListener) {
            this.textEditListener = textEditListener;
        }

        public void setDismissListener(TextEditDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        public void setContent(Class<? extends Fragment> content, Bundle contentArgs) {
            args.putString("content", content.getName());
            args.putBundle("contentArgs", contentArgs);
        }

        public ComponentDialog build() {
            ComponentDialog dialog = new ComponentDialog();
            dialog.setArguments(args);
            // Cancelable defaults to true.
            dialog.setCancelable(args.getBoolean("cancelable", true));
            dialog.setTextEditListener(textEditListener);
            dialog.setDismissListener(dismissListener);
            return dialog;
        }
    }
}
