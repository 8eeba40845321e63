package androidx.appcompat;

/**
 * Holds string resource ids, packed the same way as layout ids but under type 0x0F. For example,
 * 2131689492 is 0x7F0F0014, entry 20.
 */
public final class R$string
{
    public static final int abc_action_mode_done = 2131689492;
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application;
    public static final int abc_capital_off = 2131689495;
    public static final int abc_capital_on = 2131689496;
    public static final int abc_font_family_body_1_material = 2131689497;
    public static final int abc_font_family_body_2_material = 2131689498;
    public static final int abc_font_family_button_material = 2131689499;
    public static final int abc_font_family_caption_material = 2131689500;
    public static final int abc_font_family_display_1_material = 2131689501;
    public static final int abc_font_family_display_2_material = 2131689502;
    public static final int abc_font_family_display_3_material = 2131689503;
    public static final int abc_font_family_display_4_material = 2131689504;
    public static final int abc_font_family_headline_material = 2131689505;
    public static final int abc_font_family_menu_material = 2131689506;
    public static final int abc_font_family_subhead_material = 2131689507;
    public static final int abc_font_family_title_material = 2131689508;
    public static final int abc_search_hint = 2131689519;
    public static final int abc_searchview_description_clear = 2131689520;
    public static final int abc_searchview_description_query = 2131689521;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131689523;
    public static final int abc_searchview_description_voice = 2131689524;
    public static final int abc_shareactionprovider_share_with_application = 2131689526;
    public static final int abc_shareactionprovider_share_with = 2131689525;
    public static final int abc_toolbar_collapse_description = 2131689527;
    public static final int search_menu_title = 2131689745;
    public static final int status_bar_notification_info_overflow = 2131689752;
    /**
     * Declared after entry 280 yet this is entry 17, so declaration order says nothing about which
     * numbers are free. Each value must stay unique within the string type.
     */
    public static final int abc_action_bar_home_description = 2131689489;
    public static final int abc_action_menu_overflow_description = 2131689491;
    /**
     * These label ids form one consecutive block of entries 37 to 46, which is 2131689509 to
     * 2131689518.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_action_bar_up_description;
    
    static {
        // Fields assigned here are not constants, unlike those valued at declaration. Callers load
        // them when the class initializes, while the declared-value ones are inlined into callers
        // at compile time.
        abc_activity_chooser_view_see_all = 2131689493;
        abc_activitychooserview_choose_application = 2131689494;
        abc_searchview_description_search = 2131689522;
        abc_menu_alt_shortcut_label = 2131689509;
        abc_menu_ctrl_shortcut_label = 2131689510;
        abc_menu_delete_shortcut_label = 2131689511;
        abc_menu_enter_shortcut_label = 2131689512;
        abc_menu_function_shortcut_label = 2131689513;
        abc_menu_meta_shortcut_label = 2131689514;
        abc_menu_shift_shortcut_label = 2131689515;
        abc_menu_space_shortcut_label = 2131689516;
        abc_menu_sym_shortcut_label = 2131689517;
        abc_prepend_shortcut_label = 2131689518;
        abc_action_bar_up_description = 2131689490;
    }
    
    private R$string() {
    }
}
