/*
 * Gives each name a fixed int value; the class has only public static final int fields set from
 * literals, so each is a compile-time constant copied into any class that reads it. Fields appear
 * in name order by character code, and their values increase strictly along that same order, so no
 * two fields share a value and an equality check against one field matches only that field.
 * Nothing is computed or changed at run time, and a changed value reaches other classes only once
 * they are recompiled.
 */
package bellafen.imagepicker;

/**
 * Final and with only static members, the class cannot be subclassed and an instance made through
 * its default constructor holds no state.
 */
public final class IdRes {

    public static final int BucketImage_list = 2131296257;
    public static final int Bucket_list = 2131296258;
    /**
     * Values jump 45 from Bucket_list (2131296303 - 2131296258); action_bar through
     * action_bar_title then run consecutively, 2131296303 to 2131296309.
     */
    public static final int action_bar = 2131296303;
    public static final int action_bar_activity_content = 2131296304;
    public static final int action_bar_container = 2131296305;
    public static final int action_bar_root = 2131296306;
    public static final int action_bar_spinner = 2131296307;
    public static final int action_bar_subtitle = 2131296308;
    public static final int action_bar_title = 2131296309;
    /**
     * 2131296310 is not used by any field, so a second consecutive run starts here, twelve fields
     * from 2131296311 through 2131296322 ending at activity_chooser_view_content.
     */
    public static final int action_container = 2131296311;
    public static final int action_context_bar = 2131296312;
    public static final int action_divider = 2131296313;
    public static final int action_image = 2131296314;
    public static final int action_menu_divider = 2131296315;
    public static final int action_menu_presenter = 2131296316;
    public static final int action_mode_bar = 2131296317;
    public static final int action_mode_bar_stub = 2131296318;
    public static final int action_mode_close_button = 2131296319;
    public static final int action_text = 2131296320;
    public static final int actions = 2131296321;
    public static final int activity_chooser_view_content = 2131296322;
    public static final int add = 2131296338;
    public static final int alertTitle = 2131296346;
    public static final int async = 2131296362;
    public static final int blocking = 2131296392;
    public static final int bottom = 2131296396;
    public static final int btnSelected = 2131296402;
    public static final int btnSortby = 2131296403;
    public static final int buttonPanel = 2131296406;
    public static final int checkbox = 2131296422;
    public static final int chronometer = 2131296423;
    public static final int content = 2131296447;
    public static final int contentPanel = 2131296449;
    public static final int custom = 2131296457;
    public static final int customPanel = 2131296458;
    public static final int decor_content_parent = 2131296464;
    public static final int default_activity_button = 2131296465;
    public static final int done_button_text = 2131296479;
    public static final int edit_query = 2131296500;
    public static final int end = 2131296506;
    public static final int exit_img_preview = 2131296514;
    public static final int expand_activities_button = 2131296515;
    public static final int expanded_menu = 2131296517;
    public static final int forever = 2131296545;
    public static final int gallery_frame = 2131296554;
    public static final int glide_custom_view_target_tag = 2131296559;
    public static final int group_divider = 2131296566;
    public static final int home = 2131296580;
    public static final int icon = 2131296584;
    public static final int icon_group = 2131296586;
    public static final int iconics_tag_id = 2131296592;
    public static final int image = 2131296597;
    public static final int imageBucket = 2131296598;
    public static final int info = 2131296613;
    public static final int italic = 2131296619;
    public static final int item_touch_helper_previous_elevation = 2131296621;
    public static final int left = 2131296627;
    public static final int line1 = 2131296629;
    public static final int line3 = 2131296630;
    public static final int listMode = 2131296632;
    public static final int list_item = 2131296633;
    /**
     * message is 111 above list_item (2131296744 - 2131296633), one of the widest gaps, so values
     * cannot be derived from list position.
     */
    public static final int message = 2131296744;
    public static final int multiply = 2131296752;
    public static final int myImage = 2131296753;
    public static final int none = 2131296761;
    public static final int normal = 2131296762;
    public static final int notification_background = 2131296764;
    public static final int notification_main_column = 2131296765;
    public static final int notification_main_column_container = 2131296766;
    public static final int numImages = 2131296767;
    public static final int parentPanel = 2131296783;
    public static final int progress_circular = 2131296797;
    public static final int progress_horizontal = 2131296799;
    public static final int radio = 2131296804;
    public static final int relativeframe = 2131296816;
    public static final int remove_selected_imag = 2131296817;
    /**
     * Another gap: right is 75 above remove_selected_imag (2131296892 - 2131296817).
     */
    public static final int right = 2131296892;
    public static final int right_icon = 2131296893;
    public static final int right_side = 2131296894;
    public static final int screen = 2131296907;
    public static final int scrollIndicatorDown = 2131296909;
    public static final int scrollIndicatorUp = 2131296910;
    public static final int scrollView = 2131296911;
    public static final int search_badge = 2131296913;
    public static final int search_bar = 2131296914;
    public static final int search_button = 2131296915;
    public static final int search_close_btn = 2131296916;
    public static final int search_edit_frame = 2131296917;
    public static final int search_go_btn = 2131296918;
    public static final int search_mag_icon = 2131296919;
    public static final int search_plate = 2131296920;
    public static final int search_src_text = 2131296921;
    public static final int search_voice_btn = 2131296922;
    public static final int select_dialog_listview = 2131296933;
    public static final int selectedImagesList = 2131296938;
    public static final int selectedimage = 2131296941;
    public static final int shortcut = 2131296951;
    public static final int sortingId = 2131296971;
    public static final int spacer = 2131296972;
    public static final int split_action_bar = 2131296975;
    public static final int src_atop = 2131296979;
    public static final int src_in = 2131296981;
    public static final int src_over = 2131296982;
    public static final int start = 2131296985;
    public static final int submenuarrow = 2131297001;
    public static final int submit_area = 2131297002;
    public static final int tabMode = 2131297010;
    public static final int tag_transition_group = 2131297017;
    public static final int tag_unhandled_key_event_manager = 2131297018;
    public static final int tag_unhandled_key_listeners = 2131297019;
    public static final int text = 2131297020;
    public static final int text2 = 2131297021;
    public static final int textBucket = 2131297022;
    public static final int textSpacerNoButtons = 2131297023;
    public static final int textSpacerNoTitle = 2131297024;
    public static final int time = 2131297034;
    public static final int title = 2131297035;
    public static final int titleDividerNoCustom = 2131297036;
    public static final int title_template = 2131297037;
    public static final int top = 2131297043;
    public static final int topPanel = 2131297044;
    public static final int uniform = 2131297056;
    public static final int up = 2131297058;
    /**
     * Largest value in the class: Integer.MAX_VALUE, 2147483647, is only 16186570 above it, so
     * summing two of these fields or adding a large offset overflows int and wraps negative.
     */
    public static final int wrap_content = 2131297077;

}
