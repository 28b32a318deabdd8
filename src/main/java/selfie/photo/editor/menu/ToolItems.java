/*
 * Builds the ordered list of editing tools: each entry is a HistoryTool subclass paired with a
 * string resource id and a text-colored icon from IconFactory.createTextIcon. Each call creates a
 * new list and new icon drawables.
 */
package selfie.photo.editor.menu;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.model.GlowPanel;
import selfie.photo.editor.ext.internal.cmp.model.ShadowPanel;
import selfie.photo.editor.ext.internal.cmp.model.AdjustPanel;
import selfie.photo.editor.ext.internal.cmp.model.RotationPanel;
import selfie.photo.editor.ext.internal.cmp.model.LayerPanel;
import selfie.photo.editor.ext.internal.cmp.model.CropPanel;
import selfie.photo.editor.ext.internal.cmp.model.ShapeFillPanel;
import selfie.photo.editor.ext.internal.cmp.model.GradientPanel;
import selfie.photo.editor.ext.internal.cmp.model.ColorTool;
import selfie.photo.editor.ext.internal.cmp.model.ItemTool;
import selfie.photo.editor.ext.internal.cmp.model.BrushTool;
import selfie.photo.editor.ext.internal.cmp.model.TextFormatTool;
import selfie.photo.editor.ext.internal.cmp.model.BrushPanel;
import selfie.photo.editor.ext.internal.cmp.model.ImageLayerPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.icon.IconFactory;

public class ToolItems {

    /**
     * List order is the order of the add calls below, so moving a line moves that tool's position.
     * Each label id is chosen here apart from the class name: CropPanel receives R.string.filter,
     * GlowPanel receives R.string.blur and ShadowPanel receives R.string.doodle_brush.
     */
    public static ArrayList<HistoryTool> getToolItems() {
        ArrayList<HistoryTool> items = new ArrayList<>();
        items.add(new RotationPanel(R.string.crop_rotate,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_crop_rotate)));
        items.add(new ColorTool(R.string.splash,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_format_color_fill)));
        // The class and label differ here: a CropPanel carries the filter label and a cards icon,
        // so change this pairing by matching class, string and icon together.
        items.add(new CropPanel(R.string.filter,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_cards)));
        items.add(new BrushPanel(R.string.beautify,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_face)));
        items.add(new AdjustPanel(R.string.adjust,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_tune_vertical)));
        items.add(new LayerPanel(R.string.effect,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_image_filter)));
        items.add(new GlowPanel(R.string.blur,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_blur_radial)));
        items.add(new ShapeFillPanel(R.string.focus,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_image_filter_center_focus)));
        items.add(new ImageLayerPanel(R.string.background_removal,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_content_cut)));
        items.add(new GradientPanel(R.string.hue_filter,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_leaf)));
        items.add(new BrushTool(R.string.teeth,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_tooth)));
        items.add(new ShadowPanel(R.string.doodle_brush,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_pen)));
        items.add(new ItemTool(R.string.sticker_name,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_sticker_emoji)));
        items.add(new TextFormatTool(R.string.text,
                IconFactory.createTextIcon(CommunityMaterial.Icon.cmd_format_text)));
        // All fourteen entries share createTextIcon's 32dp size and 7dp padding, so the icons look
        // uniform whichever tool they belong to.
        return items;
    }
}
