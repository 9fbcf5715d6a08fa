/*
 * Gives names to a fixed block of int constants, grouped in the nested ViewIds class under the
 * outer ResourceIds holder, so other code can refer to each value by name rather than by a raw
 * number. There are no methods, no mutable state and no call order: each field is a public static
 * final int set from a literal, so it is a constant expression usable anywhere Java requires one,
 * including switch case labels. The 740 values run from 2131296256 for ALT to 2131296995 for
 * year_label, one apart in declaration order, so every name has its own value and no two names
 * share one.
 */
package com.daldanor.diarynote;

/**
 * View resource identifiers.
 * */
public final class ResourceIds {
  /**
   * Nests the constants in a static class so callers write ResourceIds.ViewIds.NAME without
   * creating an instance of either class. The outer class is final and holds nothing else. Fields
   * are listed in character-code order of their names. That order puts the six upper-case names
   * first, because 'A' through 'Z' have lower codes than 'a' through 'z'. Within the lower-case
   * names, digits and capitals sort before '_', and '_' sorts before lower-case letters. Each
   * value equals 2131296256 plus the field's zero-based position, so declaration order and numeric
   * order agree.
   */
  public static final class ViewIds {
    /**
     * Lowest value in the block. Any field's offset from it is that field's position in the list.
     * For example, SHIFT is 2131296260 minus 2131296256, which gives 4, so it is the fifth field.
     */
    public static final int ALT = 2131296256;

    /**
     * Each field is a constant variable, so Java copies its value into any class that references
     * it by name. If a value here changes, classes built against the old value keep the old number
     * until they are built again.
     */
    public static final int CTRL = 2131296257;

    /**
     * Every value in the class is at least 2131296256, so 0 or -1 can be distinguished from all of
     * them when an int must signal "no identifier".
     */
    public static final int FUNCTION = 2131296258;

    /**
     * The type is plain int, not an enum, so nothing ties a value to this class. Any int,
     * including one from another table, is accepted wherever these constants are passed, and a
     * mix-up is not caught at build time.
     */
    public static final int META = 2131296259;

    public static final int SHIFT = 2131296260;

    /**
     * SYM is the last upper-case name at offset 5. The lower-case block starts directly after it
     * with about_description at 2131296262.
     */
    public static final int SYM = 2131296261;

    public static final int about_description = 2131296262;

    public static final int about_recycler = 2131296263;

    public static final int about_title = 2131296264;

    public static final int accelerate = 2131296265;

    /**
     * action0 sorts before action_bar because the digit '0' has a lower character code than '_'.
     * It therefore takes 2131296266, and action_bar takes the next value, 2131296267.
     */
    public static final int action0 = 2131296266;

    /**
     * A name that is a prefix of longer names comes before them. action_bar is followed by
     * action_bar_activity_content through action_bar_title, which hold the consecutive values
     * 2131296268 to 2131296273.
     */
    public static final int action_bar = 2131296267;

    public static final int action_bar_activity_content = 2131296268;

    public static final int action_bar_container = 2131296269;

    public static final int action_bar_root = 2131296270;

    public static final int action_bar_spinner = 2131296271;

    public static final int action_bar_subtitle = 2131296272;

    public static final int action_bar_title = 2131296273;

    public static final int action_container = 2131296274;

    public static final int action_context_bar = 2131296275;

    /**
     * The names from here to action_home_fragment_to_splashFragment mix underscores and camelCase.
     * Java identifiers are case-sensitive, so a reference must match the spelling exactly. For
     * instance, drawingFragment further down is a separate field with its own value, 2131296481.
     */
    public static final int action_diary_fragment_to_drawingFragment = 2131296276;

    public static final int action_diary_fragment_to_edit_fragment = 2131296277;

    public static final int action_diary_fragment_to_galleryView = 2131296278;

    public static final int action_diary_fragment_to_gallery_nav_graph = 2131296279;

    public static final int action_diary_fragment_to_securityFragment = 2131296280;

    public static final int action_divider = 2131296281;

    public static final int action_edit_fragment_to_diary_fragment = 2131296282;

    public static final int action_edit_fragment_to_drawingFragment = 2131296283;

    public static final int action_edit_fragment_to_securityFragment = 2131296284;

    public static final int action_galleryView_to_drawingFragment = 2131296285;

    public static final int action_global_galleryView = 2131296286;

    public static final int action_home_fragment_to_diary_fragment = 2131296287;

    public static final int action_home_fragment_to_edit_fragment = 2131296288;

    public static final int action_home_fragment_to_splashFragment = 2131296289;

    public static final int action_image = 2131296290;

    public static final int action_menu_divider = 2131296291;

    public static final int action_menu_presenter = 2131296292;

    public static final int action_mode_bar = 2131296293;

    public static final int action_mode_bar_stub = 2131296294;

    public static final int action_mode_close_button = 2131296295;

    public static final int action_nav_graph_to_login_fragment = 2131296296;

    public static final int action_search = 2131296297;

    public static final int action_splashFragment_to_mainIntroActivity = 2131296298;

    public static final int action_splashFragment_to_securityFragment = 2131296299;

    /**
     * action_text comes before actions because '_' has a lower code than 's', giving 2131296300
     * and 2131296301.
     */
    public static final int action_text = 2131296300;

    public static final int actions = 2131296301;

    public static final int activity_chooser_view_content = 2131296302;

    /**
     * The bare name add precedes add_image, add_note_empty, add_record, add_sound, add_to_favorite
     * and add_video, which hold 2131296304 to 2131296309. Each field is independent: the shared
     * prefix creates no grouping or relation between the values beyond their order.
     */
    public static final int add = 2131296303;

