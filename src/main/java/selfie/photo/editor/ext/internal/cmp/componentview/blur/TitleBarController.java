/*
 * Manages the tool row of the effect panel's title bar. getToolAdapter builds the adapter on its
 * first call, fills it with erase and compare items and returns the same adapter on later calls.
 * Holding the compare item posts ToggleState(true) on the host's event bus, and releasing or
 * cancelling posts ToggleState(false). getToolAdapter must be called before showCompareOnly,
 * showEraseAndCompare or getToolList, since toolData and toolList stay null until then.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.blur;

import com.mikepenz.fastadapter.FastAdapter;
import android.view.MotionEvent;
import android.view.View;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.componentview.customview.SPEHRecycler;
import selfie.photo.editor.ext.internal.cmp.item.HeaderItem;
import selfie.photo.editor.ext.internal.cmp.item.IconItem;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.ToggleState;
import selfie.photo.editor.util.TipHelper;

public class TitleBarController {

    SPEHRecycler toolList;
    com.mikepenz.fastadapter.adapters.ItemAdapter toolData;
    FastAdapter toolAdapter;
    View view;
    StateHandler host;

    public TitleBarController(View view, StateHandler host) {
        this.view = view;
        this.host = host;
    }

    /**
     * Replaces the row with the compare item alone.
     */
    public void showCompareOnly() {
        List<HeaderItem> items = new ArrayList<>();
        items.add(new HeaderItem(ToolAction.AFTER_BEFORE));
        toolData.clear();
        toolData.add(items);
    }

    public FastAdapter getToolAdapter() {
        // Setup runs once; later calls return the cached adapter without adding items again.
        if (toolAdapter != null) return toolAdapter;
        toolList = (SPEHRecycler) view.findViewById(R.id.titlebar_tool_list);
        toolData = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        toolAdapter = FastAdapter.with(toolData);
        toolList.setAdapter(toolAdapter);
        toolAdapter.withSelectable(false);

        toolAdapter.withOnTouchListener(new com.mikepenz.fastadapter.listeners.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event, com.mikepenz.fastadapter.IAdapter adapter, com.mikepenz.fastadapter.IItem item, int position) {
                // Only the compare item reacts to touches; returning false leaves the events of
                // other items to normal handling.
                if ((ToolAction) ((HeaderItem) item).header != ToolAction.AFTER_BEFORE) return false;

                // holding the compare button shows the original image
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true on ACTION_DOWN keeps the gesture, so the matching UP or
                        // CANCEL arrives here and turns the toggle back off.
                        host.getEventBus().post(new ToggleState(true));
                        // The tip is anchored at the compare item's current position, as found by
                        // findToolIndex.
                        TipHelper.showTip(toolList, findToolIndex(ToolAction.AFTER_BEFORE), R.string.long_press_info, "COMPARE_IMAGE_SUB_TOOL");

                        return true;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        host.getEventBus().post(new ToggleState(false));
                        return true;


                }
                return false;


            }


        });
        // Fills the default row, so ERASE sits at index 0 and compare at index 1.
        showEraseAndCompare();
        return toolAdapter;
    }

    public SPEHRecycler getToolList() {
        return toolList;
    }

    public void showEraseAndCompare() {
        List<HeaderItem> items = new ArrayList<>();
        items.add(new HeaderItem(ToolAction.ERASE));
        items.add(new HeaderItem(ToolAction.AFTER_BEFORE));

        toolData.clear();
        toolData.add(items);
    }

    /**
     * Linear scan of the current items by header; returns -1 when no item matches or when the scan
     * throws, for example on an item that is not a HeaderItem.
     */
    private int findToolIndex(ToolAction action) {
        try {
            List list = toolData.getAdapterItems();
            for (int i = 0; i < list.size(); i++) {
                if (((HeaderItem) list.get(i)).header == action)
                    return i;
            }

        } catch (Exception ignore) {

        }
        return -1;
    }

    /**
     * Each action supplies its name string resource and icon to IconItem through IconProvider.
     */
    public enum ToolAction implements IconItem.IconProvider {
        ERASE(R.string.erase, CommunityMaterial.Icon.cmd_eraser),
        AFTER_BEFORE(R.string.compare, CommunityMaterial.Icon.cmd_compare);

        public int nameRes;
        public CommunityMaterial.Icon icon;

        private ToolAction(int nameRes, CommunityMaterial.Icon icon) {
            this.nameRes = nameRes;
            this.icon = icon;
        }

        @Override
        public CommunityMaterial.Icon getIcon() {
            return icon;
        }

        @Override
        public int getName() {
            return nameRes;
        }
    }
}
