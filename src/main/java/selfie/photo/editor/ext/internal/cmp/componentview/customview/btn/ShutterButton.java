/*
 * Button with a camera background that registers itself as its own click listener and passes each
 * click on to the listener the caller supplied.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.customview.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import selfie.photo.editor.R;

public class ShutterButton extends AppCompatButton implements View.OnClickListener {
    View.OnClickListener clickListener;

    public ShutterButton(@NonNull Context context) {
        this(context, null);
    }

    public ShutterButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShutterButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.ic_photo_camera);
    }

    @Override
    public void onClick(View v) {
        // Only reached while a non-null listener is stored, because setOnClickListener unregisters
        // this view when given null.
        clickListener.onClick(v);
    }


    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Passing null removes the click handler completely, so onClick never runs with a null
        // clickListener.
        super.setOnClickListener(l == null ? null : this);
        this.clickListener = l;
    }
}
