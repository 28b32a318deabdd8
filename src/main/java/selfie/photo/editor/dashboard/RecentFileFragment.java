/*
 * Shows the images recorded in ImageDatabase as a grid of cards under date headers. It also offers
 * toolbar actions for sorting, grouping and selection, a multi-select mode for sharing or deleting
 * several images, and a per-image bottom sheet. onCreateView builds the views and the FastAdapter,
 * registers the click, long-click and overflow hooks, and fills itemList from buildItems.
 * buildItems asks getImageFolders for the group labels, then getImagesInFolder for the rows of
 * each label. The sort and group dialogs write query fragments into preferences and call
 * refreshItems, which rebuilds the whole list from the database. clickEnabled and actionMode are
 * shared between startSelectionMode and ActionModeCallback.onDestroyActionMode.
 */
package selfie.photo.editor.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.fastadapter_extensions.ActionModeHelper;
import com.mikepenz.materialize.holder.DimenHolder;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;

import com.google.android.material.appbar.AppBarLayout;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.activity.MainActivity;
import selfie.photo.editor.adapter.HeaderItem;
import selfie.photo.editor.adapter.RecentImageItem;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ComponentDialog;
import selfie.photo.editor.ext.internal.cmp.componentview.detail.ImagePropertiesFragment;
import selfie.photo.editor.helper.IntentHelper;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.i.DrawerItem;
import selfie.photo.editor.i.Label;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.storage.ImageDatabase;
import selfie.photo.editor.storage.PreferenceStore;

public class RecentFileFragment extends Fragment {

    public RecyclerView recyclerView;
    public FastAdapter adapter;
    public ItemAdapter itemList;
    /**
     * Mode returned by selectionHelper.onLongClick; it stays null when no selection mode is
     * running and is reset to null in onDestroyActionMode.
     */
    public ActionMode actionMode;
    public LinearLayout emptyView;
    /**
     * Set to false by startSelectionMode and back to true by onDestroyActionMode; the overflow
     * hook opens the bottom sheet only while it is true.
     */
    public boolean clickEnabled = true;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    /**
     * Used as the fragment-manager tag when openImage shows the properties dialog.
     */
    public String tag = "RecentFileFragment";
    private ActionModeHelper selectionHelper;
    /**
     * Holds the last properties dialog built by openImage.
     */
    private ComponentDialog dialog;

    // number of grid columns that fit the screen width
    private int calculateColumnCount(){
        // Integer division truncates, e.g. a 1080 px screen with 300 px cards gives 1080/300 = 3
        // columns (3.6 rounded down).
        int width = DimenHolder.fromResource(R.dimen.recent_image_width).asPixel(PESApp.getInstance());
        int screen_width = AppUtils.getScreenWidth();
        int columns = screen_width/width;

        return columns;
    }

    public List<Label> getImageFolders(){
        return ImageDatabase.getInstance(getContext()).getImageDates();
    }

    public void refreshItems(){
        // Clears and refills rather than diffing, so every header and card is rebuilt from fresh
        // queries; itemList, adapter and emptyView must already exist, which means onCreateView
        // has run.
        itemList.clear();
        itemList.add(buildItems());
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }


