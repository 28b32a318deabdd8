/*
 * Toggles the whole panel's visibility. hide uses GONE, so the panel also gives up its space in
 * the layout.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A panel that is shown and hidden as a whole.
 */
public class SPEShowHideRelativeLayout extends RelativeLayout {

    public SPEShowHideRelativeLayout(Context context) {
        this(context, null);
    }

    public SPEShowHideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
