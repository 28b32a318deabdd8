/*
 * Lays out options in a horizontal row and scrolls a given entry to the middle. selectItem also
 * makes that entry the single selection when the adapter is a FastAdapter.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.util.List;

/**
 * Horizontal list of the editor's options; it scrolls a chosen entry to its middle.
 */
public class SPEHRecycler extends RecyclerView {

    public SPEHRecycler(Context context) {
        this(context, null);
    }

    public SPEHRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public int findPosition(IItem item, List<? extends IItem> items) {
        // Compares with the items' equals and returns -1 when the item is absent.
        return items.indexOf(item);
    }

    public void centerOnPosition(int position) {
        // A negative position, meaning the item was not found, does nothing, and so does any
        // layout manager other than LinearLayoutManager.
        if (position < 0 || !(getLayoutManager() instanceof LinearLayoutManager)) return;
        View child = getChildAt(0);
        // Assumes every entry is as wide as the first attached child. In a list 1080 wide with a
        // child 200 wide, the offset is 440, so the entry spans 440..640 around 540. With no
        // children the width is 0, and the entry's left edge lands mid-list.
        int childWidth = child != null ? child.getWidth() : 0;
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, (getWidth() - childWidth) / 2);
    }

    public void centerOnItem(IItem item, ItemAdapter items) {
        centerOnPosition(items.getAdapterPosition(item));
    }

    public void selectItem(IItem item, ItemAdapter items) {
        int position = items.getAdapterPosition(item);
        // Selection changes only for a found item; centering is still attempted, and a negative
        // position is ignored.
        if (getAdapter() instanceof FastAdapter && position >= 0) {
            ((FastAdapter) getAdapter()).deselect();
            ((FastAdapter) getAdapter()).select(position);
        }
        centerOnPosition(position);
    }
}
