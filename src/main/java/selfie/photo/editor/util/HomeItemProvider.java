/*
 * Builds a new list of five dashboard tiles on every call. Each tile is an AppInfo made from a
 * localised title, a white icon from IconFactory, a hex colour string, a drawable and an id.
 */
package selfie.photo.editor.util;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.i.AppInfo;
import selfie.photo.editor.icon.IconFactory;

/**
 * The dashboard's tiles, in their order on screen. Each has its title, icon, background colour,
 * thumbnail drawable and the category id that DashboardFragment.onItemClick acts on.
 */
public class HomeItemProvider {

    /**
     * The last argument is the id the click handler acts on. It runs 1 to 5 in list order, but it
     * is stored apart from the position, so moving a line moves its id with it.
     */
    public static ArrayList<AppInfo> getHomeItems() {
        ArrayList<AppInfo> items = new ArrayList<>();
        items.add(new AppInfo(ResourceHelper.getString(R.string.camera), IconFactory.createWhiteIcon(CommunityMaterial.Icon.cmd_camera), "#E91E63", R.drawable.home_camera, 1));
        items.add(new AppInfo(ResourceHelper.getString(R.string.edit_photo), IconFactory.createWhiteIcon(CommunityMaterial.Icon.cmd_image_filter), "#3F51B5", R.drawable.home_edit, 2));
        items.add(new AppInfo(ResourceHelper.getString(R.string.magazine), IconFactory.createWhiteIcon(CommunityMaterial.Icon.cmd_book_open_page_variant), "#009688", R.drawable.home_magazine, 3));
        items.add(new AppInfo(ResourceHelper.getString(R.string.get_pro), IconFactory.createWhiteIcon(CommunityMaterial.Icon.cmd_crown), "#FF9800", R.drawable.home_pro, 4));
        items.add(new AppInfo(ResourceHelper.getString(R.string.collage), IconFactory.createWhiteIcon(CommunityMaterial.Icon.cmd_view_dashboard), "#673AB7", R.drawable.home_collage, 5));
        return items;
    }
}
