package com.selmedor.advertisement;

public final class R {

    public static final class anim {
        public static final int fade = 0x7f010000;
        public static final int hold = 0x7f010001;
        public static final int hyperspace_in = 0x7f010002;
        public static final int hyperspace_out = 0x7f010003;
        public static final int my_alpha_action = 0x7f010004;
        public static final int my_scale_action = 0x7f010005;
        public static final int none = 0x7f010006;
        public static final int push_bottom_in = 0x7f010007;
        public static final int push_bottom_out = 0x7f010008;
        public static final int push_left_in = 0x7f010009;
        public static final int push_left_out = 0x7f01000a;
        public static final int push_right_in = 0x7f01000b;
        public static final int push_right_out = 0x7f01000c;
        public static final int push_up_in = 0x7f01000d;
        public static final int push_up_out = 0x7f01000e;
        public static final int scale_in = 0x7f01000f;
        public static final int scale_out = 0x7f010010;
        public static final int scale_rotate = 0x7f010011;
        public static final int scale_translate = 0x7f010012;
        public static final int scale_translate_rotate = 0x7f010013;
        public static final int slide_down_out = 0x7f010014;
        public static final int slide_left = 0x7f010015;
        public static final int slide_left_in = 0x7f010016;
        public static final int slide_left_out = 0x7f010017;
        public static final int slide_right = 0x7f010018;
        public static final int slide_right_in = 0x7f010019;
        public static final int slide_right_out = 0x7f01001a;
        public static final int slide_up_in = 0x7f01001b;
        public static final int wave_scale = 0x7f01001c;
        public static final int zoom_enter = 0x7f01001d;
        public static final int zoom_exit = 0x7f01001e;
    }

    public static final class array {
        public static final int permissions = 0x7f020000;
    }

    public static final class attr {
        public static final int font = 0x7f030000;
        public static final int fontProviderAuthority = 0x7f030001;
        public static final int fontProviderCerts = 0x7f030002;
        public static final int fontProviderFetchStrategy = 0x7f030003;
        public static final int fontProviderFetchTimeout = 0x7f030004;
        public static final int fontProviderPackage = 0x7f030005;
        public static final int fontProviderQuery = 0x7f030006;
        public static final int fontStyle = 0x7f030007;
        public static final int fontWeight = 0x7f030008;
        public static final int freezesAnimation = 0x7f030009;
        public static final int gifSource = 0x7f03000a;
        public static final int isOpaque = 0x7f03000b;
        public static final int loopCount = 0x7f03000c;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f050000;
        public static final int notification_icon_bg_color = 0x7f050001;
        public static final int notification_material_background_media_default_color = 0x7f050002;
        public static final int primary_text_default_material_dark = 0x7f050003;
        public static final int ripple_material_light = 0x7f050004;
        public static final int secondary_text_default_material_dark = 0x7f050005;
        public static final int secondary_text_default_material_light = 0x7f050006;
        public static final int theme_color = 0x7f050007;
        public static final int white = 0x7f050008;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int compat_button_inset_horizontal_material = 0x7f060002;
        public static final int compat_button_inset_vertical_material = 0x7f060003;
        public static final int compat_button_padding_horizontal_material = 0x7f060004;
        public static final int compat_button_padding_vertical_material = 0x7f060005;
        public static final int compat_control_corner_material = 0x7f060006;
        public static final int notification_action_icon_size = 0x7f060007;
        public static final int notification_action_text_size = 0x7f060008;
        public static final int notification_big_circle_margin = 0x7f060009;
        public static final int notification_content_margin_start = 0x7f06000a;
        public static final int notification_large_icon_height = 0x7f06000b;
        public static final int notification_large_icon_width = 0x7f06000c;
        public static final int notification_main_column_padding_top = 0x7f06000d;
        public static final int notification_media_narrow_margin = 0x7f06000e;
        public static final int notification_right_icon_size = 0x7f06000f;
        public static final int notification_right_side_padding_top = 0x7f060010;
        public static final int notification_small_icon_background_padding = 0x7f060011;
        public static final int notification_small_icon_size_as_large = 0x7f060012;
        public static final int notification_subtext_size = 0x7f060013;
        public static final int notification_top_pad = 0x7f060014;
        public static final int notification_top_pad_large_text = 0x7f060015;
    }

