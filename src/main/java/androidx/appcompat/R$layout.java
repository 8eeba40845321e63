package androidx.appcompat;

/**
 * Holds layout resource ids as int constants. Only the static fields are read, and the private
 * constructor keeps the class from being instantiated.
 */
public final class R$layout
{
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_bar_title_item;
    public static final int abc_action_mode_close_item_material;
    /**
     * An Android resource id packs package, type and entry into one int. For example, 2131492878
     * is 0x7F0C000E: package 0x7F, type 0x0C, entry 14. Every layout id here shares the 0x7F0C
     * prefix.
     */
    public static final int abc_action_mode_bar = 2131492878;
    public static final int abc_activity_chooser_view_list_item;
    public static final int abc_activity_chooser_view;
    public static final int abc_alert_dialog_button_bar_material = 2131492882;
    public static final int abc_alert_dialog_title_material = 2131492884;
    public static final int abc_alert_dialog_material = 2131492883;
    public static final int abc_dialog_title_material;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2131492894;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2131492900;
    /**
     * Ids do not follow declaration order. This one is entry 11 but is declared after entry 36, so
     * the next free number can't be read off the field above.
     */
    public static final int abc_action_bar_up_container = 2131492875;
    public static final int abc_tooltip;
    public static final int notification_template_custom_big = 2131493111;
    public static final int notification_template_icon_group = 2131493112;
    public static final int notification_template_part_chronometer = 2131493116;
    public static final int notification_template_part_time = 2131493117;
    public static final int notification_action_tombstone = 2131493104;
    public static final int notification_action = 2131493103;
    public static final int select_dialog_item_material = 2131493135;
    public static final int select_dialog_multichoice_material = 2131493136;
    public static final int select_dialog_singlechoice_material = 2131493137;
    public static final int support_simple_spinner_dropdown_item;
    
    static {
        // A final field assigned in this block is not a compile-time constant. Callers read it at
        // run time, which triggers class initialization. Fields given a value at declaration are
        // inlined into callers, so changing one of those means recompiling the callers.
        abc_action_menu_item_layout = 2131492876;
        abc_action_menu_layout = 2131492877;
        abc_action_bar_title_item = 2131492874;
        abc_action_mode_close_item_material = 2131492879;
        abc_activity_chooser_view_list_item = 2131492881;
        abc_activity_chooser_view = 2131492880;
        abc_dialog_title_material = 2131492886;
        abc_cascading_menu_item_layout = 2131492885;
        abc_expanded_menu_layout = 2131492887;
        abc_list_menu_item_checkbox = 2131492888;
        abc_list_menu_item_icon = 2131492889;
        abc_list_menu_item_layout = 2131492890;
        abc_list_menu_item_radio = 2131492891;
        abc_popup_menu_header_item_layout = 2131492892;
        abc_popup_menu_item_layout = 2131492893;
        abc_screen_simple = 2131492895;
        abc_screen_simple_overlay_action_mode = 2131492896;
        abc_screen_toolbar = 2131492897;
        abc_search_dropdown_item_icons_2line = 2131492898;
        abc_search_view = 2131492899;
        abc_tooltip = 2131492901;
        support_simple_spinner_dropdown_item = 2131493139;
    }
    
    private R$layout() {
    }
}
