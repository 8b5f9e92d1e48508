/*
 * Integer ids keyed by string resource names, grouped by name prefix. Names are listed
 * alphabetically and values rise in the same order. Most are compile-time constants written
 * inline; five mqtt_chuck entries are blank finals assigned in the static block instead. Values
 * are not contiguous, so an id cannot be found by counting entries.
 */
package resources;

public final class StringIds {
    /**
     * The abc_ group is the one unbroken run: 27 names, 2131951623 through 2131951649, one value
     * each.
     */
    public static final int abc_action_bar_home_description = 2131951623;
    public static final int abc_action_bar_up_description = 2131951624;
    public static final int abc_action_menu_overflow_description = 2131951625;
    public static final int abc_action_mode_done = 2131951626;
    public static final int abc_activity_chooser_view_see_all = 2131951627;
    public static final int abc_activitychooserview_choose_application = 2131951628;
    public static final int abc_capital_off = 2131951629;
    public static final int abc_capital_on = 2131951630;
    public static final int abc_menu_alt_shortcut_label = 2131951631;
    public static final int abc_menu_ctrl_shortcut_label = 2131951632;
    public static final int abc_menu_delete_shortcut_label = 2131951633;
    public static final int abc_menu_enter_shortcut_label = 2131951634;
    public static final int abc_menu_function_shortcut_label = 2131951635;
    public static final int abc_menu_meta_shortcut_label = 2131951636;
    public static final int abc_menu_shift_shortcut_label = 2131951637;
    public static final int abc_menu_space_shortcut_label = 2131951638;
    public static final int abc_menu_sym_shortcut_label = 2131951639;
    public static final int abc_prepend_shortcut_label = 2131951640;
    public static final int abc_search_hint = 2131951641;
    public static final int abc_searchview_description_clear = 2131951642;
    public static final int abc_searchview_description_query = 2131951643;
    public static final int abc_searchview_description_search = 2131951644;
    public static final int abc_searchview_description_submit = 2131951645;
    public static final int abc_searchview_description_voice = 2131951646;
    public static final int abc_shareactionprovider_share_with = 2131951647;
    public static final int abc_shareactionprovider_share_with_application = 2131951648;
    public static final int abc_toolbar_collapse_description = 2131951649;
    /**
     * From here values skip ahead; the step from abc_toolbar_collapse_description to this entry is
     * 22.
     */
    public static final int appbar_scrolling_view_behavior = 2131951671;
    public static final int bottom_sheet_behavior = 2131951687;
    public static final int bottomsheet_action_expand_halfway = 2131951690;
    public static final int character_counter_content_description = 2131951711;
    public static final int character_counter_overflowed_content_description = 2131951712;
    public static final int character_counter_pattern = 2131951713;
    public static final int clear_text_end_icon_content_description = 2131951718;
    public static final int error_icon_content_description = 2131951817;
    public static final int exposed_dropdown_menu_content_description = 2131951825;
    public static final int fab_transformation_scrim_behavior = 2131951826;
    public static final int fab_transformation_sheet_behavior = 2131951827;
    public static final int hide_bottom_view_on_scroll_behavior = 2131951963;
    public static final int icon_content_description = 2131951968;
    public static final int item_view_role_description = 2131951982;
    /**
     * The material_ ids leave holes, for example 2131952013 between the clock divider and hour
     * selection.
     */
    public static final int material_clock_display_divider = 2131952011;
    public static final int material_clock_toggle_content_description = 2131952012;
    public static final int material_hour_selection = 2131952014;
    public static final int material_hour_suffix = 2131952015;
    public static final int material_minute_selection = 2131952016;
    public static final int material_minute_suffix = 2131952017;
    public static final int material_slider_range_end = 2131952023;
    public static final int material_slider_range_start = 2131952024;
    public static final int material_timepicker_am = 2131952026;
    public static final int material_timepicker_clock_mode_description = 2131952027;
    public static final int material_timepicker_hour = 2131952028;
    public static final int material_timepicker_minute = 2131952029;
    public static final int material_timepicker_pm = 2131952030;
    public static final int material_timepicker_select_time = 2131952031;
    public static final int material_timepicker_text_input_mode_description = 2131952032;
    /**
     * The mqtt_chuck group has 12 names covering 2131952043 through 2131952054 with no holes. The
     * inline values leave gaps at 045 to 047 and 053 to 054, and the static block fills them.
     */
    public static final int mqtt_chuck_body_content_copied = 2131952043;
    public static final int mqtt_chuck_body_content_copy_failed = 2131952044;
    /**
     * A blank final is not a compile-time constant, so it cannot serve as a switch case label.
     * Code using it reads the field at run time instead of inlining the number.
     */
    public static final int mqtt_chuck_cancel;
    public static final int mqtt_chuck_clear;
    public static final int mqtt_chuck_clear_mqtt_confirmation;
    public static final int mqtt_chuck_mqtt_notification_title = 2131952048;
    public static final int mqtt_chuck_name = 2131952049;
    public static final int mqtt_chuck_notification_category = 2131952050;
    public static final int mqtt_chuck_search = 2131952051;
    public static final int mqtt_chuck_share = 2131952052;
    public static final int mqtt_chuck_share_transaction_subject;
    public static final int mqtt_chuck_share_transaction_title;
    /**
     * The mtrl_ group starts here; badge, chip and exceed ids are not adjacent to one another.
     */
    public static final int mtrl_badge_numberless_content_description = 2131952055;
    public static final int mtrl_chip_close_icon_content_description = 2131952067;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131952068;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131952069;
    /**
     * Picker ids skip 2131952072, 074, 081, 086, 095 and 102, so neighbours in this list are not
     * always one apart.
     */
    public static final int mtrl_picker_a11y_next_month = 2131952070;
    public static final int mtrl_picker_a11y_prev_month = 2131952071;
    public static final int mtrl_picker_announce_current_selection = 2131952073;
    public static final int mtrl_picker_cancel = 2131952075;
    public static final int mtrl_picker_confirm = 2131952076;
    public static final int mtrl_picker_date_header_selected = 2131952077;
    public static final int mtrl_picker_date_header_title = 2131952078;
    public static final int mtrl_picker_date_header_unselected = 2131952079;
    public static final int mtrl_picker_day_of_week_column_header = 2131952080;
    public static final int mtrl_picker_invalid_format = 2131952082;
    public static final int mtrl_picker_invalid_format_example = 2131952083;
    public static final int mtrl_picker_invalid_format_use = 2131952084;
    public static final int mtrl_picker_invalid_range = 2131952085;
    public static final int mtrl_picker_navigate_to_year_description = 2131952087;
    public static final int mtrl_picker_out_of_range = 2131952088;
    public static final int mtrl_picker_range_header_only_end_selected = 2131952089;
    public static final int mtrl_picker_range_header_only_start_selected = 2131952090;
    public static final int mtrl_picker_range_header_selected = 2131952091;
    public static final int mtrl_picker_range_header_title = 2131952092;
    public static final int mtrl_picker_range_header_unselected = 2131952093;
    public static final int mtrl_picker_save = 2131952094;
    public static final int mtrl_picker_text_input_date_hint = 2131952096;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131952097;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131952098;
    public static final int mtrl_picker_text_input_day_abbr = 2131952099;
    public static final int mtrl_picker_text_input_month_abbr = 2131952100;
    public static final int mtrl_picker_text_input_year_abbr = 2131952101;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131952103;
    public static final int mtrl_picker_toggle_to_day_selection = 2131952104;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131952105;
    public static final int mtrl_picker_toggle_to_year_selection = 2131952106;
    /**
     * The password toggle and path_password entries are separated by one unused value, 2131952154.
     */
    public static final int password_toggle_content_description = 2131952153;
    public static final int path_password_eye = 2131952155;
    public static final int path_password_eye_mask_strike_through = 2131952156;
    public static final int path_password_eye_mask_visible = 2131952157;
    public static final int path_password_strike_through = 2131952158;
    public static final int search_menu_title = 2131952229;
    public static final int status_bar_notification_info_overflow = 2131952262;

    static {
        mqtt_chuck_cancel = 2131952045;
        mqtt_chuck_clear = 2131952046;
        mqtt_chuck_clear_mqtt_confirmation = 2131952047;
        mqtt_chuck_share_transaction_subject = 2131952053;
        mqtt_chuck_share_transaction_title = 2131952054;
    }

    /**
     * The class holds only static fields, so this private constructor blocks instances.
     */
    private StringIds() {
    }
}