    public static final class drawable {
        public static final int bk_v = 0x7f070000;
        public static final int black = 0x7f070001;
        public static final int check_circle = 0x7f070002;
        public static final int close_circle = 0x7f070003;
        public static final int ddp = 0x7f070004;
        public static final int drawerdivider = 0x7f070005;
        public static final int error = 0x7f070006;
        public static final int gray = 0x7f070007;
        public static final int green = 0x7f070008;
        public static final int grid_background = 0x7f070009;
        public static final int head = 0x7f07000a;
        public static final int ic_launcher = 0x7f07000b;
        public static final int info_circle = 0x7f07000c;
        public static final int selmedor = 0x7f07000d;
        public static final int notification_action_background = 0x7f07000e;
        public static final int notification_bg = 0x7f07000f;
        public static final int notification_bg_low = 0x7f070010;
        public static final int notification_bg_low_normal = 0x7f070011;
        public static final int notification_bg_low_pressed = 0x7f070012;
        public static final int notification_bg_normal = 0x7f070013;
        public static final int notification_bg_normal_pressed = 0x7f070014;
        public static final int notification_icon_background = 0x7f070015;
        public static final int notification_template_icon_bg = 0x7f070016;
        public static final int notification_template_icon_low_bg = 0x7f070017;
        public static final int notification_tile_bg = 0x7f070018;
        public static final int notify_panel_notification_icon_bg = 0x7f070019;
        public static final int orange = 0x7f07001a;
        public static final int red = 0x7f07001b;
        public static final int search_page_color = 0x7f07001c;
        public static final int theme_color = 0x7f07001d;
        public static final int warning_circle = 0x7f07001e;
        public static final int white = 0x7f07001f;
    }

    public static final class id {
        public static final int CommStatus = 0x7f080000;
        public static final int DevNum = 0x7f080001;
        public static final int DevNumTitle = 0x7f080002;
        public static final int DevNumValue = 0x7f080003;
        public static final int RelativeLayout1 = 0x7f080004;
        public static final int action0 = 0x7f080005;
        public static final int action_container = 0x7f080006;
        public static final int action_divider = 0x7f080007;
        public static final int action_image = 0x7f080008;
        public static final int action_settings = 0x7f080009;
        public static final int action_text = 0x7f08000a;
        public static final int actions = 0x7f08000b;
        public static final int ali_live = 0x7f08000c;
        public static final int async = 0x7f08000d;
        public static final int bg_image = 0x7f08000e;
        public static final int blocking = 0x7f08000f;
        public static final int cancel_action = 0x7f080010;
        public static final int chronometer = 0x7f080011;
        public static final int download_rate = 0x7f080012;
        public static final int end_padder = 0x7f080013;
        public static final int errorImage = 0x7f080014;
        public static final int forever = 0x7f080015;
        public static final int fragment_html_layout = 0x7f080016;
        public static final int fragment_picture_layout = 0x7f080017;
        public static final int fragment_subtitle_layout = 0x7f080018;
        public static final int fragment_video_layout = 0x7f080019;
        public static final int gifImageView = 0x7f08001a;
        public static final int hintTextView = 0x7f08001b;
        public static final int icon = 0x7f08001c;
        public static final int icon_group = 0x7f08001d;
        public static final int imageSwicher = 0x7f08001e;
        public static final int imageSwitcher = 0x7f08001f;
        public static final int info = 0x7f080020;
        public static final int italic = 0x7f080021;
        public static final int line1 = 0x7f080022;
        public static final int line3 = 0x7f080023;
        public static final int linearLayout = 0x7f080024;
        public static final int linear_outter = 0x7f080025;
        public static final int load_rate = 0x7f080026;
        public static final int marquee_image_layout = 0x7f080027;
        public static final int media_actions = 0x7f080028;
        public static final int normal = 0x7f080029;
        public static final int notification_background = 0x7f08002a;
        public static final int notification_main_column = 0x7f08002b;
        public static final int notification_main_column_container = 0x7f08002c;
        public static final int probar = 0x7f08002d;
        public static final int progressBar = 0x7f08002e;
        public static final int right_icon = 0x7f08002f;
        public static final int right_side = 0x7f080030;
        public static final int scrollView = 0x7f080031;
        public static final int status_bar_latest_event_content = 0x7f080032;
        public static final int tbsView = 0x7f080033;
        public static final int text = 0x7f080034;
        public static final int text2 = 0x7f080035;
        public static final int textScroll = 0x7f080036;
        public static final int textView = 0x7f080037;
        public static final int textview_animate = 0x7f080038;
        public static final int textview_draw = 0x7f080039;
        public static final int time = 0x7f08003a;
        public static final int title = 0x7f08003b;
        public static final int tvScroll = 0x7f08003c;
        public static final int tv_message_toast = 0x7f08003d;
        public static final int txt_toast = 0x7f08003e;
        public static final int update_progress = 0x7f08003f;
        public static final int videoView = 0x7f080040;
        public static final int webView = 0x7f080041;
        public static final int welcomeImage = 0x7f080042;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f090000;
        public static final int status_bar_notification_info_maxnum = 0x7f090001;
    }