    public static final int add_image = 2131296304;

    public static final int add_note_empty = 2131296305;

    public static final int add_record = 2131296306;

    public static final int add_sound = 2131296307;

    public static final int add_to_favorite = 2131296308;

    public static final int add_video = 2131296309;

    public static final int adjust_height = 2131296310;

    public static final int adjust_width = 2131296311;

    public static final int air_brush = 2131296312;

    public static final int alarm_up_time = 2131296313;

    public static final int album_menu_camera_image = 2131296314;

    public static final int album_menu_camera_video = 2131296315;

    public static final int album_menu_finish = 2131296316;

    /**
     * alertTitle at 2131296317 sorts before align_edit at 2131296318 because at the third
     * character 'e' is below 'i'. The capital T plays no part, since the names already differ at
     * that earlier position.
     */
    public static final int alertTitle = 2131296317;

    public static final int align_edit = 2131296318;

    public static final int all = 2131296319;

    public static final int all_reminder_recycler = 2131296320;

    public static final int alpha_label = 2131296321;

    public static final int alpha_seeker = 2131296322;

    public static final int alpha_value = 2131296323;

    public static final int always = 2131296324;

    public static final int ampm_hitspace = 2131296325;

    public static final int ampm_label = 2131296326;

    public static final int animator = 2131296327;

    public static final int anticipate = 2131296328;

    /**
     * appBarLayout (2131296329) and app_bar_layout (2131296330) are two different fields. The
     * camelCase one comes first because 'B' has a lower code than '_'. Writing one where the other
     * is meant still compiles and yields a number that differs by one.
     */
    public static final int appBarLayout = 2131296329;

    public static final int app_bar_layout = 2131296330;

    /**
     * The 32 app_video_ fields run from app_video_bottom_box at 2131296331 to
     * app_video_volume_icon at 2131296362. Only the prefix links them; their order inside the
     * group is alphabetical, not based on any layout.
     */
    public static final int app_video_bottom_box = 2131296331;

    public static final int app_video_box = 2131296332;

    public static final int app_video_brightness = 2131296333;

    public static final int app_video_brightness_box = 2131296334;

    public static final int app_video_brightness_icon = 2131296335;

    public static final int app_video_center_box = 2131296336;

    public static final int app_video_crop = 2131296337;

    public static final int app_video_currentTime = 2131296338;

    public static final int app_video_endTime = 2131296339;

    public static final int app_video_fastForward = 2131296340;

    public static final int app_video_fastForward_all = 2131296341;

    public static final int app_video_fastForward_box = 2131296342;

    public static final int app_video_fastForward_target = 2131296343;

    public static final int app_video_finish = 2131296344;

    public static final int app_video_fullscreen = 2131296345;

    public static final int app_video_loading = 2131296346;

    public static final int app_video_lock = 2131296347;

    public static final int app_video_next = 2131296348;

    public static final int app_video_play = 2131296349;

    public static final int app_video_previous = 2131296350;

    public static final int app_video_replay = 2131296351;

    public static final int app_video_replay_icon = 2131296352;

    public static final int app_video_seekBar = 2131296353;

    public static final int app_video_status = 2131296354;

    public static final int app_video_status_text = 2131296355;

    public static final int app_video_title = 2131296356;

    public static final int app_video_top_box = 2131296357;

    public static final int app_video_unlock = 2131296358;

    public static final int app_video_unlock_layout = 2131296359;

    public static final int app_video_volume = 2131296360;

    public static final int app_video_volume_box = 2131296361;

    public static final int app_video_volume_icon = 2131296362;

    public static final int argbView = 2131296363;

    public static final int asConfigured = 2131296364;

    public static final int async = 2131296365;

    public static final int auto = 2131296366;

    public static final int backdrop_imageView = 2131296367;

    public static final int backdrop_indicator = 2131296368;

    public static final int backdrop_recycler = 2131296369;

    public static final int background_tool = 2131296370;

    public static final int backup_date = 2131296371;

    public static final int backup_size = 2131296372;

    public static final int bar_spinner_image_view = 2131296373;

    public static final int bar_spinner_text = 2131296374;

    public static final int barrier = 2131296375;

    public static final int beginning = 2131296376;

    public static final int blocking = 2131296377;

    public static final int blue_label = 2131296378;

    public static final int blue_seeker = 2131296379;

    public static final int blue_value = 2131296380;

    public static final int bottom = 2131296381;

    public static final int bottom_bar = 2131296382;

    public static final int bottom_fab = 2131296383;

    public static final int bounce = 2131296384;

    public static final int browser_actions_header_text = 2131296385;

    public static final int browser_actions_menu_item_icon = 2131296386;

    public static final int browser_actions_menu_item_text = 2131296387;

    public static final int browser_actions_menu_items = 2131296388;

    public static final int browser_actions_menu_view = 2131296389;

    public static final int brush_tool = 2131296390;

    public static final int brush_view = 2131296391;

    /**
     * btnPause and btnRecord come before btn_camera_image because 'P' and 'R' are below '_'. The
     * three values are 2131296392, 2131296393 and 2131296394.
     */
    public static final int btnPause = 2131296392;

    public static final int btnRecord = 2131296393;

    public static final int btn_camera_image = 2131296394;

    public static final int btn_camera_video = 2131296395;

    public static final int btn_preview = 2131296396;

    public static final int btn_switch_dir = 2131296397;

