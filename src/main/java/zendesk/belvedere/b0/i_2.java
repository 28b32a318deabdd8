/*
 * Maps names to fixed int values in one final class: most fields get a constant initializer where
 * they are declared, while 13 fields are declared blank and get their values in the static
 * initializer at the end. Nothing here changes after class initialization, so code that uses the
 * class only reads these values. The values are distinct and rise in declaration order, including
 * the ones set in the static block.
 */
package zendesk.belvedere.b0;

public final class i_2 {
    /**
     * A field with a constant initializer is a compile-time constant, so Java copies its value
     * into any class that refers to it; changing a value here has no effect on such classes until
     * they are recompiled.
     */
    public static final int abc_action_bar_home_description = 0x7f100001;
    public static final int abc_action_bar_up_description = 0x7f100002;
    public static final int abc_action_menu_overflow_description = 0x7f100003;
    public static final int abc_action_mode_done = 0x7f100004;
    public static final int abc_activity_chooser_view_see_all = 0x7f100005;
    public static final int abc_activitychooserview_choose_application = 0x7f100006;
    public static final int abc_capital_off = 0x7f100007;
    public static final int abc_capital_on = 0x7f100008;
    public static final int abc_font_family_body_1_material = 0x7f100009;
    public static final int abc_font_family_body_2_material = 0x7f10000a;
    public static final int abc_font_family_button_material = 0x7f10000b;
    public static final int abc_font_family_caption_material = 0x7f10000c;
    public static final int abc_font_family_display_1_material = 0x7f10000d;
    public static final int abc_font_family_display_2_material = 0x7f10000e;
    public static final int abc_font_family_display_3_material = 0x7f10000f;
    public static final int abc_font_family_display_4_material = 0x7f100010;
    public static final int abc_font_family_headline_material = 0x7f100011;
    public static final int abc_font_family_menu_material = 0x7f100012;
    public static final int abc_font_family_subhead_material = 0x7f100013;
    public static final int abc_font_family_title_material = 0x7f100014;
    public static final int abc_search_hint = 0x7f10001f;
    public static final int abc_searchview_description_clear = 0x7f100020;
    public static final int abc_searchview_description_query = 0x7f100021;
    public static final int abc_searchview_description_search = 0x7f100022;
    public static final int abc_searchview_description_submit = 0x7f100023;
    public static final int abc_searchview_description_voice = 0x7f100024;
    public static final int abc_shareactionprovider_share_with = 0x7f100025;
    public static final int abc_shareactionprovider_share_with_application = 0x7f100026;
    public static final int abc_toolbar_collapse_description = 0x7f100027;
    public static final int appbar_scrolling_view_behavior = 0x7f100042;
    public static final int belvedere_dialog_camera = 0x7f10005a;
    public static final int belvedere_dialog_gallery = 0x7f10005b;
    /**
     * This field and the other blank finals through belvedere_permissions_denied are not
     * compile-time constants; other classes read them from this class at run time, after the
     * static initializer has set them.
     */
    public static final int belvedere_fam_desc_collapse_fam;
    public static final int belvedere_fam_desc_expand_fam;
    public static final int belvedere_fam_desc_open_gallery;
    public static final int belvedere_fam_desc_open_google_photos;
    public static final int belvedere_image_stream_file_too_large;
    public static final int belvedere_image_stream_title;
    public static final int belvedere_image_stream_unknown_app;
    public static final int belvedere_permissions_denied;
    /**
     * Its value, 0x7f100064, comes right after 0x7f100063, the last value the static block gives
     * to the first group of blank finals.
     */
    public static final int belvedere_sdk_fpa_suffix_v2 = 0x7f100064;
    public static final int belvedere_stream_item_camera_tile_desc = 0x7f100065;
    /**
     * This starts the second group of blank finals, which take the values after
     * belvedere_stream_item_camera_tile_desc's 0x7f100065.
     */
    public static final int belvedere_stream_item_select_file_desc;
    public static final int belvedere_stream_item_select_image_desc;
    public static final int belvedere_stream_item_unselect_file_desc;
    public static final int belvedere_stream_item_unselect_image_desc;
    public static final int belvedere_toolbar_desc_collapse;
    /**
     * Inline constants resume here with a jump in value, from 0x7f10006a to 0x7f100075.
     */
    public static final int bottom_sheet_behavior = 0x7f100075;
    public static final int character_counter_pattern = 0x7f10008a;
    public static final int password_toggle_content_description = 0x7f1001ee;
    public static final int path_password_eye = 0x7f1001f0;
    public static final int path_password_eye_mask_strike_through = 0x7f1001f1;
    public static final int path_password_eye_mask_visible = 0x7f1001f2;
    public static final int path_password_strike_through = 0x7f1001f3;
    public static final int search_menu_title = 0x7f10024b;
    public static final int status_bar_notification_info_overflow = 0x7f100269;

    static {
        // Java requires each blank static final to be assigned exactly once here, so dropping or
        // repeating a line fails compilation. This first group runs from 0x7f10005c to 0x7f100063,
        // in declaration order.
        belvedere_fam_desc_collapse_fam = 0x7f10005c;
        belvedere_fam_desc_expand_fam = 0x7f10005d;
        belvedere_fam_desc_open_gallery = 0x7f10005e;
        belvedere_fam_desc_open_google_photos = 0x7f10005f;
        belvedere_image_stream_file_too_large = 0x7f100060;
        belvedere_image_stream_title = 0x7f100061;
        belvedere_image_stream_unknown_app = 0x7f100062;
        belvedere_permissions_denied = 0x7f100063;
        // The second group starts at 0x7f100066, one past the inline 0x7f100065, and runs to
        // 0x7f10006a.
        belvedere_stream_item_select_file_desc = 0x7f100066;
        belvedere_stream_item_select_image_desc = 0x7f100067;
        belvedere_stream_item_unselect_file_desc = 0x7f100068;
        belvedere_stream_item_unselect_image_desc = 0x7f100069;
        // This is the largest value the static block sets; the next larger value in the class,
        // 0x7f100075, belongs to the inline bottom_sheet_behavior.
        belvedere_toolbar_desc_collapse = 0x7f10006a;
    }
}