    public void updateEmptyView(){
        // Queries the group labels again, independently of buildItems, and shows the empty view
        // when there are no groups at all.
        if (getImageFolders().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showGroupByDialog(){
        // The stored mode is the index of the pre-checked radio item, so it must follow the order
        // of groupingModes: 0 day, 1 month, 2 year.
        int grouping_mode = AppUtils.getGroupingMode(getContext());

        String[] groupingModes = {getString(R.string.group_by_data),
                getString(R.string.group_by_month), getString(R.string.group_by_year)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.group_by);

        builder.setSingleChoiceItems(groupingModes, grouping_mode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int position = i;

                PreferenceStore prefs = AppUtils.getPrefs(getContext());

                switch (position){
                    case 0:
                        // Each choice stores an SQLite strftime expression that cuts create_date
                        // to day, month or year; refreshItems then re-queries so the new grouping
                        // shows at once.
                        prefs.putString("RECENT_IMAGE_GROUPING"," strftime ('%Y-%m-%d', create_date) ");
                        break;
                    case 1:
                        prefs.putString("RECENT_IMAGE_GROUPING"," strftime ('%Y-%m', create_date) ");
                        break;
                    case 2:
                        prefs.putString("RECENT_IMAGE_GROUPING"," strftime ('%Y', create_date) ");
                        break;
                }

                refreshItems();

                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void showSortDialog(){
        // The pre-checked index follows sortingModes: 0 ascending, 1 descending.
        int sort_mode = AppUtils.getSortingOrder(getContext());

        String[] sortingModes = new String[]{
                getString(R.string.sort_ascending),
                getString(R.string.sort_by_descending)
        };

        AlertDialog.Builder sortDialog = new AlertDialog.Builder(getContext());
        sortDialog.setTitle(R.string.sort_by);

        sortDialog.setSingleChoiceItems(sortingModes, sort_mode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selection) {

                int sortingMode = selection;

                PreferenceStore prefs = AppUtils.getPrefs(getContext());

                switch (sortingMode) {
                    case 0:
                        // Both keys are always written together with the same direction: one
                        // orders by selected_date and the other by create_date, so the two
                        // orderings never disagree.
                        prefs.putString("RECENT_IMAGE_SORTING", " ORDER BY selected_date  ASC");
                        prefs.putString("RECENT_SORTING"," ORDER BY create_date ASC");
                        break;
                    case 1:
                        prefs.putString("RECENT_IMAGE_SORTING", " ORDER BY selected_date DESC");
                        prefs.putString("RECENT_SORTING"," ORDER BY create_date DESC");
                        break;
                }

                refreshItems();

                dialogInterface.dismiss();
            }});

        AlertDialog dialog = sortDialog.create();
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Toolbar clicks are routed through handleMenuItem by the listener below.
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.pes_recent_layout, container, false);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        ImageView empytImageView = (ImageView) rootView.findViewById(R.id.empty_image_view);
        empytImageView.setImageDrawable(IconFactory.createGreyIconSized(CommunityMaterial.Icon.cmd_file_image,100));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_image_view);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.recent_file);
        toolbar.setNavigationIcon(IconFactory.createCompactIcon(CommunityMaterial.Icon.cmd_menu));
        toolbar.inflateMenu(R.menu.recent_image_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                handleMenuItem(menuItem);
                // Returns false whatever handleMenuItem reports, so the result of handleMenuItem
                // is not used here.
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the host to MainActivity to reach its drawer, so this fragment must be
                // hosted there.
                if(getActivity() != null) {
                    ((MainActivity)getActivity()).navigationController.drawer.openDrawer();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(getActivity() != null) {
                // The top margin equals the status bar height, which keeps the app bar below the
                // translucent status bar set on the next line.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.appBarLayout.getLayoutParams();
                mlp.topMargin = AppUtils.getStatusBarHeight(getActivity());
                AppUtils.setTranslucentStatusBar(getActivity());
                int color = ContextCompat.getColor(getActivity(), R.color.primary_dark);

                AppUtils.setStatusBarColor2(getActivity(), color);
            }
        }

        int column_span = calculateColumnCount();


        GridLayoutManager layManager = new GridLayoutManager(getActivity(),column_span);

        recyclerView.setLayoutManager(layManager);

        itemList = new ItemAdapter<>();

        // itemList is the single source of rows; the same adapter is handed to the span lookup,
        // the selection helper and the RecyclerView.
        adapter = FastAdapter.with(itemList);
        adapter.withSelectable(true);

        updateEmptyView();

        // headers take the whole row, images one column
        layManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 columns, a header returns 3 and fills its row, while each image card
                // returns 1, so three cards share a row.
                int viewType = adapter.getItemViewType(position);

                switch (viewType) {
                    case R.id.img_card_view:
                        return 1;
                    case R.id.header_id:
                        return column_span;
                    default:
                        return -1;
                }
            }
        });

        // The helper opens the selection action bar from recent_image_select_menu and sends its
        // actions to ActionModeCallback.
        selectionHelper = new ActionModeHelper(adapter, R.menu.recent_image_select_menu, new ActionModeCallback());

        recyclerView.setAdapter(adapter);

        // Rows are added after the adapter is attached to the RecyclerView, so the first fill goes
        // straight to the visible grid.
        itemList.add(buildItems());

        adapter.withMultiSelect(true);
        adapter.withSelectOnLongClick(true);
        adapter.withSelectWithItemUpdate(true);
        adapter.withAllowDeselection(true);

        // Runs before the normal click listener. While selection is active the helper toggles the
        // item and may consume the click; a null result counts as not handled.
        adapter.withOnPreClickListener(new OnClickListener<RecentImageItem>(){
            @Override
            public boolean onClick(View view, IAdapter<RecentImageItem> itemView, RecentImageItem item, int position) {

                Boolean handled = selectionHelper.onClick(item);

                return handled != null ? handled : false;
            }
        });

        adapter.withOnClickListener(new OnClickListener<RecentImageItem>() {
            @Override
            public boolean onClick(View view, IAdapter<RecentImageItem> itemView, RecentImageItem item, int position) {

                // Inside selection mode a tap only updates the title with the new count, e.g.
                // three selected gives "3 " plus the item_selected text; outside it the image
                // opens in a viewer.
                if (selectionHelper.getActionMode() != null) {
                    String tittle = adapter.getSelectedItems().size() + " " +
                            ResourceHelper.getString(R.string.item_selected);

                    selectionHelper.getActionMode().setTitle(tittle);
                } else {
                    IntentHelper.viewImage(item.imagePath, getContext());
                }

                return false;
            }
        });
        adapter.withEventHook(new ClickEventHook<RecentImageItem>() {
            @Override
            public View onBind(RecyclerView.ViewHolder holder) {
                // Only image view holders expose the overflow container; for headers it returns
                // null, so no click hook is bound to them.
                if(holder instanceof RecentImageItem.RecentImageViewHolder) {
                    return ((RecentImageItem.RecentImageViewHolder) holder).overflowContainer;
                }
                return null;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<RecentImageItem> fastAdapter, RecentImageItem item) {
                //show the menu only while no selection is running
                if(clickEnabled) {
                    showItemMenu(item, position);
                }
            }
        });


        adapter.withOnLongClickListener(new OnLongClickListener<RecentImageItem>() {
            @Override
            public boolean onLongClick(View view, IAdapter<RecentImageItem> itemView, RecentImageItem item, int position) {

                //start the CAB using the click method here
                startSelectionMode(position);

                //we consume the event while the action mode is active
                return actionMode != null;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Closes the shared static database instance and clears the field, so the next
            // database access does not reuse a closed instance; any exception goes to
            // ErrorReporter.
            if(ImageDatabase.instance != null) {
                ImageDatabase.instance.close();
                ImageDatabase.instance = null;
            }

        } catch (Exception e){
            ErrorReporter.describe(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the adapter to the bundle
        adapter.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void shareImage(RecentImageItem item){


        // Shares a one-element list and passes the image's file name as the third argument; the
        // batch share in shareImages passes "" instead.
        DrawerItem img = toImageInfo(item);

        List<DrawerItem> items = new ArrayList<DrawerItem>();
        items.add(img);

        File source = new File(img.getDescription());

        String name = source.getName();

        AppUtils.shareImages(getContext(),items,name);
    }

    private boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.sort_by) {
            showSortDialog();
            return true;
        }
        if (id == R.id.grope_by) {
            showGroupByDialog();
            return true;
        }

        // Position 1 is the first entry after the first header in buildItems' order, so selection
        // begins on the first card; nothing happens when there are no groups.
        if (id == R.id.selection_mode) {
            if(getImageFolders().size() > 0) {
                startSelectionMode(1);
            }
            return true;

        }

        // Any other id falls back to the fragment's default handling.
        return super.onOptionsItemSelected(item);
    }

    public void startSelectionMode(int position){
        actionMode = selectionHelper.onLongClick((AppCompatActivity)getActivity(),position);
        // clickEnabled is cleared even when the helper returns null, while the title is set only
        // when a mode was started.
        clickEnabled = false;

        if(actionMode != null) {
            String title = adapter.getSelectedItems().size() + " " + ResourceHelper.getString(R.string.item_selected);
            actionMode.setTitle(title);
        }
    }



    /**
     * Handles the selection-mode actions. Share and delete act on every entry the adapter returns
     * from getSelectedItems().
     */
    class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu is never changed after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Consumes the action without doing anything once the fragment is detached.
            if(getActivity() == null){
                return true;
            }

            // The selected rows are copied to DrawerItems before the mode is finished, because
            // finishing deselects them in onDestroyActionMode.
            List<DrawerItem> items = new ArrayList<DrawerItem>();

            for(Object itemImage : adapter.getSelectedItems()){
                items.add(toImageInfo((RecentImageItem) itemImage));
            }

            int selection = item.getItemId();

            switch (selection)
            {
                case R.id.share:
                    shareImages(items);
                    mode.finish();
                    return true;

                case R.id.delete:
                    // deleteImages only opens a confirmation dialog; finishing the mode right away
                    // clears the selection, but the copied list keeps the images to delete.
                    deleteImages(items,true);
                    mode.finish();
                    return true;

                default:
                    return true;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Replaces the menu icons with white icon-font drawables for the action bar.
            menu.findItem(R.id.share).setIcon(IconFactory.createWhiteIcon(
                    CommunityMaterial.Icon.cmd_share));
            menu.findItem(R.id.delete).setIcon(IconFactory.createWhiteIcon(
                    CommunityMaterial.Icon.cmd_delete));
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Undoes startSelectionMode: it re-enables the overflow menu, clears every selection
            // and drops the stored mode.
            clickEnabled = true;
            adapter.deselect();
            actionMode = null;
            mode.finish();
        }
    }

    public List<AbstractItem> buildItems(){

        // Produces a flat list where each group header is followed by its image cards, e.g. groups
        // with 2 and 3 images give header, card, card, header, card, card, card (7 rows).
        List<Label> folders = getImageFolders();
        List<AbstractItem> items = new ArrayList<AbstractItem>();

        for (Label dairyItem : folders){
            HeaderItem header = new HeaderItem();

            String day = dairyItem.getText();

            header.title = AppUtils.formatGroupDate(day);

            // The count comes from this first query and the cards from a second query of the same
            // label further down, so each group costs two database queries.
            List<DrawerItem> imageItems  = getImagesInFolder(dairyItem.getText());
            int imageCount = imageItems.size();

            String imageCountText = imageCount + " " + getString(R.string.photos);
            header.photoSize = imageCountText;

            items.add(header);

            for (DrawerItem item : getImagesInFolder(dairyItem.getText())){

                RecentImageItem iItem = new RecentImageItem();
                // A row's description is the file path, its identifier the image id, its tag the
                // raw timestamp, which is formatted for display, and its name the display name.
                iItem.imagePath = item.getDescription();
                iItem.imageId = item.getIdentifier();

                String formateDate = AppUtils.formatTimestamp(item.getTag());
                iItem.imageDate = formateDate;
                iItem.imageName = item.getName();

                File imageFile = new File(item.getDescription());

                // File.length returns 0 for a missing file, so a deleted file shows a zero size
                // rather than failing.
                String size = Formatter.formatFileSize(getActivity(), imageFile.length());
                iItem.imageSize = size;

                items.add(iItem);
            }
        }

        return items;
    }

    public List<DrawerItem> getImagesInFolder(String date){
        // Uses the group label text from getImageFolders as the filter for the image query.
        return ImageDatabase.getInstance(getContext()).queryImagesWhere(date);
    }

    // bottom sheet with share, delete and property actions for one image
    @SuppressLint("RestrictedApi")
    private void showItemMenu(final RecentImageItem item, int position) {
        // The adapter position is captured for deleteImage, which removes the row at that index.
        final int pos = position;

        MenuBuilder menu = new MenuBuilder(PESApp.getInstance());
        new SupportMenuInflater(PESApp.getInstance()).inflate(R.menu.recent_image_bottom_menu, menu);
        MenuItem itemHeader = menu.findItem(R.id.first_section);
        // The section header shows the image name above the share, delete and property actions.
        itemHeader.setTitle(item.imageName);
        MenuItem shareItem = menu.findItem(R.id.share);
        shareItem.setIcon(IconFactory.createSmallIcon(
                CommunityMaterial.Icon.cmd_share));
        MenuItem deleteItem = menu.findItem(R.id.delete);
        deleteItem.setIcon(IconFactory.createSmallIcon(
                CommunityMaterial.Icon.cmd_delete));
        MenuItem propertyItem = menu.findItem(R.id.property);
        propertyItem.setIcon(IconFactory.createSmallIcon(
                CommunityMaterial.Icon.cmd_information));

        BottomSheetBuilder bottomSheetDialog = new BottomSheetBuilder(getContext(), R.style.AppTheme_BottomSheetDialog);
        bottomSheetDialog.setMode(BottomSheetBuilder.MODE_LIST);
        bottomSheetDialog.setMenu(menu);
        bottomSheetDialog.setIconTintColor(getResources().getColor(R.color.icon_color));

        bottomSheetDialog.setItemClickListener(new BottomSheetItemClickListener() {
            @Override
            public void onBottomSheetItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.share:
                        shareImage(item);
                        break;
                    case R.id.delete:
                        deleteImage(item,getActivity(), pos,true);
                        break;
                    case R.id.property:
                        openImage(getContext(), toImageInfo(item));
                        break;
                }
            }
        });
        bottomSheetDialog.createDialog().show();
    }
    // open image property
    public void openImage(Context context, DrawerItem item) {

        Bundle widgetData = new Bundle();
        // The date passed here is the tag set by toImageInfo, which holds the display-formatted
        // date rather than the raw timestamp.
        widgetData.putString("CURRENT_IMAGE_PATH", item.getDescription());
        widgetData.putString("CURRENT_IMAGE_DATE", item.getTag());

        ComponentDialog.Builder builder = new ComponentDialog.Builder(context);
        builder.setTitle(R.string.save_mode);
        builder.setCancelable(true);
        builder.setShowHeader(true);
        builder.setContent(ImagePropertiesFragment.class, widgetData);
        dialog = builder.build();

        // The context is cast to MainActivity to reach its fragment manager, so the caller must
        // pass that activity.
        dialog.show(((MainActivity) (context))
                .getSupportFragmentManager(), tag);
    }

    public void deleteImage(RecentImageItem item, Context context, int position, boolean fromFile) {

        DrawerItem image = toImageInfo(item);

        final int pos = position;

        MaterialDialog.Builder dialogFragment = new MaterialDialog.Builder(context);
        dialogFragment.title(R.string.confirmation);
        dialogFragment.content(R.string.delete_confirm);
        // The dialog cannot be dismissed by tapping outside it; only the two buttons close it.
        dialogFragment.cancelable(false);
        dialogFragment.positiveText(R.string.delete);
        dialogFragment.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // A null path skips the whole deletion, including the database row.
                if(image.getDescription() != null) {

                        File source = new File(image.getDescription());

                    // The file and its media-store entry are removed only when fromFile is true
                    // and the file still exists; the database row is removed in either case.
                    if(fromFile && source.exists()) {
                        AppUtils.deleteMediaForFile(image.getDescription());
                        source.delete();
                    }
                    ImageDatabase.getInstance(PESApp.getInstance()).deleteImage(image);


                    // The row is removed at the captured position before the full rebuild below
                    // replaces the list anyway.
                    itemList.remove(pos);

                    // A full rebuild drops a header whose group is now empty, updates the photo
                    // counts and shows the empty view once nothing is left.
                    refreshItems();
                }
            }
        });
        dialogFragment.negativeText(R.string.cancel);
        dialogFragment.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        dialogFragment.show();
    }

    public DrawerItem toImageInfo(RecentImageItem item){
        // Reverses the mapping in buildItems, except that the tag receives the formatted imageDate
        // instead of the original raw timestamp.
        DrawerItem image = new DrawerItem();
        image.setDescription(item.imagePath);
        image.setIdentifier(item.imageId);
        image.setTag(item.imageDate);
        image.setName(item.imageName);

        return image;
    }

    public void shareImages(List<DrawerItem> images){
        // Passes "" where shareImage passes a file name.
        AppUtils.shareImages(getContext(),images,"");
    }

    public void deleteImages(final List<DrawerItem> items, boolean fromFile){

        // One confirmation covers every item in the list.
        MaterialDialog.Builder dialogFragment = new MaterialDialog.Builder(getActivity());
        dialogFragment.title(R.string.confirmation);
        dialogFragment.content(R.string.delete_confirm);
        dialogFragment.cancelable(false);
        dialogFragment.positiveText(R.string.delete);
        dialogFragment.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                for(DrawerItem image : items) {
                    if(image.getDescription() != null) {
                        File source = new File(image.getDescription());

                        if(fromFile && source.exists()) {
                            AppUtils.deleteMediaForFile(image.getDescription());
                            source.delete();
                        }
                        ImageDatabase.getInstance(PESApp.getInstance()).deleteImage(image);
                        // The list is rebuilt after each deleted image, so deleting three images
                        // queries and rebuilds the grid three times.
                        refreshItems();
                    }
                }
            }
        });
        dialogFragment.negativeText(R.string.cancel);
        dialogFragment.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        dialogFragment.show();
    }
}