    public static final int buttonPanel = 2131296398;

    public static final int calligraphy = 2131296399;

    public static final int calligraphy_tag_id = 2131296400;

    public static final int cancel_action = 2131296401;

    public static final int cancel_alarm = 2131296402;

    public static final int cancel_button = 2131296403;

    public static final int card_diarys = 2131296404;

    public static final int center = 2131296405;

    public static final int center_horizontal = 2131296406;

    public static final int center_vertical = 2131296407;

    public static final int center_view = 2131296408;

    public static final int chains = 2131296409;

    /**
     * check_box (2131296410) and checkbox (2131296411) are distinct fields that differ only by the
     * underscore. The underscore form sorts first because '_' is below 'b'.
     */
    public static final int check_box = 2131296410;

    public static final int checkbox = 2131296411;

    public static final int chipGroup = 2131296412;

    public static final int chronometer = 2131296413;

    public static final int clear_password = 2131296414;

    public static final int clear_search = 2131296415;

    public static final int clip_horizontal = 2131296416;

    public static final int clip_vertical = 2131296417;

    public static final int close_search = 2131296418;

    public static final int cloud_download = 2131296419;

    public static final int collapseActionView = 2131296420;

    public static final int collapsing_bar = 2131296421;

    public static final int colorArgbPage = 2131296422;

    public static final int colorChooserPager = 2131296423;

    public static final int colorChooserPagerDots = 2131296424;

    public static final int colorPresetGrid = 2131296425;

    public static final int color_view = 2131296426;

    public static final int colors_edit = 2131296427;

    public static final int container = 2131296428;

    public static final int content = 2131296429;

    public static final int contentPanel = 2131296430;

    public static final int content_layout = 2131296431;

    public static final int coordinator = 2131296432;

    public static final int cos = 2131296433;

    public static final int current_progress_text_view = 2131296434;

    public static final int current_tool = 2131296435;

    public static final int custom = 2131296436;

    public static final int customPanel = 2131296437;

    public static final int dark = 2131296438;

    public static final int dataBinding = 2131296439;

    public static final int date = 2131296440;

    public static final int date_keyboard = 2131296441;

    public static final int date_layout = 2131296442;

    public static final int date_month_int = 2131296443;

    /**
     * date_picker at 2131296444 is followed by its five longer-named extensions, date_picker_day
     * through date_picker_year at 2131296445 to 2131296449. Within that group, date_picker_month
     * precedes date_picker_month_and_day because a prefix sorts first.
     */
    public static final int date_picker = 2131296444;

    public static final int date_picker_day = 2131296445;

    public static final int date_picker_header = 2131296446;

    public static final int date_picker_month = 2131296447;

    public static final int date_picker_month_and_day = 2131296448;

    public static final int date_picker_year = 2131296449;

    public static final int date_text = 2131296450;

    public static final int day_main = 2131296451;

    public static final int day_month = 2131296452;

    public static final int day_num_main = 2131296453;

    public static final int day_picker_selected_date_layout = 2131296454;

    public static final int decelerate = 2131296455;

    public static final int decimal = 2131296456;

    public static final int decimal_separator = 2131296457;

    public static final int decor_content_parent = 2131296458;

    public static final int default_activity_button = 2131296459;

    public static final int delete = 2131296460;

    public static final int deltaRelative = 2131296461;

    public static final int description = 2131296462;

    public static final int description_container = 2131296463;

    public static final int design_bottom_sheet = 2131296464;

    public static final int design_menu_item_action_area = 2131296465;

    public static final int design_menu_item_action_area_stub = 2131296466;

    public static final int design_menu_item_text = 2131296467;

    public static final int design_navigation_view = 2131296468;

    /**
     * diary_fragment is at offset 213: 2131296469 minus 2131296256 gives 213. Counting from zero,
     * that makes it the 214th field declared.
     */
    public static final int diary_fragment = 2131296469;

    public static final int diary_tape = 2131296470;

    public static final int dimensions = 2131296471;

    public static final int direct = 2131296472;

    public static final int disableHome = 2131296473;

    public static final int disabled_item = 2131296474;

    public static final int divider = 2131296475;

    public static final int done_button = 2131296476;

    public static final int dragDown = 2131296477;

    public static final int dragLeft = 2131296478;

    public static final int dragRight = 2131296479;

    public static final int dragUp = 2131296480;

    /**
     * drawingFragment is at offset 225, value 2131296481. It is not the same field as the action_
     * names containing drawingFragment, which hold 2131296276, 2131296283 and 2131296285.
     */
    public static final int drawingFragment = 2131296481;

    public static final int drive_indicator = 2131296482;

    public static final int easeIn = 2131296483;

    public static final int easeInOut = 2131296484;

    public static final int easeOut = 2131296485;

    public static final int edit_draw = 2131296486;

    public static final int edit_fragment = 2131296487;

    public static final int edit_query = 2131296488;

    public static final int emoji_image = 2131296489;

    public static final int emojis_pager = 2131296490;

    public static final int emojis_tab = 2131296491;

    public static final int empty_item = 2131296492;

    public static final int empty_text = 2131296493;

    public static final int enabled_item = 2131296494;

    public static final int end = 2131296495;

    public static final int endCount = 2131296496;

    public static final int endDate = 2131296497;

    public static final int endGroup = 2131296498;

    public static final int endSpinner = 2131296499;

    public static final int end_padder = 2131296500;

    public static final int enterAlways = 2131296501;

    public static final int enterAlwaysCollapsed = 2131296502;

