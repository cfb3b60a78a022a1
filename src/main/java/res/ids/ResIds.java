/*
 * Integer identifiers, one per named element, collected as constants so code can refer to them by
 * name instead of by number. Names are listed in character-code order, with uppercase before
 * underscore before lowercase. Values rise strictly down the list, so no two constants share a
 * value.
 */
package res.ids;

public final class ResIds {
    /**
     * Every field except selected_view is set by a constant expression, so the Java compiler
     * inlines these numbers into the classes that use them. Those classes must be recompiled when
     * a value here changes. Because the values are distinct, any of them can serve as a separate
     * case label in a switch over an identifier.
     */
    public static final int action0 = 2131296265;
    public static final int action_bar = 2131296267;
    public static final int action_bar_activity_content = 2131296268;
    public static final int action_bar_container = 2131296269;
    public static final int action_bar_root = 2131296270;
    public static final int action_bar_spinner = 2131296271;
    public static final int action_bar_subtitle = 2131296272;
    public static final int action_bar_title = 2131296273;
    public static final int action_container = 2131296275;
    public static final int action_context_bar = 2131296276;
    public static final int action_divider = 2131296280;
    public static final int action_image = 2131296286;
    public static final int action_menu_divider = 2131296291;
    public static final int action_menu_presenter = 2131296292;
    public static final int action_mode_bar = 2131296293;
    public static final int action_mode_bar_stub = 2131296294;
    public static final int action_mode_close_button = 2131296295;
    public static final int action_text = 2131296307;
    public static final int actions = 2131296311;
    public static final int activity_chooser_view_content = 2131296312;
    public static final int add = 2131296317;
    public static final int alertTitle = 2131296318;
    public static final int async = 2131296323;
    public static final int blocking = 2131296329;
    public static final int bottom = 2131296330;
    public static final int buttonPanel = 2131296336;
    public static final int cancel_action = 2131296366;
    public static final int checkbox = 2131296375;
    public static final int chronometer = 2131296376;
    public static final int contentPanel = 2131296387;
    public static final int custom = 2131296401;
    public static final int customPanel = 2131296402;
    public static final int decor_content_parent = 2131296404;
    public static final int default_activity_button = 2131296405;
    public static final int edit_query = 2131296435;
    public static final int end = 2131296438;
    public static final int end_padder = 2131296439;
    public static final int expand_activities_button = 2131296443;
    public static final int expanded_menu = 2131296444;
    public static final int forever = 2131296496;
    public static final int fullscreen = 2131296497;
    public static final int home = 2131296505;
    public static final int icon = 2131296511;
    public static final int icon_group = 2131296512;
    public static final int image = 2131296514;
    public static final int info = 2131296534;
    public static final int italic = 2131296537;
    public static final int left = 2131296550;
    public static final int line1 = 2131296552;
    public static final int line3 = 2131296553;
    public static final int listMode = 2131296556;
    public static final int list_item = 2131296557;
    public static final int margin = 2131296571;
    public static final int media_actions = 2131296573;
    public static final int message = 2131296578;
    public static final int multiply = 2131296584;
    public static final int none = 2131296588;
    public static final int normal = 2131296589;
    public static final int notification_background = 2131296590;
    public static final int notification_main_column = 2131296591;
    public static final int notification_main_column_container = 2131296592;
    public static final int parentPanel = 2131296602;
    public static final int progress_circular = 2131296612;
    public static final int progress_horizontal = 2131296613;
    public static final int radio = 2131296615;
    public static final int right = 2131296621;
    public static final int right_icon = 2131296622;
    public static final int right_side = 2131296623;
    public static final int screen = 2131296625;
    public static final int scrollIndicatorDown = 2131296627;
    public static final int scrollIndicatorUp = 2131296628;
    public static final int scrollView = 2131296629;
    public static final int search_badge = 2131296632;
    public static final int search_bar = 2131296633;
    public static final int search_button = 2131296634;
    public static final int search_close_btn = 2131296635;
    public static final int search_edit_frame = 2131296636;
    public static final int search_go_btn = 2131296637;
    public static final int search_mag_icon = 2131296638;
    public static final int search_plate = 2131296639;
    public static final int search_src_text = 2131296640;
    public static final int search_voice_btn = 2131296641;
    public static final int select_dialog_listview = 2131296644;
    /**
     * A blank final, not a constant expression: its value is read from this class at run time.
     * Because of that it cannot be used as a switch case label, unlike the other fields. Its value
     * still falls between select_dialog_listview and shortcut, keeping the list's rising order.
     */
    public static final int selected_view;
    public static final int shortcut = 2131296655;
    public static final int slidingmenumain = 2131296664;
    public static final int spacer = 2131296670;
    public static final int split_action_bar = 2131296675;
    public static final int src_atop = 2131296678;
    public static final int src_in = 2131296679;
    public static final int src_over = 2131296680;
    public static final int start = 2131296682;
    public static final int status_bar_latest_event_content = 2131296683;
    public static final int submenuarrow = 2131296685;
    public static final int submit_area = 2131296686;
    public static final int tabMode = 2131296691;
    public static final int tag_transition_group = 2131296692;
    public static final int text = 2131296695;
    public static final int text2 = 2131296696;
    public static final int textSpacerNoButtons = 2131296697;
    public static final int textSpacerNoTitle = 2131296698;
    public static final int time = 2131296735;
    public static final int title = 2131296736;
    public static final int titleDividerNoCustom = 2131296737;
    public static final int title_template = 2131296739;
    public static final int top = 2131296741;
    public static final int topPanel = 2131296742;
    public static final int uniform = 2131296765;
    public static final int up = 2131296767;
    public static final int wrap_content = 2131296778;

    static {
        // The static initializer runs once, when the class is initialized. It must assign
        // selected_view exactly once, or the class does not compile.
        selected_view = 2131296646;
    }
}
