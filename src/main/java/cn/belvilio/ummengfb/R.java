package cn.belvilio.ummengfb;

/**
 * Wrapper class for the resources directory.
 */
public final class R {
    public static final class style {
        public static final int umeng_fb_image_dialog_anim = 0x7f0a0130;
        public static final int umeng_fb_speech_dialog_style = 0x7f0a0131;
    }

    public static final class string {
        public static final int action_feedback = 0x7f080053;
        public static final int action_new_conversation = 0x7f080054;
        public static final int action_settings = 0x7f080055;
        public static final int fb_fragment_activity = 0x7f080067;
        public static final int fb_help_activity = 0x7f080068;
        public static final int feedback_title = 0x7f08006c;
        public static final int hello_world = 0x7f080082;
        public static final int multi_conversation_activity = 0x7f0800a2;
        public static final int sdk_fb_activity = 0x7f0800cb;
        public static final int title_item_list = 0x7f080120;
        public static final int umeng_fb_back = 0x7f080028;
        public static final int umeng_fb_change_contact_title = 0x7f080029;
        public static final int umeng_fb_contact_email = 0x7f08002a;
        public static final int umeng_fb_contact_info = 0x7f08002b;
        public static final int umeng_fb_contact_info_hint = 0x7f08002c;
        public static final int umeng_fb_contact_key_email = 0x7f08002d;
        public static final int umeng_fb_contact_key_other = 0x7f08002e;
        public static final int umeng_fb_contact_key_phone = 0x7f08002f;
        public static final int umeng_fb_contact_key_qq = 0x7f080030;
        public static final int umeng_fb_contact_other = 0x7f080031;
        public static final int umeng_fb_contact_phone = 0x7f080032;
        public static final int umeng_fb_contact_qq = 0x7f080033;
        public static final int umeng_fb_contact_save = 0x7f080034;
        public static final int umeng_fb_count_down = 0x7f080035;
        public static final int umeng_fb_feedback = 0x7f080036;
        public static final int umeng_fb_no_record_permission = 0x7f080037;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f080038;
        public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f080039;
        public static final int umeng_fb_notification_ticker_text = 0x7f08003a;
        public static final int umeng_fb_please_select_picture = 0x7f08003b;
        public static final int umeng_fb_press_speech = 0x7f08003c;
        public static final int umeng_fb_questions_anwser = 0x7f080125;
        public static final int umeng_fb_questions_question = 0x7f080126;
        public static final int umeng_fb_record_fail = 0x7f08003d;
        public static final int umeng_fb_record_time_short = 0x7f08003e;
        public static final int umeng_fb_release_cancel = 0x7f08003f;
        public static final int umeng_fb_release_send = 0x7f080040;
        public static final int umeng_fb_reply_content_default = 0x7f080041;
        public static final int umeng_fb_send = 0x7f080042;
        public static final int umeng_fb_send_fail = 0x7f080043;
        public static final int umeng_fb_sending = 0x7f080044;
        public static final int umeng_fb_slide_up_cancel = 0x7f080045;
        public static final int umeng_fb_time_minutes_ago = 0x7f080046;
        public static final int umeng_fb_time_pre_year_format = 0x7f080047;
        public static final int umeng_fb_time_right_now = 0x7f080048;
        public static final int umeng_fb_time_this_year_format = 0x7f080049;
        public static final int umeng_fb_title = 0x7f08004a;
        public static final int umeng_fb_write_contact_title = 0x7f08004b;
    }

    public static final class menu {
        public static final int multi_conversation = 0x7f10001b;
    }

    public static final class layout {
        public static final int activity_item_detail = 0x7f040026;
        public static final int activity_item_list = 0x7f040027;
        public static final int activity_item_twopane = 0x7f040028;
        public static final int fragment_main = 0x7f040055;
        public static final int umeng_fb_activity_conversation = 0x7f0400a8;
        public static final int umeng_fb_activity_help = 0x7f0400a9;
        public static final int umeng_fb_activity_main = 0x7f0400aa;
        public static final int umeng_fb_audio_dialog = 0x7f0400ab;
        public static final int umeng_fb_contact = 0x7f0400ac;
        public static final int umeng_fb_contact_spinner = 0x7f0400ad;
        public static final int umeng_fb_fragment = 0x7f0400ae;
        public static final int umeng_fb_fragment_question = 0x7f0400af;
        public static final int umeng_fb_image_dialog = 0x7f0400b0;
        public static final int umeng_fb_input_contact = 0x7f0400b1;
        public static final int umeng_fb_input_conversation = 0x7f0400b2;
        public static final int umeng_fb_input_conversation_audio = 0x7f0400b3;
        public static final int umeng_fb_reply_item_audio = 0x7f0400b4;
        public static final int umeng_fb_reply_item_image = 0x7f0400b5;
        public static final int umeng_fb_reply_item_text = 0x7f0400b6;
        public static final int umeng_fb_welcome_item = 0x7f0400b7;
    }