    public static final int eraser = 2131296503;

    public static final int eraser_tool = 2131296504;

    public static final int error = 2131296505;

    public static final int exitUntilCollapsed = 2131296506;

    public static final int expand_activities_button = 2131296507;

    public static final int expanded_menu = 2131296508;

    public static final int expiration_picker = 2131296509;

    public static final int expiration_seperator = 2131296510;

    public static final int fastadapter_item = 2131296511;

    public static final int fastadapter_item_adapter = 2131296512;

    public static final int feather_tool = 2131296513;

    public static final int fill = 2131296514;

    public static final int fill_horizontal = 2131296515;

    public static final int fill_vertical = 2131296516;

    public static final int filled = 2131296517;

    /**
     * filter is followed by the six filter_ fields from 2131296519 to 2131296524. The bare word
     * takes the lowest value, 2131296518, of its group.
     */
    public static final int filter = 2131296518;

    public static final int filter_date_ascending = 2131296519;

    public static final int filter_date_descending = 2131296520;

    public static final int filter_newer_first = 2131296521;

    public static final int filter_older_first = 2131296522;

    public static final int filter_title_ascending = 2131296523;

    public static final int filter_title_descending = 2131296524;

    public static final int finger_error = 2131296525;

    public static final int finger_layout = 2131296526;

    public static final int first = 2131296527;

    public static final int fixed = 2131296528;

    public static final int flip = 2131296529;

    public static final int font_root = 2131296530;

    public static final int font_size = 2131296531;

    public static final int font_text = 2131296532;

    public static final int font_type = 2131296533;

    public static final int forever = 2131296534;

    public static final int forget_password = 2131296535;

    public static final int fourth = 2131296536;

    public static final int fragment_record = 2131296537;

    public static final int freqSpinner = 2131296538;

    public static final int gallery = 2131296539;

    /**
     * galleryView sits between gallery and gallery_images because 'V' is below '_'. The three
     * values are 2131296539, 2131296540 and 2131296541.
     */
    public static final int galleryView = 2131296540;

    public static final int gallery_images = 2131296541;

    public static final int gallery_nav_graph = 2131296542;

    public static final int gallery_recorders = 2131296543;

    public static final int gallery_recycler = 2131296544;

    public static final int gallery_videos = 2131296545;

    public static final int ghost_view = 2131296546;

    public static final int glide_custom_view_target_tag = 2131296547;

    public static final int gone = 2131296548;

    public static final int green_label = 2131296549;

    public static final int green_seeker = 2131296550;

    public static final int green_value = 2131296551;

    public static final int group_divider = 2131296552;

    public static final int groups = 2131296553;

    /**
     * header (2131296554) precedes hexPrefixView (2131296555) because 'a' is below 'x' at the
     * second character. Alphabetical order, not any meaning of the names, fixes which value each
     * gets.
     */
    public static final int header = 2131296554;

    public static final int hexPrefixView = 2131296555;

    public static final int hexValueView = 2131296556;

    public static final int hms_picker = 2131296557;

    public static final int hms_text = 2131296558;

    public static final int home = 2131296559;

    public static final int homeAsUp = 2131296560;

    public static final int home_fragment = 2131296561;

    public static final int horizontal = 2131296562;

    public static final int horizontal_scroll_view = 2131296563;

    public static final int hour_space = 2131296564;

    public static final int hours = 2131296565;

    /**
     * The hours_ fields follow the order label, ones, seperator, tens, which is alphabetical. As a
     * result, hours_tens at 2131296569 is higher than hours_ones at 2131296567, and the values say
     * nothing about digit position.
     */
    public static final int hours_label = 2131296566;

    public static final int hours_ones = 2131296567;

    public static final int hours_seperator = 2131296568;

    public static final int hours_tens = 2131296569;

    public static final int icon = 2131296570;

    public static final int icon_group = 2131296571;

    public static final int icon_only = 2131296572;

    public static final int iconics_tag_id = 2131296573;

    public static final int ifRoom = 2131296574;

    /**
     * images_recycler at 2131296578 follows image_not_found and image_viewpager because 's' is
     * above '_'. So the plural name lands after every image_ name rather than next to image at
     * 2131296575.
     */
    public static final int image = 2131296575;

    public static final int image_not_found = 2131296576;

    public static final int image_viewpager = 2131296577;

    public static final int images_recycler = 2131296578;

    public static final int info = 2131296579;

    public static final int input_layout_mail = 2131296580;

    public static final int input_layout_password = 2131296581;

    public static final int interval = 2131296582;

    public static final int intervalGroup = 2131296583;

    public static final int intervalPostText = 2131296584;

    public static final int intervalPreText = 2131296585;

    public static final int invisible = 2131296586;

    public static final int italic = 2131296587;

    public static final int item_touch_helper_previous_elevation = 2131296588;

    /**
     * iv_album_content_button comes after item_touch_helper_previous_elevation because 'v' is
     * above 't' at the second character, giving 2131296589 after 2131296588.
     */
    public static final int iv_album_content_button = 2131296589;

    public static final int iv_album_content_image = 2131296590;

    public static final int iv_gallery_preview_image = 2131296591;

    public static final int jumpToEnd = 2131296592;

    public static final int jumpToStart = 2131296593;

    public static final int key_left = 2131296594;

    public static final int key_middle = 2131296595;

    public static final int key_right = 2131296596;

    public static final int keyboard_indicator = 2131296597;

    public static final int keyboard_pager = 2131296598;

    public static final int label = 2131296599;

    public static final int labeled = 2131296600;