    public static final class layout {
        public static final int activity_alilive = 0x7f0a0000;
        public static final int activity_boot_map = 0x7f0a0001;
        public static final int activity_picture = 0x7f0a0002;
        public static final int activity_tbs = 0x7f0a0003;
        public static final int activity_video = 0x7f0a0004;
        public static final int activity_webpage = 0x7f0a0005;
        public static final int activity_windows = 0x7f0a0006;
        public static final int dual_display = 0x7f0a0007;
        public static final int fragment_html = 0x7f0a0008;
        public static final int fragment_picture = 0x7f0a0009;
        public static final int fragment_subtitle = 0x7f0a000a;
        public static final int fragment_tbs = 0x7f0a000b;
        public static final int fragment_video = 0x7f0a000c;
        public static final int marquee_image = 0x7f0a000d;
        public static final int marqueetextview = 0x7f0a000e;
        public static final int notification_action = 0x7f0a000f;
        public static final int notification_action_tombstone = 0x7f0a0010;
        public static final int notification_media_action = 0x7f0a0011;
        public static final int notification_media_cancel_action = 0x7f0a0012;
        public static final int notification_template_big_media = 0x7f0a0013;
        public static final int notification_template_big_media_custom = 0x7f0a0014;
        public static final int notification_template_big_media_narrow = 0x7f0a0015;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a0016;
        public static final int notification_template_custom_big = 0x7f0a0017;
        public static final int notification_template_icon_group = 0x7f0a0018;
        public static final int notification_template_lines_media = 0x7f0a0019;
        public static final int notification_template_media = 0x7f0a001a;
        public static final int notification_template_media_custom = 0x7f0a001b;
        public static final int notification_template_part_chronometer = 0x7f0a001c;
        public static final int notification_template_part_time = 0x7f0a001d;
        public static final int softupdate_progress = 0x7f0a001e;
        public static final int toast_custom = 0x7f0a001f;
        public static final int toast_view = 0x7f0a0020;
        public static final int view_subtitle = 0x7f0a0021;
        public static final int view_subtitle2 = 0x7f0a0022;
    }

    public static final class menu {
        public static final int boot_map = 0x7f0b0000;
    }