    public static final class id {
        public static final int action_new_conversation = 0x7f0f02f2;
        public static final int container = 0x7f0f0064;
        public static final int fb_fragment_activity_btn = 0x7f0f01b9;
        public static final int fb_help_activity_btn = 0x7f0f01ba;
        public static final int fb_reply_item_view_line = 0x7f0f02cd;
        public static final int fb_reply_item_view_tag = 0x7f0f02cc;
        public static final int item_detail_container = 0x7f0f00ab;
        public static final int item_list = 0x7f0f00ac;
        public static final int multi_conversation_btn = 0x7f0f01bc;
        public static final int sdk_fb_activity_btn = 0x7f0f01bb;
        public static final int umeng_fb_action_collapse = 0x7f0f02bd;
        public static final int umeng_fb_audio_dialog_count_down_tag_tv = 0x7f0f02bb;
        public static final int umeng_fb_audio_dialog_count_down_tv = 0x7f0f02b9;
        public static final int umeng_fb_audio_dialog_count_tv = 0x7f0f02ba;
        public static final int umeng_fb_audio_dialog_layout = 0x7f0f02b8;
        public static final int umeng_fb_contact_spinner = 0x7f0f02c7;
        public static final int umeng_fb_contact_title = 0x7f0f02bc;
        public static final int umeng_fb_container = 0x7f0f02b5;
        public static final int umeng_fb_help_pager = 0x7f0f02b7;
        public static final int umeng_fb_help_tabs = 0x7f0f02b6;
        public static final int umeng_fb_image_detail_imageview = 0x7f0f02c3;
        public static final int umeng_fb_input_layout = 0x7f0f02c4;
        public static final int umeng_fb_keyboard_tag_btn = 0x7f0f02ce;
        public static final int umeng_fb_plus_btn = 0x7f0f02cb;
        public static final int umeng_fb_question = 0x7f0f02c2;
        public static final int umeng_fb_record_btn = 0x7f0f02cf;
        public static final int umeng_fb_record_tag_btn = 0x7f0f02ca;
        public static final int umeng_fb_reply_audio_duration = 0x7f0f02d3;
        public static final int umeng_fb_reply_audio_layout = 0x7f0f02d1;
        public static final int umeng_fb_reply_audio_play_anim = 0x7f0f02d2;
        public static final int umeng_fb_reply_content = 0x7f0f02d6;
        public static final int umeng_fb_reply_content_layout = 0x7f0f02d0;
        public static final int umeng_fb_reply_date = 0x7f0f02d4;
        public static final int umeng_fb_reply_image = 0x7f0f02d7;
        public static final int umeng_fb_reply_item_view_line = 0x7f0f02c6;
        public static final int umeng_fb_reply_item_view_tag = 0x7f0f02c5;
        public static final int umeng_fb_reply_list = 0x7f0f02c1;
        public static final int umeng_fb_resend = 0x7f0f02d5;
        public static final int umeng_fb_send_btn = 0x7f0f02c8;
        public static final int umeng_fb_send_content = 0x7f0f02c9;
        public static final int umeng_fb_send_layout = 0x7f0f02bf;
        public static final int umeng_fb_spinnerTarget = 0x7f0f02be;
        public static final int umeng_fb_swipe_container = 0x7f0f02c0;
        public static final int umeng_fb_welcome_info = 0x7f0f02d8;
    }

    public static final class drawable {
        public static final int umeng_fb_action_replay = 0x7f020078;
        public static final int umeng_fb_arrow_right = 0x7f020079;
        public static final int umeng_fb_audio_dialog_cancel = 0x7f02007a;
        public static final int umeng_fb_audio_dialog_content = 0x7f02007b;
        public static final int umeng_fb_audio_play_01 = 0x7f02007c;
        public static final int umeng_fb_audio_play_02 = 0x7f02007d;
        public static final int umeng_fb_audio_play_03 = 0x7f02007e;
        public static final int umeng_fb_audio_play_bg = 0x7f02007f;
        public static final int umeng_fb_help_tab_bg = 0x7f020080;
        public static final int umeng_fb_keyboard = 0x7f020081;
        public static final int umeng_fb_plus = 0x7f020082;
        public static final int umeng_fb_record = 0x7f020083;
        public static final int umeng_fb_round_white_bg = 0x7f020084;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090014;
        public static final int activity_vertical_margin = 0x7f090045;
        public static final int umeng_fb_item_content_size = 0x7f090052;
        public static final int umeng_fb_item_height = 0x7f090053;
        public static final int umeng_fb_item_line_height = 0x7f090054;
        public static final int umeng_fb_item_time_size = 0x7f090055;
        public static final int umeng_fb_normal_size = 0x7f090056;
        public static final int umeng_fb_record_btn_text_size = 0x7f090057;
        public static final int umeng_fb_spinner_padding_left = 0x7f090058;
    }

    public static final class color {
        public static final int umeng_fb_audo_dialog_bg = 0x7f0e006b;
        public static final int umeng_fb_background = 0x7f0e006c;
        public static final int umeng_fb_gray = 0x7f0e006d;
        public static final int umeng_fb_lightblue = 0x7f0e006e;
        public static final int umeng_fb_line = 0x7f0e006f;
        public static final int umeng_fb_secondary_text_light = 0x7f0e0070;
        public static final int umeng_fb_tab_bg_pressed = 0x7f0e0071;
        public static final int umeng_fb_white = 0x7f0e0072;
    }

    public static final class array {
        public static final int umeng_fb_contact_key_array = 0x7f0d0000;
        public static final int umeng_fb_contact_type_array = 0x7f0d0001;
        public static final int umeng_fb_tabs_title = 0x7f0d0002;
    }

    public static final class anim {
        public static final int umeng_fb_audio_play_anim = 0x7f050017;
        public static final int umeng_fb_dialog_enter_anim = 0x7f050018;
        public static final int umeng_fb_dialog_exit_anim = 0x7f050019;
    }

}