    public static final int language = 2131296601;

    public static final int largeLabel = 2131296602;

    public static final int layout_bottom = 2131296603;

    public static final int layout_layer = 2131296604;

    public static final int layout_loading = 2131296605;

    public static final int left = 2131296606;

    public static final int light = 2131296607;

    public static final int line1 = 2131296608;

    public static final int line3 = 2131296609;

    public static final int linear = 2131296610;

    public static final int list = 2131296611;

    public static final int listMode = 2131296612;

    public static final int list_item = 2131296613;

    public static final int location = 2131296614;

    /**
     * loginFragment (2131296615) precedes login_button (2131296616) because 'F' is below '_'. The
     * remaining login_ names follow up to login_title at 2131296619.
     */
    public static final int loginFragment = 2131296615;

    public static final int login_button = 2131296616;

    public static final int login_description = 2131296617;

    public static final int login_image = 2131296618;

    public static final int login_title = 2131296619;

    public static final int mail = 2131296620;

    public static final int mainIntroActivity = 2131296621;

    public static final int main_adView = 2131296622;

    public static final int main_bottom_navigation_view = 2131296623;

    public static final int main_root = 2131296624;

    /**
     * masked is at offset 369, with value 2131296625. That offset is the midpoint of the 740
     * positions, so every later field has a value above 2131296625.
     */
    public static final int masked = 2131296625;

    /**
     * The 48 material_drawer_ fields span 2131296626 to 2131296673. Subtracting the first offset,
     * 370, from the last, 417, gives 47, so the group has 48 members.
     */
    public static final int material_drawer_account_header = 2131296626;

    public static final int material_drawer_account_header_background = 2131296627;

    public static final int material_drawer_account_header_current = 2131296628;

    public static final int material_drawer_account_header_email = 2131296629;

    public static final int material_drawer_account_header_name = 2131296630;

    public static final int material_drawer_account_header_small_first = 2131296631;

    public static final int material_drawer_account_header_small_second = 2131296632;

    public static final int material_drawer_account_header_small_third = 2131296633;

    public static final int material_drawer_account_header_text_switcher = 2131296634;

    public static final int material_drawer_animation = 2131296635;

    public static final int material_drawer_arrow = 2131296636;

    public static final int material_drawer_arrow_container = 2131296637;

    public static final int material_drawer_badge = 2131296638;

    public static final int material_drawer_badge_container = 2131296639;

    public static final int material_drawer_description = 2131296640;

    public static final int material_drawer_divider = 2131296641;

    public static final int material_drawer_email = 2131296642;

    public static final int material_drawer_icon = 2131296643;

    public static final int material_drawer_inner_shadow = 2131296644;

    public static final int material_drawer_item = 2131296645;

    public static final int material_drawer_item_container = 2131296646;

    public static final int material_drawer_item_divider = 2131296647;

    public static final int material_drawer_item_expandable = 2131296648;

    public static final int material_drawer_item_expandable_badge = 2131296649;

    public static final int material_drawer_item_mini = 2131296650;

    public static final int material_drawer_item_mini_profile = 2131296651;

    public static final int material_drawer_item_primary = 2131296652;

    public static final int material_drawer_item_primary_switch = 2131296653;

    public static final int material_drawer_item_primary_toggle = 2131296654;

    public static final int material_drawer_item_profile = 2131296655;

    public static final int material_drawer_item_profile_setting = 2131296656;

    public static final int material_drawer_item_secondary = 2131296657;

    public static final int material_drawer_item_secondary_switch = 2131296658;

    public static final int material_drawer_item_secondary_toggle = 2131296659;

    public static final int material_drawer_item_section = 2131296660;

    public static final int material_drawer_layout = 2131296661;

    public static final int material_drawer_menu_default_group = 2131296662;

    public static final int material_drawer_name = 2131296663;

    public static final int material_drawer_profileIcon = 2131296664;

    public static final int material_drawer_profile_header = 2131296665;

    public static final int material_drawer_recycler_view = 2131296666;

    public static final int material_drawer_slider_layout = 2131296667;

    public static final int material_drawer_statusbar_guideline = 2131296668;

    public static final int material_drawer_sticky_footer = 2131296669;

    public static final int material_drawer_sticky_header = 2131296670;

    public static final int material_drawer_switch = 2131296671;

    public static final int material_drawer_text_guideline = 2131296672;

    public static final int material_drawer_toggle = 2131296673;

    public static final int materialize_root = 2131296674;

    /**
     * The 18 md_ fields run from md_button_layout at 2131296675 to md_title_layout at 2131296692.
     * They come after materialize_root because 'd' is above 'a' at the second character.
     */
    public static final int md_button_layout = 2131296675;

    public static final int md_button_negative = 2131296676;

    public static final int md_button_neutral = 2131296677;

    public static final int md_button_positive = 2131296678;

    public static final int md_checkbox_prompt = 2131296679;

    public static final int md_content_layout = 2131296680;

    public static final int md_control = 2131296681;

    public static final int md_icon_title = 2131296682;

    public static final int md_input_layout = 2131296683;

    public static final int md_input_message = 2131296684;

    public static final int md_recyclerview_content = 2131296685;

    public static final int md_root = 2131296686;

    public static final int md_scrollview_content = 2131296687;

    public static final int md_scrollview_frame_content = 2131296688;

    public static final int md_text_message = 2131296689;

    public static final int md_text_title = 2131296690;

    public static final int md_title = 2131296691;

    public static final int md_title_layout = 2131296692;