    public static final class string {
        public static final int action_error = 0x7f0c0000;
        public static final int action_outofstorage = 0x7f0c0001;
        public static final int action_settings = 0x7f0c0002;
        public static final int app_default = 0x7f0c0003;
        public static final int app_description = 0x7f0c0004;
        public static final int app_name = 0x7f0c0005;
        public static final int hello_blank_fragment = 0x7f0c0006;
        public static final int permission_access_coarse_location_hint = 0x7f0c0007;
        public static final int permission_access_fine_location_hint = 0x7f0c0008;
        public static final int permission_call_phone_hint = 0x7f0c0009;
        public static final int permission_camera_hint = 0x7f0c000a;
        public static final int permission_get_accounts_hint = 0x7f0c000b;
        public static final int permission_read_external_hint = 0x7f0c000c;
        public static final int permission_read_phone_hint = 0x7f0c000d;
        public static final int permission_recode_audio_hint = 0x7f0c000e;
        public static final int permission_white_external_hint = 0x7f0c000f;
        public static final int soft_update_cancel = 0x7f0c0010;
        public static final int soft_update_done = 0x7f0c0011;
        public static final int soft_update_info = 0x7f0c0012;
        public static final int soft_update_later = 0x7f0c0013;
        public static final int soft_update_no = 0x7f0c0014;
        public static final int soft_update_title = 0x7f0c0015;
        public static final int soft_update_updatebtn = 0x7f0c0016;
        public static final int soft_updating = 0x7f0c0017;
        public static final int status_bar_notification_info_overflow = 0x7f0c0018;
        public static final int text_app_exiting = 0x7f0c0019;
        public static final int text_app_starting = 0x7f0c001a;
        public static final int text_bad_connection = 0x7f0c001b;
        public static final int text_empty_playlist = 0x7f0c001c;
        public static final int text_file_buffering = 0x7f0c001d;
        public static final int text_no_playlist = 0x7f0c001e;
        public static final int text_no_valid_media = 0x7f0c001f;
        public static final int text_on_sleeping = 0x7f0c0020;
        public static final int text_on_wakeup = 0x7f0c0021;
        public static final int text_overlay_permission = 0x7f0c0022;
        public static final int text_pure_subtitle = 0x7f0c0023;
        public static final int text_server_fault = 0x7f0c0024;
        public static final int text_start_hint = 0x7f0c0025;
        public static final int text_storage_full = 0x7f0c0026;
        public static final int text_unauthorization = 0x7f0c0027;
        public static final int text_unknown_error = 0x7f0c0028;
        public static final int text_upgrade_tip = 0x7f0c0029;
        public static final int toast_already_waked = 0x7f0c002a;
        public static final int toast_app_restored = 0x7f0c002b;
        public static final int toast_bad_connection = 0x7f0c002c;
        public static final int toast_brightness = 0x7f0c002d;
        public static final int toast_data_error = 0x7f0c002e;
        public static final int toast_device_num = 0x7f0c002f;
        public static final int toast_exit_app = 0x7f0c0030;
        public static final int toast_jumping = 0x7f0c0031;
        public static final int toast_mp3mode_off = 0x7f0c0032;
        public static final int toast_mp3mode_on = 0x7f0c0033;
        public static final int toast_need_restart = 0x7f0c0034;
        public static final int toast_no_picture = 0x7f0c0035;
        public static final int toast_no_video = 0x7f0c0036;
        public static final int toast_on_suspend = 0x7f0c0037;
        public static final int toast_on_wakeup = 0x7f0c0038;
        public static final int toast_restore_denied = 0x7f0c0039;
        public static final int toast_tv_error = 0x7f0c003a;
        public static final int toast_video_error = 0x7f0c003b;
        public static final int toast_volume = 0x7f0c003c;
        public static final int toast_y_confirm = 0x7f0c003d;
    }

    public static final class style {
        public static final int ActivityAnimTheme = 0x7f0d0000;
        public static final int AppBaseTheme = 0x7f0d0001;
        public static final int AppTheme = 0x7f0d0002;
        public static final int TextAppearance_Compat_Notification = 0x7f0d0003;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d0004;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d0005;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0006;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d0007;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d0008;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0009;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d000a;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d000b;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d000c;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d000d;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d000e;
        public static final int activityAnimation = 0x7f0d000f;
        public static final int scaleAnim = 0x7f0d0010;
    }

    public static final class styleable {
        public static final int[] FontFamily = { 0x7f030001, 0x7f030002, 0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006 };
        public static final int[] FontFamilyFont = { 0x7f030000, 0x7f030007, 0x7f030008 };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GifTextureView = { 0x7f03000a, 0x7f03000b };
        public static final int[] GifView = { 0x7f030009, 0x7f03000c };
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
    }

    public static final class xml {
        public static final int file_paths = 0x7f0e0000;
    }
}
