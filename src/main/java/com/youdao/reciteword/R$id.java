/*
 * Gives each of 664 names a distinct int value, as public static final fields of a class that has
 * no methods and no mutable state. The values start at 2131296256 and rise by exactly one per
 * field, in the character-code order of the field names, so the last field holds 2131296919. Any
 * field's value is 2131296256 plus the number of fields declared above it. The fields are
 * compile-time constants, so other classes copy the numbers into their own code when compiled, and
 * a change here reaches them only once they are recompiled too.
 */
package com.youdao.reciteword;

/**
 * Being final, the class cannot be subclassed, and with no declared constructor Java supplies a
 * public no-argument one. An instance would carry no state, because every field is static and read
 * through the class name, as in R$id.title. The dollar sign is a legal Java identifier character,
 * so that qualified form compiles as written.
 */
public final class R$id {
    /**
     * The first value, 2131296256, is 0x7F090000 in hex, so its low 16 bits are zero. For every
     * later field the low 16 bits therefore equal its offset from this one. For example, ALT is
     * offset 0 and CTRL is offset 1.
     */
    public static final int ALT = 2131296256;
    /**
     * Names starting with a capital letter come first because order goes by character code, and
     * every capital (65 to 90) is below every lowercase letter (97 to 122). CTRL sorts ahead of
     * CropOverlayView on its second character, since 'T' is 84 and 'r' is 114.
     */
    public static final int CTRL = 2131296257;
    /**
     * CropOverlayView is offset 2, giving 2131296258. The similar cropImageView holds 2131296414,
     * because it starts with a lowercase letter and so sorts with the lowercase names, 156 places
     * later.
     */
    public static final int CropOverlayView = 2131296258;
    public static final int CropProgressBar = 2131296259;
    public static final int FUNCTION = 2131296260;
    public static final int ImageView_image = 2131296261;
    /**
     * META is offset 6 (2131296262). The capitalised run ends two fields below at SYM, offset 8
     * (2131296264), so about_app_ic is the first lowercase name at offset 9 (2131296265).
     */
    public static final int META = 2131296262;
    public static final int SHIFT = 2131296263;
    public static final int SYM = 2131296264;
    /**
     * From here on the order is still plain character-code order, not dictionary order. An
     * underscore (95) sorts after every capital and before every lowercase letter, and a digit (48
     * to 57) sorts before both. A name that is a prefix of another sorts first.
     */
    public static final int about_app_ic = 2131296265;
    public static final int about_app_name = 2131296266;
    public static final int about_app_version = 2131296267;
    public static final int about_check_update = 2131296268;
    public static final int about_copyright = 2131296269;
    /**
     * The name action is a prefix of every action_ name that follows, so it sorts first at offset
     * 14 (2131296270). The underscore then groups action_bar and all its longer forms ahead of
     * action_container.
     */
    public static final int action = 2131296270;
    public static final int action_bar = 2131296271;
    public static final int action_bar_activity_content = 2131296272;
    public static final int action_bar_container = 2131296273;
    public static final int action_bar_root = 2131296274;
    public static final int action_bar_spinner = 2131296275;
    public static final int action_bar_subtitle = 2131296276;
    public static final int action_bar_title = 2131296277;
    public static final int action_container = 2131296278;
    public static final int action_context_bar = 2131296279;
    public static final int action_delete = 2131296280;
    public static final int action_divider = 2131296281;
    public static final int action_download = 2131296282;
    public static final int action_edit_list = 2131296283;
    public static final int action_full = 2131296284;
    public static final int action_image = 2131296285;
    public static final int action_menu_divider = 2131296286;
    public static final int action_menu_presenter = 2131296287;
    public static final int action_mode_bar = 2131296288;
    public static final int action_mode_bar_stub = 2131296289;
    public static final int action_mode_close_button = 2131296290;
    public static final int action_order_default = 2131296291;
    public static final int action_order_rand = 2131296292;
    public static final int action_release = 2131296293;
    public static final int action_share = 2131296294;
    public static final int action_sub_title = 2131296295;
    public static final int action_switch = 2131296296;
    public static final int action_sync_list = 2131296297;
    public static final int action_text = 2131296298;
    /**
     * actionbar_title sorts after every action_ name because after "action" the underscore (95) is
     * lower than 'b' (98). It sits at offset 43, value 2131296299, not next to action_bar at
     * 2131296271.
     */
    public static final int actionbar_title = 2131296299;
    /**
     * actions follows actionbar_title because 's' is above 'b', and takes offset 44 (2131296300).
     */
    public static final int actions = 2131296300;
    public static final int activity_chooser_view_content = 2131296301;
    /**
     * A lookup by offset runs the other way from a lookup by name: add is offset 46, and
     * 2131296302 minus 2131296256 gives that same 46. This holds only because the values have no
     * gaps.
     */
    public static final int add = 2131296302;
    public static final int add_word_input = 2131296303;
    public static final int alertTitle = 2131296304;
    public static final int all = 2131296305;
    public static final int always = 2131296306;
    public static final int answer = 2131296307;
    /**
     * answer_a to answer_d hold 2131296308 to 2131296311, one apart. Arithmetic such as answer_a +
     * 2 lands on answer_c only while no other name sorts between them.
     */
    public static final int answer_a = 2131296308;
    public static final int answer_b = 2131296309;
    public static final int answer_c = 2131296310;
    public static final int answer_d = 2131296311;
    public static final int anto_content = 2131296312;
    public static final int arrow_down = 2131296313;
    public static final int arrow_right = 2131296314;
    public static final int arrow_up = 2131296315;
    public static final int associate_content = 2131296316;
    public static final int async = 2131296317;
    public static final int auto = 2131296318;
    public static final int auto_play_correct = 2131296319;
    public static final int auto_play_setting = 2131296320;
    public static final int banner_img = 2131296321;
    public static final int banner_text = 2131296322;
    public static final int barrier = 2131296323;
    public static final int baseline = 2131296324;
    public static final int beginning = 2131296325;
    public static final int bg = 2131296326;
    public static final int blocking = 2131296327;
    /**
     * book_cover (offset 72, 2131296328) comes before its own longer forms, book_cover_background
     * through book_cover_title, which run in order of the text after the shared "book_cover_".
     */
    public static final int book_cover = 2131296328;
    public static final int book_cover_background = 2131296329;
    public static final int book_cover_date = 2131296330;
    public static final int book_cover_mask = 2131296331;
    public static final int book_cover_tags = 2131296332;
    public static final int book_cover_title = 2131296333;
    public static final int book_detail_author = 2131296334;
    public static final int book_detail_author_avatar = 2131296335;
    public static final int book_detail_intro = 2131296336;
    public static final int book_detail_num = 2131296337;
    public static final int book_detail_tabs = 2131296338;
    public static final int book_detail_tag = 2131296339;
    public static final int book_detail_title = 2131296340;
    public static final int book_detail_viewpager = 2131296341;
    public static final int book_menu = 2131296342;
    public static final int book_name = 2131296343;
    public static final int book_origin = 2131296344;
    public static final int book_recite_num = 2131296345;
    public static final int book_size = 2131296346;
    public static final int book_status = 2131296347;
    public static final int book_version_ts = 2131296348;
    /**
     * bottom is offset 93 (2131296349). It is a prefix of the four names that follow, so they are
     * numbered straight after it.
     */
    public static final int bottom = 2131296349;
    public static final int bottom_button = 2131296350;
    public static final int bottom_divider = 2131296351;
    public static final int bottom_layout = 2131296352;
    public static final int bottom_navigation = 2131296353;
    public static final int bread_popup_arrow = 2131296354;
    public static final int bread_popup_content = 2131296355;
    public static final int bread_popup_margin = 2131296356;
    public static final int bread_popup_sub_title = 2131296357;
    public static final int bread_popup_title = 2131296358;
    /**
     * btn_book_detail_start sorts under "btn_", not with the book_ names above. So it takes offset
     * 103 (2131296359), well away from book_detail_title at 2131296340.
     */
    public static final int btn_book_detail_start = 2131296359;
    public static final int btn_confirm = 2131296360;
    public static final int btn_dont_know = 2131296361;
    public static final int btn_edit = 2131296362;
    public static final int btn_know = 2131296363;
    public static final int btn_login = 2131296364;
    public static final int btn_msg_test = 2131296365;
    /**
     * btn_n (2131296366) and btn_p (2131296370) are four apart, not one. btn_new_user_confirm,
     * btn_new_user_layout and btn_next_word all sort between them.
     */
    public static final int btn_n = 2131296366;
    public static final int btn_new_user_confirm = 2131296367;
    public static final int btn_new_user_layout = 2131296368;
    public static final int btn_next_word = 2131296369;
    public static final int btn_p = 2131296370;
    public static final int btn_paste = 2131296371;
    public static final int btn_take_photos = 2131296372;
    public static final int btn_too_easy = 2131296373;
    public static final int btn_unknown = 2131296374;
    /**
     * buttonLayout and buttonPanel come before button_publish, since capitals 'L' (76) and 'P'
     * (80) are below the underscore (95). The values are 2131296375, 2131296376 and 2131296377.
     */
    public static final int buttonLayout = 2131296375;
    public static final int buttonPanel = 2131296376;
    public static final int button_publish = 2131296377;
    public static final int calendar_bottom_view = 2131296378;
    public static final int calendar_date_view = 2131296379;
    public static final int calendar_title = 2131296380;
    public static final int cate = 2131296381;
    /**
     * After center (2131296382), centerCrop and centerInside come before center_horizontal and
     * center_vertical. 'C' (67) and 'I' (73) sort below '_' (95).
     */
    public static final int center = 2131296382;
    public static final int centerCrop = 2131296383;
    public static final int centerInside = 2131296384;
    public static final int center_horizontal = 2131296385;
    public static final int center_vertical = 2131296386;
    public static final int chains = 2131296387;
    public static final int change_book = 2131296388;
    public static final int checkbox = 2131296389;
    public static final int choice_group = 2131296390;
    public static final int choices = 2131296391;
    public static final int chronometer = 2131296392;
    public static final int clean_cache_setting = 2131296393;
    public static final int clip_horizontal = 2131296394;
    public static final int clip_vertical = 2131296395;
    public static final int collapseActionView = 2131296396;
    public static final int column = 2131296397;
    public static final int column_reverse = 2131296398;
    /**
     * The seven common_dialog_ names run from 2131296399 to 2131296405 in order of their final
     * part: close, img, layout, negative_btn, positive_btn, sub_title, title.
     */
    public static final int common_dialog_close = 2131296399;
    public static final int common_dialog_img = 2131296400;
    public static final int common_dialog_layout = 2131296401;
    public static final int common_dialog_negative_btn = 2131296402;
    public static final int common_dialog_positive_btn = 2131296403;
    public static final int common_dialog_sub_title = 2131296404;
    public static final int common_dialog_title = 2131296405;
    /**
     * container is offset 150, value 2131296406. It shares no value with content (2131296408),
     * contentPanel (2131296409) or contentView (2131296410), though the names are close.
     */
    public static final int container = 2131296406;
    public static final int container_ke_promote = 2131296407;
    public static final int content = 2131296408;
    public static final int contentPanel = 2131296409;
    public static final int contentView = 2131296410;
    public static final int coordinator = 2131296411;
    public static final int cover_checked_fg = 2131296412;
    public static final int cover_grid = 2131296413;
    /**
     * cropImageView is offset 158 (2131296414). The crop_image_menu_ and crop_result_menu_crop
     * names come after it because 'I' (73) is below '_' (95).
     */
    public static final int cropImageView = 2131296414;
    public static final int crop_image_menu_crop = 2131296415;
    public static final int crop_image_menu_rotate_left = 2131296416;
    public static final int crop_image_menu_rotate_right = 2131296417;
    public static final int crop_image_menu_shape_oval = 2131296418;
    public static final int crop_image_menu_shape_rect = 2131296419;
    public static final int crop_result_menu_crop = 2131296420;
    public static final int cur_month = 2131296421;
    public static final int cur_year = 2131296422;
    public static final int custom = 2131296423;
    public static final int customPanel = 2131296424;
    public static final int custom_app_bar = 2131296425;
    public static final int custom_toolbar = 2131296426;
    public static final int custom_toolbar_right = 2131296427;
    /**
     * dataBinding is offset 172 (2131296428). A camel-case name is ordered by raw character codes
     * like any other; its capital letters do not split it into words.
     */
    public static final int dataBinding = 2131296428;
    public static final int decor_content_parent = 2131296429;
    public static final int default_activity_button = 2131296430;
    public static final int delete = 2131296431;
    public static final int design_bottom_sheet = 2131296432;
    public static final int design_menu_item_action_area = 2131296433;
    public static final int design_menu_item_action_area_stub = 2131296434;
    public static final int design_menu_item_text = 2131296435;
    public static final int design_navigation_view = 2131296436;
    public static final int detail_layout = 2131296437;
    public static final int dev_options_list = 2131296438;
    public static final int developer_close = 2131296439;
    public static final int developer_open = 2131296440;
    /**
     * The six dialog_recite_guideline_ names end in digits, and those digits only set their order
     * among themselves. Horizontal1 is offset 185 (2131296441) and vertical3 is offset 190
     * (2131296446).
     */
    public static final int dialog_recite_guideline_horizontal1 = 2131296441;
    public static final int dialog_recite_guideline_horizontal2 = 2131296442;
    public static final int dialog_recite_guideline_horizontal3 = 2131296443;
    public static final int dialog_recite_guideline_vertical1 = 2131296444;
    public static final int dialog_recite_guideline_vertical2 = 2131296445;
    public static final int dialog_recite_guideline_vertical3 = 2131296446;
    public static final int dialog_recite_mode_constraint1 = 2131296447;
    public static final int dialog_recite_mode_constraint2 = 2131296448;
    public static final int dialog_recite_mode_constraint3 = 2131296449;
    public static final int dialog_recite_mode_title = 2131296450;
    public static final int diary_insist_days = 2131296451;
    public static final int diary_recite_num = 2131296452;
    public static final int diary_recite_time = 2131296453;
    public static final int dimensions = 2131296454;
    public static final int direct = 2131296455;
    public static final int disableHome = 2131296456;
    public static final int divider_msg_score = 2131296457;
    public static final int download_book = 2131296458;
    public static final int download_dialog_close = 2131296459;
    public static final int download_dialog_layout = 2131296460;
    public static final int download_dialog_progress = 2131296461;
    public static final int download_dialog_text = 2131296462;
    /**
     * edit_query comes before edit_text, and edit_text is a prefix of the four edit_text_ names,
     * so edit_text (2131296464) is numbered just ahead of edit_text_content (2131296465).
     */
    public static final int edit_query = 2131296463;
    public static final int edit_text = 2131296464;
    public static final int edit_text_content = 2131296465;
    public static final int edit_text_email = 2131296466;
    public static final int edit_text_name = 2131296467;
    public static final int edit_text_pass = 2131296468;
    public static final int empty_tip = 2131296469;
    public static final int empty_tip_drawable = 2131296470;
    public static final int empty_view = 2131296471;
    public static final int end = 2131296472;
    public static final int enterAlways = 2131296473;
    public static final int enterAlwaysCollapsed = 2131296474;
    public static final int et_url_input = 2131296475;
    public static final int exam_explain = 2131296476;
    public static final int exam_next_btn = 2131296477;
    public static final int exam_promote_title = 2131296478;
    public static final int exam_promote_word = 2131296479;
    public static final int exam_rank_btn = 2131296480;
    public static final int exitUntilCollapsed = 2131296481;
    public static final int expand_activities_button = 2131296482;
    public static final int expanded_menu = 2131296483;
    /**
     * female (2131296484) and male (2131296583) are 99 apart, since each value comes from its
     * name's place in the order and not from any pairing with another name.
     */
    public static final int female = 2131296484;
    public static final int fill = 2131296485;
    public static final int fill_horizontal = 2131296486;
    public static final int fill_vertical = 2131296487;
    public static final int filled = 2131296488;
    public static final int fitCenter = 2131296489;
    public static final int fixed = 2131296490;
    public static final int fl_book_cover = 2131296491;
    public static final int fl_cover = 2131296492;
    public static final int flex_end = 2131296493;
    public static final int flex_start = 2131296494;
    public static final int forever = 2131296495;
    public static final int ghost_view = 2131296496;
    public static final int glide_custom_view_target_tag = 2131296497;
    public static final int gone = 2131296498;
    public static final int goto_dict = 2131296499;
    public static final int grid_content = 2131296500;
    public static final int group_divider = 2131296501;
    public static final int groups = 2131296502;
    public static final int guide_finish_now = 2131296503;
    public static final int guide_img = 2131296504;
    public static final int guide_indicator = 2131296505;
    public static final int guide_pager = 2131296506;
    public static final int guideline = 2131296507;
    public static final int header_ic = 2131296508;
    public static final int header_txt = 2131296509;
    public static final int holder = 2131296510;
    public static final int home = 2131296511;
    /**
     * homeAsUp follows home directly, 2131296511 then 2131296512, since home is its prefix.
     * home_constraintLayout is third, because 'A' (65) sorts below '_' (95).
     */
    public static final int homeAsUp = 2131296512;
    public static final int home_constraintLayout = 2131296513;
    public static final int icon = 2131296514;
    public static final int icon_group = 2131296515;
    public static final int ifRoom = 2131296516;
    public static final int im_album_choose = 2131296517;
    public static final int im_icon = 2131296518;
    public static final int image = 2131296519;
    public static final int img_ke_promote = 2131296520;
    public static final int info = 2131296521;
    public static final int input_divider = 2131296522;
    public static final int input_intro = 2131296523;
    public static final int input_layout = 2131296524;
    public static final int input_title = 2131296525;
    public static final int invisible = 2131296526;
    public static final int italic = 2131296527;
    public static final int item = 2131296528;
    public static final int item_dev_opt = 2131296529;
    public static final int item_touch_helper_previous_elevation = 2131296530;
    public static final int item_txt = 2131296531;
    public static final int iv_arc_cover = 2131296532;
    public static final int iv_avatar = 2131296533;
    public static final int iv_cover = 2131296534;
    public static final int iv_cropper = 2131296535;
    public static final int iv_preview_cover = 2131296536;
    public static final int iv_sync = 2131296537;
    public static final int iv_word_pic = 2131296538;
    public static final int ke_promote_divider = 2131296539;
    public static final int know = 2131296540;
    public static final int labeled = 2131296541;
    public static final int largeLabel = 2131296542;
    public static final int layout_listbook_manual = 2131296543;
    public static final int layout_listbook_photograph = 2131296544;
    public static final int layout_msg_score = 2131296545;
    public static final int learn_done_bg = 2131296546;
    public static final int learn_done_hint = 2131296547;
    public static final int learn_ke_recommend_group = 2131296548;
    public static final int learn_ke_recommend_img = 2131296549;
    public static final int learn_ke_recommend_title = 2131296550;
    /**
     * left is offset 295, value 2131296551. Its counterpart right is offset 451, value 2131296707.
     */
    public static final int left = 2131296551;
    /**
     * line1 and line3 hold adjacent values, 2131296552 and 2131296553, because no line2 exists. A
     * digit in a name says nothing about the value.
     */
    public static final int line1 = 2131296552;
    public static final int line3 = 2131296553;
    public static final int linear_layout_input = 2131296554;
    public static final int list = 2131296555;
    public static final int listMode = 2131296556;
    public static final int list_item = 2131296557;
    public static final int listbook_tags_confirm = 2131296558;
    public static final int ll_preview_tags = 2131296559;
    public static final int ll_selected_tags = 2131296560;
    public static final int load_more = 2131296561;
    public static final int logout_btn = 2131296562;
    public static final int lv_camera_bottom = 2131296563;
    public static final int main_all_my_book = 2131296564;
    public static final int main_book_num = 2131296565;
    public static final int main_book_progress = 2131296566;
    public static final int main_book_progress_finish = 2131296567;
    public static final int main_book_progress_learning = 2131296568;
    public static final int main_book_progress_new = 2131296569;
    public static final int main_book_progress_text = 2131296570;
    public static final int main_book_title = 2131296571;
    public static final int main_bread_gif = 2131296572;
    public static final int main_bread_start = 2131296573;
    public static final int main_bread_static = 2131296574;
    public static final int main_my_card = 2131296575;
    public static final int main_nav_graph = 2131296576;
    public static final int main_recite_card = 2131296577;
    public static final int main_refresh_layout = 2131296578;
    public static final int main_start_learn = 2131296579;
    public static final int main_switch_book = 2131296580;
    public static final int main_upload_list = 2131296581;
    public static final int main_viewpager = 2131296582;
    public static final int male = 2131296583;
    public static final int manual_title = 2131296584;
    public static final int mark = 2131296585;
    public static final int mask = 2131296586;
    public static final int masked = 2131296587;
    public static final int material_background = 2131296588;
    /**
     * menu is offset 333 (2131296589). Every value stays above zero and is distinct, so an int of
     * 0 or -1 used as a marker can never equal one of these fields.
     */
    public static final int menu = 2131296589;
    public static final int message = 2131296590;
    public static final int message_content = 2131296591;
    public static final int message_content_root = 2131296592;
    public static final int message_content_view = 2131296593;
    public static final int message_divider = 2131296594;
    public static final int message_list = 2131296595;
    public static final int message_time = 2131296596;
    public static final int middle = 2131296597;
    public static final int mini = 2131296598;
    public static final int msg_divider_last = 2131296599;
    public static final int msg_dot = 2131296600;
    public static final int mtrl_child_content_container = 2131296601;
    public static final int mtrl_internal_children_alpha_tag = 2131296602;
    public static final int multiply = 2131296603;
    public static final int my_avatar = 2131296604;
    public static final int my_nav_host_fragment = 2131296605;
    public static final int my_page_list = 2131296606;
    public static final int my_rank = 2131296607;
    public static final int my_rank_layout = 2131296608;
    public static final int my_word_num = 2131296609;
    public static final int name = 2131296610;
    public static final int nav_bread = 2131296611;
    public static final int nav_bread_placeholder = 2131296612;
    public static final int nav_controller_view_tag = 2131296613;
    /**
     * nav_discovery, nav_home, nav_me and nav_wordlist are consecutive, 2131296614 to 2131296617.
     * nav_controller_view_tag sits just before them because 'c' sorts below 'd'.
     */
    public static final int nav_discovery = 2131296614;
    public static final int nav_home = 2131296615;
    public static final int nav_me = 2131296616;
    public static final int nav_wordlist = 2131296617;
    public static final int navigation_header_container = 2131296618;
    public static final int never = 2131296619;
    /**
     * new_user_back, new_user_back2 and new_user_back3 are three separate fields, 2131296620 to
     * 2131296622, with the unsuffixed name first because it is the prefix.
     */
    public static final int new_user_back = 2131296620;
    public static final int new_user_back2 = 2131296621;
    public static final int new_user_back3 = 2131296622;
    public static final int new_user_big_constraint = 2131296623;
    public static final int new_user_big_img = 2131296624;
    public static final int new_user_big_sub_title = 2131296625;
    public static final int new_user_big_title = 2131296626;
    public static final int new_user_book_cover = 2131296627;
    public static final int new_user_book_list = 2131296628;
    public static final int new_user_book_source = 2131296629;
    public static final int new_user_book_title = 2131296630;
    public static final int new_user_book_user_num = 2131296631;
    public static final int new_user_book_word_num = 2131296632;
    public static final int new_user_constraint_layout2 = 2131296633;
    public static final int new_user_gif = 2131296634;
    public static final int new_user_recycler_view = 2131296635;
    public static final int new_user_small_constraint = 2131296636;
    public static final int new_user_small_img = 2131296637;
    public static final int new_user_small_img2 = 2131296638;
    public static final int new_user_small_sub_title = 2131296639;
    public static final int new_user_small_sub_title2 = 2131296640;
    public static final int new_user_small_title = 2131296641;
    public static final int new_user_small_title2 = 2131296642;
    public static final int new_user_sub_guildeline = 2131296643;
    public static final int new_user_sub_layout = 2131296644;
    public static final int next_month = 2131296645;
    /**
     * none is offset 390, value 2131296646. All values are distinct, so a switch over an int can
     * list any set of these fields as case labels without a duplicate-label compile error.
     */
    public static final int none = 2131296646;
    public static final int normal = 2131296647;
    public static final int notification_background = 2131296648;
    public static final int notification_main_column = 2131296649;
    public static final int notification_main_column_container = 2131296650;
    public static final int nowrap = 2131296651;
    public static final int number = 2131296652;
    /**
     * off (2131296653) sorts just before on (2131296654). The three on-prefixed camel-case names
     * follow in order: onAttachStateChangeListener, onDateChanged, onTouch.
     */
    public static final int off = 2131296653;
    public static final int on = 2131296654;
    public static final int onAttachStateChangeListener = 2131296655;
    public static final int onDateChanged = 2131296656;
    public static final int onTouch = 2131296657;
    public static final int outline = 2131296658;
    public static final int oval = 2131296659;
    public static final int packed = 2131296660;
    public static final int parallax = 2131296661;
    public static final int parent = 2131296662;
    public static final int parentPanel = 2131296663;
    public static final int parent_matrix = 2131296664;
    public static final int percent = 2131296665;
    public static final int phone_accent_setting = 2131296666;
    public static final int photo_title = 2131296667;
    public static final int phrase_content = 2131296668;
    public static final int pic = 2131296669;
    public static final int pic_item = 2131296670;
    public static final int pic_memorize_setting = 2131296671;
    public static final int pin = 2131296672;
    public static final int position = 2131296673;
    public static final int pre_month = 2131296674;
    public static final int privacy = 2131296675;
    /**
     * progress_bar (2131296676) and progressbar (2131296681) differ only by an underscore but are
     * five values apart. The underscore (95) puts every progress_ name before progressbar, whose
     * 'b' is 98.
     */
    public static final int progress_bar = 2131296676;
    public static final int progress_circular = 2131296677;
    public static final int progress_horizontal = 2131296678;
    public static final int progress_view = 2131296679;
    public static final int progress_wheel = 2131296680;
    public static final int progressbar = 2131296681;
    public static final int quest_cn_setting = 2131296682;
    public static final int quest_cnexp_spell_setting = 2131296683;
    public static final int quest_des = 2131296684;
    public static final int quest_en_setting = 2131296685;
    public static final int quest_exam_setting = 2131296686;
    public static final int quest_group = 2131296687;
    public static final int quest_pic_setting = 2131296688;
    public static final int quest_title = 2131296689;
    public static final int quest_vocal_cnexp_setting = 2131296690;
    public static final int quest_vocal_enexp_setting = 2131296691;
    public static final int quest_vocal_spell_setting = 2131296692;
    /**
     * radio is offset 437 (2131296693). Offsets can be checked anywhere by subtracting 2131296256
     * from a value.
     */
    public static final int radio = 2131296693;
    public static final int rank_index_img = 2131296694;
    public static final int rank_index_txt = 2131296695;
    public static final int real_sent_eng = 2131296696;
    public static final int real_sent_phone_img = 2131296697;
    public static final int real_title = 2131296698;
    public static final int recite_dialog_positive_btn = 2131296699;
    public static final int recite_mode_dialog_text = 2131296700;
    public static final int recite_mode_dialog_text2 = 2131296701;
    public static final int recite_mode_dialog_text3 = 2131296702;
    /**
     * rectangle (2131296703) lies far from oval (2131296659) and triangle (2131296831). Names that
     * look related are not grouped unless they share a leading prefix.
     */
    public static final int rectangle = 2131296703;
    public static final int remind_time_setting = 2131296704;
    public static final int resultImageView = 2131296705;
    public static final int review_remind_setting = 2131296706;
    public static final int right = 2131296707;
    public static final int right_icon = 2131296708;
    public static final int right_side = 2131296709;
    public static final int rl_error_view = 2131296710;
    public static final int root = 2131296711;
    public static final int row = 2131296712;
    public static final int row_content_associate = 2131296713;
    public static final int row_content_paraphrase = 2131296714;
    public static final int row_reverse = 2131296715;
    public static final int save_image_matrix = 2131296716;
    public static final int save_non_transition_alpha = 2131296717;
    public static final int save_scale_type = 2131296718;
    public static final int score = 2131296719;
    public static final int score_title = 2131296720;
    public static final int screen = 2131296721;
    public static final int scroll = 2131296722;
    public static final int scrollIndicatorDown = 2131296723;
    public static final int scrollIndicatorUp = 2131296724;
    /**
     * scrollView (2131296725) and scrollview (2131296727) differ only in the case of one letter,
     * so they are separate fields. scrollable sorts between them because 'V' (86) < 'a' (97) < 'v'
     * (118).
     */
    public static final int scrollView = 2131296725;
    public static final int scrollable = 2131296726;
    public static final int scrollview = 2131296727;
    public static final int search_badge = 2131296728;
    public static final int search_bar = 2131296729;
    public static final int search_button = 2131296730;
    public static final int search_close_btn = 2131296731;
    public static final int search_edit_frame = 2131296732;
    public static final int search_go_btn = 2131296733;
    public static final int search_mag_icon = 2131296734;
    public static final int search_plate = 2131296735;
    public static final int search_src_text = 2131296736;
    public static final int search_voice_btn = 2131296737;
    public static final int section_item = 2131296738;
    public static final int select_dialog_listview = 2131296739;
    public static final int selected = 2131296740;
    public static final int sent_container = 2131296741;
    public static final int sent_eng = 2131296742;
    public static final int sent_index = 2131296743;
    public static final int sent_phone_img = 2131296744;
    public static final int shade_cover_add = 2131296745;
    public static final int share_layout = 2131296746;
    public static final int share_list = 2131296747;
    public static final int shortcut = 2131296748;
    public static final int showCustom = 2131296749;
    public static final int showHome = 2131296750;
    public static final int showTitle = 2131296751;
    public static final int size = 2131296752;
    public static final int smallLabel = 2131296753;
    public static final int snackbar_action = 2131296754;
    public static final int snackbar_text = 2131296755;
    public static final int snap = 2131296756;
    public static final int snapMargins = 2131296757;
    public static final int space_around = 2131296758;
    public static final int space_between = 2131296759;
    public static final int spacer = 2131296760;
    public static final int spell_input = 2131296761;
    public static final int split_action_bar = 2131296762;
    public static final int spread = 2131296763;
    public static final int spread_inside = 2131296764;
    public static final int src_atop = 2131296765;
    public static final int src_in = 2131296766;
    public static final int src_over = 2131296767;
    public static final int standard = 2131296768;
    public static final int start = 2131296769;
    public static final int start_exam_btn = 2131296770;
    public static final int stretch = 2131296771;
    /**
     * sub is offset 516 (2131296772). sub_1 to sub_6 follow at 2131296773 to 2131296778, and
     * sub_text_stub comes last because every digit sorts below 't'.
     */
    public static final int sub = 2131296772;
    public static final int sub_1 = 2131296773;
    public static final int sub_2 = 2131296774;
    public static final int sub_3 = 2131296775;
    public static final int sub_4 = 2131296776;
    public static final int sub_5 = 2131296777;
    public static final int sub_6 = 2131296778;
    public static final int sub_text_stub = 2131296779;
    public static final int submenuarrow = 2131296780;
    public static final int submit_area = 2131296781;
    public static final int summary_subtitle = 2131296782;
    public static final int summary_title = 2131296783;
    public static final int surface_preview = 2131296784;
    public static final int switch_btn = 2131296785;
    public static final int switch_stub = 2131296786;
    public static final int sync_dot = 2131296787;
    public static final int sync_layout = 2131296788;
    public static final int sync_list = 2131296789;
    public static final int syno_content = 2131296790;
    public static final int tabMode = 2131296791;
    public static final int tab_title = 2131296792;
    public static final int tab_words = 2131296793;
    public static final int tab_wrong_view = 2131296794;
    public static final int tabs = 2131296795;
    public static final int tag = 2131296796;
    public static final int tag_transition_group = 2131296797;
    public static final int tag_unhandled_key_event_manager = 2131296798;
    public static final int tag_unhandled_key_listeners = 2131296799;
    public static final int tags_grid = 2131296800;
    public static final int terms_of_server = 2131296801;
    /**
     * text (2131296802) is followed by text2, then the textSpacer, textStart and textWatcher
     * names, then text_input_password_toggle. The digit '2' (50) is lowest, the capitals are in
     * between, and the underscore (95) is above them.
     */
    public static final int text = 2131296802;
    public static final int text2 = 2131296803;
    public static final int textSpacerNoButtons = 2131296804;
    public static final int textSpacerNoTitle = 2131296805;
    public static final int textStart = 2131296806;
    public static final int textWatcher = 2131296807;
    public static final int text_input_password_toggle = 2131296808;
    public static final int text_view_register = 2131296809;
    public static final int textinput_counter = 2131296810;
    public static final int textinput_error = 2131296811;
    public static final int textinput_helper_text = 2131296812;
    public static final int third_party_webview = 2131296813;
    public static final int time = 2131296814;
    /**
     * title is offset 559 (2131296815). Names such as tv_title (2131296865) and tab_title are
     * separate fields with their own values.
     */
    public static final int title = 2131296815;
    public static final int titleDividerNoCustom = 2131296816;
    public static final int title_template = 2131296817;
    public static final int too_easy = 2131296818;
    public static final int toolbar_layout = 2131296819;
    public static final int toolbar_shadow = 2131296820;
    public static final int top = 2131296821;
    public static final int topPanel = 2131296822;
    public static final int touch_outside = 2131296823;
    public static final int trans_detail = 2131296824;
    public static final int trans_tv = 2131296825;
    public static final int transition_current_scene = 2131296826;
    public static final int transition_layout_save = 2131296827;
    public static final int transition_position = 2131296828;
    public static final int transition_scene_layoutid_cache = 2131296829;
    public static final int transition_transform = 2131296830;
    public static final int triangle = 2131296831;
    public static final int trumpet = 2131296832;
    /**
     * tv_cancel is offset 577 (2131296833). The tv_ run ends at tv_words_input, and txt_kaoshen
     * comes after it because 'v' (118) is below 'x' (120).
     */
    public static final int tv_cancel = 2131296833;
    public static final int tv_choose_tags = 2131296834;
    public static final int tv_cover_add = 2131296835;
    public static final int tv_dev_details = 2131296836;
    public static final int tv_dev_title = 2131296837;
    public static final int tv_import_intro = 2131296838;
    public static final int tv_import_method = 2131296839;
    public static final int tv_ke_promote_action = 2131296840;
    public static final int tv_ke_promote_info = 2131296841;
    public static final int tv_ke_promote_subtitle = 2131296842;
    public static final int tv_ke_promote_title = 2131296843;
    public static final int tv_learn_done = 2131296844;
    public static final int tv_learn_done_sub = 2131296845;
    public static final int tv_loading = 2131296846;
    public static final int tv_master_degree = 2131296847;
    public static final int tv_modify_tags = 2131296848;
    public static final int tv_msg_content = 2131296849;
    public static final int tv_msg_day = 2131296850;
    public static final int tv_msg_month = 2131296851;
    public static final int tv_msg_score = 2131296852;
    public static final int tv_msg_score_title = 2131296853;
    public static final int tv_msg_word_num = 2131296854;
    public static final int tv_name = 2131296855;
    public static final int tv_ocr_grid_line_tip = 2131296856;
    public static final int tv_preview_intro = 2131296857;
    public static final int tv_preview_number = 2131296858;
    public static final int tv_preview_title = 2131296859;
    public static final int tv_query_content = 2131296860;
    public static final int tv_query_more = 2131296861;
    public static final int tv_query_phone = 2131296862;
    public static final int tv_query_wordhead = 2131296863;
    public static final int tv_take_photos = 2131296864;
    public static final int tv_title = 2131296865;
    public static final int tv_words_input = 2131296866;
    public static final int txt_kaoshen = 2131296867;
    public static final int txt_longman = 2131296868;
    public static final int underline = 2131296869;
    public static final int uniform = 2131296870;
    public static final int unknown = 2131296871;
    public static final int unlabeled = 2131296872;
    /**
     * up (2131296873) comes before useLogo (2131296874), because 'p' is below 's'. useLogo then
     * comes before user_avatar (2131296875), because 'L' (76) is below 'r' (114).
     */
    public static final int up = 2131296873;
    public static final int useLogo = 2131296874;
    public static final int user_avatar = 2131296875;
    public static final int user_img = 2131296876;
    public static final int user_insistdays_txt = 2131296877;
    public static final int user_nickname = 2131296878;
    public static final int user_word_num = 2131296879;
    public static final int username_txt = 2131296880;
    public static final int vertical_guideline = 2131296881;
    public static final int view_ocr_grid_line = 2131296882;
    public static final int view_offset_helper = 2131296883;
    public static final int viewgroup_ocr_grid_line = 2131296884;
    public static final int viewpager = 2131296885;
    public static final int visible = 2131296886;
    public static final int wave = 2131296887;
    public static final int webview = 2131296888;
    public static final int week_date_layout = 2131296889;
    public static final int welcome_title = 2131296890;
    public static final int welcome_title2 = 2131296891;
    public static final int welcome_title_sub_text = 2131296892;
    public static final int welcome_title_suggest = 2131296893;
    public static final int welcome_title_text = 2131296894;
    public static final int withText = 2131296895;
    /**
     * word is offset 640 (2131296896) and is the prefix of the word_ names after it. word_sound,
     * for instance, is offset 655 (2131296911).
     */
    public static final int word = 2131296896;
    public static final int word_card_header = 2131296897;
    public static final int word_content = 2131296898;
    public static final int word_content_associate = 2131296899;
    public static final int word_content_layout = 2131296900;
    public static final int word_content_paraphrase = 2131296901;
    public static final int word_explain_tv = 2131296902;
    public static final int word_head = 2131296903;
    public static final int word_interpretation = 2131296904;
    public static final int word_interpretation_top = 2131296905;
    public static final int word_item = 2131296906;
    public static final int word_num_setting = 2131296907;
    public static final int word_phone = 2131296908;
    public static final int word_pic_big = 2131296909;
    public static final int word_pic_small = 2131296910;
    public static final int word_sound = 2131296911;
    public static final int word_star = 2131296912;
    public static final int word_title = 2131296913;
    public static final int word_title_header = 2131296914;
    public static final int word_title_view = 2131296915;
    public static final int word_tv = 2131296916;
    /**
     * wrap (2131296917) comes before wrap_content and wrap_reverse as their shared prefix.
     */
    public static final int wrap = 2131296917;
    public static final int wrap_content = 2131296918;
    /**
     * This last field is offset 663, value 2131296919, which is 0x7F090297 in hex. Its low 16 bits
     * are 0x297, which is 663. With offsets 0 through 663 used once each, the class holds 664
     * fields.
     */
    public static final int wrap_reverse = 2131296919;
}