    public static final int media_actions = 2131296693;

    public static final int message = 2131296694;

    public static final int mi_button_cta = 2131296695;

    public static final int mi_button_cta_wrapper = 2131296696;

    public static final int mi_button_next = 2131296697;

    public static final int mi_button_skip = 2131296698;

    public static final int mi_description = 2131296699;

    public static final int mi_frame = 2131296700;

    public static final int mi_image = 2131296701;

    public static final int mi_pager = 2131296702;

    public static final int mi_pager_indicator = 2131296703;

    public static final int mi_title = 2131296704;

    public static final int middle = 2131296705;

    public static final int mini = 2131296706;

    public static final int minus_label = 2131296707;

    public static final int minutes = 2131296708;

    public static final int minutes_label = 2131296709;

    public static final int minutes_ones = 2131296710;

    public static final int minutes_space = 2131296711;

    public static final int minutes_tens = 2131296712;

    public static final int month = 2131296713;

    public static final int monthGroup = 2131296714;

    public static final int month_main = 2131296715;

    public static final int month_text_view = 2131296716;

    public static final int mood_item = 2131296717;

    public static final int mood_root = 2131296718;

    public static final int mood_spinner = 2131296719;

    public static final int mtrl_child_content_container = 2131296720;

    public static final int mtrl_internal_children_alpha_tag = 2131296721;

    public static final int multiply = 2131296722;

    /**
     * my_nav_host_fragment is at offset 467: 2131296723 minus 2131296256.
     */
    public static final int my_nav_host_fragment = 2131296723;

    public static final int name = 2131296724;

    public static final int nav_add_photo = 2131296725;

    public static final int nav_add_record = 2131296726;

    public static final int nav_add_sound = 2131296727;

    public static final int nav_add_video = 2131296728;

    public static final int nav_controller_view_tag = 2131296729;

    public static final int nav_delete = 2131296730;

    public static final int nav_graph = 2131296731;

    public static final int nav_hand_draw = 2131296732;

    public static final int nav_lock = 2131296733;

    public static final int nav_reminder = 2131296734;

    public static final int nav_share = 2131296735;

    public static final int navigation_header_container = 2131296736;

    public static final int navigation_view = 2131296737;

    public static final int never = 2131296738;

    public static final int no_backups = 2131296739;

    public static final int no_reminder = 2131296740;

    public static final int none = 2131296741;

    public static final int normal = 2131296742;

    public static final int note_subject_container = 2131296743;

    public static final int notification_background = 2131296744;

    public static final int notification_main_column = 2131296745;

    public static final int notification_main_column_container = 2131296746;

    public static final int number = 2131296747;

    public static final int number_picker = 2131296748;

    public static final int number_text = 2131296749;

    public static final int number_view_container = 2131296750;

    public static final int numbers_key = 2131296751;

    /**
     * ok_cancel_buttons_layout sits at offset 496, value 2131296752. It precedes
     * old_input_layout_password because 'k' is below 'l' at the second character.
     */
    public static final int ok_cancel_buttons_layout = 2131296752;

    public static final int old_input_layout_password = 2131296753;

    public static final int old_password = 2131296754;

    public static final int onAttachStateChangeListener = 2131296755;

    public static final int onDateChanged = 2131296756;

    public static final int open_with = 2131296757;

    public static final int operation_bg = 2131296758;

    public static final int options = 2131296759;

    public static final int outline = 2131296760;

    public static final int packed = 2131296761;

    public static final int pane = 2131296762;

    public static final int panel = 2131296763;

    public static final int parallax = 2131296764;

    public static final int parent = 2131296765;

    public static final int parentPanel = 2131296766;

    public static final int parentRelative = 2131296767;

    public static final int parent_matrix = 2131296768;

    public static final int password = 2131296769;

    public static final int path = 2131296770;

    public static final int pathRelative = 2131296771;

    public static final int pen = 2131296772;

    public static final int pen_color_tool = 2131296773;

    public static final int pen_tool = 2131296774;

    public static final int pencil = 2131296775;

    public static final int pencil_tool = 2131296776;

    public static final int percent = 2131296777;

    public static final int phone_name = 2131296778;

    public static final int phones_recycler = 2131296779;

    public static final int photo_main = 2131296780;

    public static final int pin = 2131296781;

    public static final int play = 2131296782;

    public static final int playbox = 2131296783;

    public static final int position = 2131296784;

    public static final int postEndCount = 2131296785;

    public static final int preference_ProgressBar = 2131296786;

    public static final int preview_frame = 2131296787;

    /**
     * progressBar (2131296788) and progress_bar (2131296789) are separate fields, with the
     * camelCase form first because 'B' is below '_'. progress_circular and progress_horizontal
     * follow at 2131296790 and 2131296791.
     */
    public static final int progressBar = 2131296788;

    public static final int progress_bar = 2131296789;

    public static final int progress_circular = 2131296790;

    public static final int progress_horizontal = 2131296791;

    public static final int radio = 2131296792;

    /**
     * rb_gallery_preview_check follows radio because 'b' is above 'a' at the second character. It
     * also precedes recordProgressBar, since 'b' is below 'e'.
     */
    public static final int rb_gallery_preview_check = 2131296793;

    /**
     * recordProgressBar (2131296794) precedes record_count (2131296795) because 'P' is below '_'.
     */
    public static final int recordProgressBar = 2131296794;

    public static final int record_count = 2131296795;

    public static final int record_image = 2131296796;

    public static final int record_not_found = 2131296797;

    public static final int record_num = 2131296798;

