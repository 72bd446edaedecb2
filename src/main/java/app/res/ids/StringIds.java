/*
 * Holds named int constants that identify string resources, grouped by name prefix, with values
 * that rise in declaration order but skip ranges between groups. Each field is a static final int
 * with a constant initializer, so Java inlines the value into any class that reads it, and
 * changing a value here has no effect on those classes until they are recompiled. Other code, such
 * as ToastUtils.show2, takes ints of this kind and hands them to Android to look up the text.
 */
package app.res.ids;

/**
 * Final, so it cannot be subclassed, and every member it declares is a static constant.
 */
public final class StringIds {
	/**
	 * The abc_ group rises in steps of one up to abc_font_family_title_material, then resumes
	 * eleven higher at abc_search_hint.
	 */
	public static final int abc_action_bar_home_description = 2131755008;
	public static final int abc_action_bar_up_description = 2131755009;
	public static final int abc_action_menu_overflow_description = 2131755010;
	public static final int abc_action_mode_done = 2131755011;
	public static final int abc_activity_chooser_view_see_all = 2131755012;
	public static final int abc_activitychooserview_choose_application = 2131755013;
	public static final int abc_capital_off = 2131755014;
	public static final int abc_capital_on = 2131755015;
	public static final int abc_font_family_body_1_material = 2131755016;
	public static final int abc_font_family_body_2_material = 2131755017;
	public static final int abc_font_family_button_material = 2131755018;
	public static final int abc_font_family_caption_material = 2131755019;
	public static final int abc_font_family_display_1_material = 2131755020;
	public static final int abc_font_family_display_2_material = 2131755021;
	public static final int abc_font_family_display_3_material = 2131755022;
	public static final int abc_font_family_display_4_material = 2131755023;
	public static final int abc_font_family_headline_material = 2131755024;
	public static final int abc_font_family_menu_material = 2131755025;
	public static final int abc_font_family_subhead_material = 2131755026;
	public static final int abc_font_family_title_material = 2131755027;
	public static final int abc_search_hint = 2131755038;
	public static final int abc_searchview_description_clear = 2131755039;
	public static final int abc_searchview_description_query = 2131755040;
	public static final int abc_searchview_description_search = 2131755041;
	public static final int abc_searchview_description_submit = 2131755042;
	public static final int abc_searchview_description_voice = 2131755043;
	public static final int abc_shareactionprovider_share_with = 2131755044;
	public static final int abc_shareactionprovider_share_with_application = 2131755045;
	public static final int abc_toolbar_collapse_description = 2131755046;
	public static final int app_name = 2131755055;
	public static final int cancel = 2131755076;
	/**
	 * The four errcode_ constants are consecutive, running from 2131755162 to 2131755165.
	 */
	public static final int errcode_cancel = 2131755162;
	public static final int errcode_deny = 2131755163;
	public static final int errcode_success = 2131755164;
	public static final int errcode_unknown = 2131755165;
	public static final int image_not_null = 2131755209;
	public static final int search_menu_title = 2131755380;
	public static final int share_fail = 2131755387;
	public static final int share_success = 2131755393;
	public static final int share_to = 2131755394;
	public static final int status_bar_notification_info_overflow = 2131755404;
	public static final int text_not_null = 2131755415;
	/**
	 * weibo_auth_fail and weibo_auth_success are adjacent values, while the weibosdk and wx
	 * entries after them follow with gaps.
	 */
	public static final int weibo_auth_fail = 2131755439;
	public static final int weibo_auth_success = 2131755440;
	public static final int weibosdk_demo_not_support_api_hint = 2131755442;
	public static final int wx_not_installed = 2131755448;
}
