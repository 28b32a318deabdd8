/*
 * Gives each name a fixed int value through public static final int fields set from literals, so
 * each is a compile-time constant copied into the classes that read it. Values increase strictly
 * in declaration order and none repeat, so an equality check against one field matches only that
 * field; other classes see a changed value only after recompiling.
 */
package bellafen.imagepicker;

/**
 * Final with only static members: no subclass is possible and an instance holds no state.
 */
public final class StringRes {

    /**
     * This field and the 38 after it, through abc_toolbar_collapse_description, form one unbroken
     * run: 2131755047 - 2131755009 + 1 = 39 values, each one above the previous.
     */
    public static final int abc_action_bar_home_description = 2131755009;
    public static final int abc_action_bar_up_description = 2131755010;
    public static final int abc_action_menu_overflow_description = 2131755011;
    public static final int abc_action_mode_done = 2131755012;
    public static final int abc_activity_chooser_view_see_all = 2131755013;
    public static final int abc_activitychooserview_choose_application = 2131755014;
    public static final int abc_capital_off = 2131755015;
    public static final int abc_capital_on = 2131755016;
    public static final int abc_font_family_body_1_material = 2131755017;
    public static final int abc_font_family_body_2_material = 2131755018;
    public static final int abc_font_family_button_material = 2131755019;
    public static final int abc_font_family_caption_material = 2131755020;
    public static final int abc_font_family_display_1_material = 2131755021;
    public static final int abc_font_family_display_2_material = 2131755022;
    public static final int abc_font_family_display_3_material = 2131755023;
    public static final int abc_font_family_display_4_material = 2131755024;
    public static final int abc_font_family_headline_material = 2131755025;
    public static final int abc_font_family_menu_material = 2131755026;
    public static final int abc_font_family_subhead_material = 2131755027;
    public static final int abc_font_family_title_material = 2131755028;
    public static final int abc_menu_alt_shortcut_label = 2131755029;
    public static final int abc_menu_ctrl_shortcut_label = 2131755030;
    public static final int abc_menu_delete_shortcut_label = 2131755031;
    public static final int abc_menu_enter_shortcut_label = 2131755032;
    public static final int abc_menu_function_shortcut_label = 2131755033;
    public static final int abc_menu_meta_shortcut_label = 2131755034;
    public static final int abc_menu_shift_shortcut_label = 2131755035;
    public static final int abc_menu_space_shortcut_label = 2131755036;
    public static final int abc_menu_sym_shortcut_label = 2131755037;
    public static final int abc_prepend_shortcut_label = 2131755038;
    public static final int abc_search_hint = 2131755039;
    public static final int abc_searchview_description_clear = 2131755040;
    public static final int abc_searchview_description_query = 2131755041;
    public static final int abc_searchview_description_search = 2131755042;
    public static final int abc_searchview_description_submit = 2131755043;
    public static final int abc_searchview_description_voice = 2131755044;
    public static final int abc_shareactionprovider_share_with = 2131755045;
    public static final int abc_shareactionprovider_share_with_application = 2131755046;
    public static final int abc_toolbar_collapse_description = 2131755047;
    /**
     * The sequence jumps 150 here (2131755197 - 2131755047), so a field's value cannot be computed
     * from its place in the list.
     */
    public static final int date_asc = 2131755197;
    public static final int date_desc = 2131755198;
    /**
     * 2131755199 is skipped between date_desc and default_icon, and 2131755203 is skipped before
     * define_font_community_material, so gaps occur even between close neighbours.
     */
    public static final int default_icon = 2131755200;
    public static final int define_AndroidIconics = 2131755201;
    public static final int define_MaterialDesignIcons = 2131755202;
    public static final int define_font_community_material = 2131755204;
    public static final int download = 2131755224;
    public static final int iconics_lib_version = 2131755333;
    public static final int image_not_found = 2131755336;
    /**
     * From here through library_MaterialDesignIcons_year the 21 fields run consecutively from
     * 2131755367 to 2131755387, crossing from one name prefix to the next without a gap.
     */
    public static final int library_AndroidIconics_author = 2131755367;
    public static final int library_AndroidIconics_authorWebsite = 2131755368;
    public static final int library_AndroidIconics_isOpenSource = 2131755369;
    public static final int library_AndroidIconics_libraryDescription = 2131755370;
    public static final int library_AndroidIconics_libraryName = 2131755371;
    public static final int library_AndroidIconics_libraryVersion = 2131755372;
    public static final int library_AndroidIconics_libraryWebsite = 2131755373;
    public static final int library_AndroidIconics_licenseId = 2131755374;
    public static final int library_AndroidIconics_owner = 2131755375;
    public static final int library_AndroidIconics_repositoryLink = 2131755376;
    public static final int library_AndroidIconics_year = 2131755377;
    public static final int library_MaterialDesignIcons_author = 2131755378;
    public static final int library_MaterialDesignIcons_authorWebsite = 2131755379;
    public static final int library_MaterialDesignIcons_isOpenSource = 2131755380;
    public static final int library_MaterialDesignIcons_libraryDescription = 2131755381;
    public static final int library_MaterialDesignIcons_libraryName = 2131755382;
    public static final int library_MaterialDesignIcons_libraryVersion = 2131755383;
    public static final int library_MaterialDesignIcons_libraryWebsite = 2131755384;
    public static final int library_MaterialDesignIcons_licenseId = 2131755385;
    public static final int library_MaterialDesignIcons_repositoryLink = 2131755386;
    public static final int library_MaterialDesignIcons_year = 2131755387;
    public static final int max_selection_reached = 2131755463;
    public static final int name_asc = 2131755480;
    public static final int name_desc = 2131755481;
    public static final int search_menu_title = 2131755595;
    public static final int sort_by = 2131755616;
    /**
     * Largest value in the class: it is 15728022 below Integer.MAX_VALUE (2147483647), so adding
     * two of these fields together overflows int.
     */
    public static final int status_bar_notification_info_overflow = 2131755625;

}