    public static final int recorded_recycler = 2131296799;

    public static final int recording_status_text = 2131296800;

    public static final int rectangles = 2131296801;

    /**
     * recycler (2131296802) and recycler_view (2131296803) are two fields, with the shorter prefix
     * name first. A reference to one never resolves to the other.
     */
    public static final int recycler = 2131296802;

    public static final int recycler_view = 2131296803;

    public static final int red_label = 2131296804;

    public static final int red_seeker = 2131296805;

    public static final int red_value = 2131296806;

    public static final int redo = 2131296807;

    public static final int remind_clear = 2131296808;

    public static final int remind_date = 2131296809;

    public static final int remind_logo = 2131296810;

    public static final int remind_name = 2131296811;

    public static final int remind_repeat = 2131296812;

    public static final int remind_time = 2131296813;

    public static final int reminder_date = 2131296814;

    public static final int reminder_time = 2131296815;

    public static final int remove_diary = 2131296816;

    public static final int remove_image = 2131296817;

    public static final int remove_record = 2131296818;

    public static final int remove_video = 2131296819;

    public static final int rename = 2131296820;

    /**
     * repeatMonthlyByNthDayOfMonth precedes repeatMonthlyByNthDayOfTheWeek because 'M' is below
     * 'T' where the names first differ. They hold 2131296821 and 2131296822.
     */
    public static final int repeatMonthlyByNthDayOfMonth = 2131296821;

    public static final int repeatMonthlyByNthDayOfTheWeek = 2131296822;

    public static final int repeat_spinner = 2131296823;

    public static final int repeat_switch = 2131296824;

    public static final int restore_recycler = 2131296825;

    public static final int retry = 2131296826;

    public static final int reverseSawtooth = 2131296827;

    public static final int rewrite_input_layout_password = 2131296828;

    public static final int rewrite_password = 2131296829;

    public static final int right = 2131296830;

    public static final int right_icon = 2131296831;

    public static final int right_side = 2131296832;

    public static final int rv_content_list = 2131296833;

    public static final int save_draw = 2131296834;

    public static final int save_edit = 2131296835;

    public static final int save_image_matrix = 2131296836;

    public static final int save_non_transition_alpha = 2131296837;

    public static final int save_scale_type = 2131296838;

    public static final int sawtooth = 2131296839;

    public static final int scratch_pad = 2131296840;

    public static final int screen = 2131296841;

    public static final int scroll = 2131296842;

    public static final int scrollIndicatorDown = 2131296843;

    public static final int scrollIndicatorUp = 2131296844;

    public static final int scrollView = 2131296845;

    public static final int scrollable = 2131296846;

    /**
     * searchBox at 2131296847 comes before all the search_ names because 'B' is below '_'. The 13
     * search_ fields then run from search_badge at 2131296848 to search_voice_btn at 2131296860.
     */
    public static final int searchBox = 2131296847;

    public static final int search_badge = 2131296848;

    public static final int search_bar = 2131296849;

    public static final int search_button = 2131296850;

    public static final int search_close_btn = 2131296851;

    public static final int search_edit_frame = 2131296852;

    public static final int search_go_btn = 2131296853;

    public static final int search_layout = 2131296854;

    public static final int search_mag_icon = 2131296855;

    public static final int search_plate = 2131296856;

    public static final int search_results = 2131296857;

    public static final int search_src_text = 2131296858;

    public static final int search_title = 2131296859;

    public static final int search_voice_btn = 2131296860;

    public static final int second = 2131296861;

    public static final int seconds_label = 2131296862;

    public static final int seconds_ones = 2131296863;

    public static final int seconds_tens = 2131296864;

    /**
     * security_Fragment, with a capital F, sorts before security_password because 'F' is below
     * 'p'. It takes 2131296865, and security_root ends the group at 2131296868.
     */
    public static final int security_Fragment = 2131296865;

    public static final int security_password = 2131296866;

    public static final int security_password_layout = 2131296867;

    public static final int security_root = 2131296868;

    public static final int seekbar = 2131296869;

    public static final int select_dialog_listview = 2131296870;

    public static final int selected = 2131296871;

    public static final int separator = 2131296872;

    public static final int share_diary = 2131296873;

    public static final int shortcut = 2131296874;

    public static final int showCustom = 2131296875;

    public static final int showHome = 2131296876;

    public static final int showTitle = 2131296877;

    public static final int sin = 2131296878;

    public static final int skip = 2131296879;

    public static final int smallLabel = 2131296880;

    public static final int snackbar_action = 2131296881;

    public static final int snackbar_text = 2131296882;

    public static final int snap = 2131296883;

    public static final int snapMargins = 2131296884;

    public static final int spacer = 2131296885;

    public static final int spinner_item = 2131296886;

    public static final int splashFragment = 2131296887;

    public static final int splash_logo = 2131296888;

    public static final int splash_screen_root = 2131296889;

    public static final int spline = 2131296890;

    public static final int split_action_bar = 2131296891;

    public static final int spread = 2131296892;

    public static final int spread_inside = 2131296893;

    public static final int square = 2131296894;

    /**
     * src_atop, src_in and src_over take 2131296895 to 2131296897 in alphabetical order of their
     * suffixes.
     */
    public static final int src_atop = 2131296895;

    public static final int src_in = 2131296896;

    public static final int src_over = 2131296897;

    public static final int standard = 2131296898;

    public static final int start = 2131296899;

    public static final int startHorizontal = 2131296900;

    public static final int startVertical = 2131296901;

    public static final int status_bar_latest_event_content = 2131296902;

    public static final int stop = 2131296903;

    public static final int stretch = 2131296904;

    public static final int subject = 2131296905;

    public static final int submenuarrow = 2131296906;

    public static final int submit_area = 2131296907;

    public static final int tabMode = 2131296908;

    public static final int tag_transition_group = 2131296909;

    public static final int tag_unhandled_key_event_manager = 2131296910;

    public static final int tag_unhandled_key_listeners = 2131296911;

    /**
     * text at 2131296912 precedes text2 at 2131296913 because a name that is a prefix of another
     * sorts first. textSpacerNoButtons follows because '2' is below 'S'.
     */
    public static final int text = 2131296912;

    public static final int text2 = 2131296913;

    public static final int textSpacerNoButtons = 2131296914;

    public static final int textSpacerNoTitle = 2131296915;

    public static final int textStart = 2131296916;

    public static final int textWatcher = 2131296917;

    public static final int text_input_password_toggle = 2131296918;

    public static final int textinput_counter = 2131296919;

    public static final int textinput_error = 2131296920;

    public static final int textinput_helper_text = 2131296921;

    public static final int third = 2131296922;

    public static final int time = 2131296923;

    public static final int time_display = 2131296924;

    public static final int time_display_background = 2131296925;

    public static final int time_offset = 2131296926;

    public static final int time_picker = 2131296927;

    public static final int time_picker_dialog = 2131296928;

    public static final int time_picker_error_holder = 2131296929;

    public static final int time_picker_header = 2131296930;

    public static final int time_zone = 2131296931;

    public static final int timer = 2131296932;

    public static final int timer_time_text = 2131296933;

    /**
     * timezonelist comes after timer_time_text because 'z' is above 'r' at the fifth character. It
     * holds 2131296934, one above timer_time_text.
     */
    public static final int timezonelist = 2131296934;

    public static final int title = 2131296935;

    public static final int titleDividerNoCustom = 2131296936;

    public static final int title_only = 2131296937;

    public static final int title_template = 2131296938;

    public static final int toggle = 2131296939;

    public static final int tool_box = 2131296940;

    public static final int tool_box_drag = 2131296941;

    public static final int tool_seekBar = 2131296942;

    public static final int toolbar = 2131296943;

    public static final int tools = 2131296944;

    public static final int top = 2131296945;

    public static final int topPanel = 2131296946;

    public static final int top_bar = 2131296947;

    public static final int touch_outside = 2131296948;

    public static final int transitionToEnd = 2131296949;

    public static final int transitionToStart = 2131296950;

    public static final int transition_current_scene = 2131296951;

    public static final int transition_layout_save = 2131296952;

    public static final int transition_position = 2131296953;

    public static final int transition_scene_layoutid_cache = 2131296954;

    public static final int transition_transform = 2131296955;

    public static final int triangle = 2131296956;

    /**
     * tv_duration, tv_gallery_preview_title and tv_message take 2131296957 to 2131296959. They
     * come after triangle because 'v' is above 'r' at the second character.
     */
    public static final int tv_duration = 2131296957;

    public static final int tv_gallery_preview_title = 2131296958;

    public static final int tv_message = 2131296959;

    public static final int undo = 2131296960;

    public static final int uniform = 2131296961;

    public static final int unlabeled = 2131296962;

    public static final int up = 2131296963;

    public static final int useLogo = 2131296964;

    public static final int value = 2131296965;

    public static final int version_text = 2131296966;

    public static final int vertical = 2131296967;

    public static final int video = 2131296968;

    public static final int video_not_found = 2131296969;

    public static final int video_num = 2131296970;

    public static final int video_view = 2131296971;

    public static final int videos_recycler = 2131296972;

    public static final int view_layout = 2131296973;

    public static final int view_offset_helper = 2131296974;

    public static final int view_pager = 2131296975;

    public static final int viewpump_tag_id = 2131296976;

    public static final int visible = 2131296977;

    /**
     * weekGroup (2131296978) precedes weekGroup2 (2131296979) because the shorter name is a prefix
     * of the longer one.
     */
    public static final int weekGroup = 2131296978;

    public static final int weekGroup2 = 2131296979;

    public static final int wide = 2131296980;

    /**
     * The 11 widget_ fields run from widget_add_hand_write at 2131296981 to widget_toolbar at
     * 2131296991, in alphabetical order of their suffixes.
     */
    public static final int widget_add_hand_write = 2131296981;

    public static final int widget_add_note = 2131296982;

    public static final int widget_add_record = 2131296983;

    public static final int widget_app_logo = 2131296984;

    public static final int widget_date = 2131296985;

    public static final int widget_item_description = 2131296986;

    public static final int widget_item_image = 2131296987;

    public static final int widget_item_root = 2131296988;

    public static final int widget_item_title = 2131296989;

    public static final int widget_list = 2131296990;

    public static final int widget_toolbar = 2131296991;

    /**
     * withText precedes wrap because 'i' is below 'r' at the second character. wrap and
     * wrap_content then follow at 2131296993 and 2131296994.
     */
    public static final int withText = 2131296992;

    public static final int wrap = 2131296993;

    public static final int wrap_content = 2131296994;

    /**
     * Highest value in the block, at offset 739 from ALT, so the count is 739 plus 1, or 740
     * fields. It lies 16186652 below Integer.MAX_VALUE (2147483647), so int arithmetic that adds
     * more than that to year_label wraps to a negative number.
     */
    public static final int year_label = 2131296995;
  }
}
