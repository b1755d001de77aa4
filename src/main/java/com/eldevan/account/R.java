package com.eldevan.account;

/** Application resource index. */
public final class R {

    /** Style definitions. */
    public static final class style {
        public static final int Aliwx_ChattingDetailStyle_default = 0x7f080076;

        public static final int Aliwx_ChattingDetailStyle_green = 0x7f080077;

        public static final int Aliwx_ChattingDetailStyle_orange = 0x7f080078;

        public static final int Aliwx_ContentOverlay = 0x7f080079;

        public static final int Aliwx_ContentOverlay_default = 0x7f08007a;

        public static final int Aliwx_ConverationStyle_default = 0x7f08007b;

        public static final int Aliwx_DialogWindowTitle = 0x7f08007c;

        public static final int Aliwx_Theme_Translucent = 0x7f08007d;

        public static final int Aliwx_WXAnimation_Activity = 0x7f08007e;

        public static final int AppBaseTheme = 0x7f080003;

        public static final int ContentOverlay = 0x7f0800ae;

        public static final int MyDialog = 0x7f0800af;

        public static final int activityAnimation = 0x7f080132;

        public static final int aliwx_My_Theme_Dialog_Alert = 0x7f080133;

        public static final int aliwx_chatting_detail_chat_send_style = 0x7f080134;

        public static final int aliwx_chatting_detail_expand_style = 0x7f080135;

        public static final int aliwx_chatting_detail_input_text_style = 0x7f080136;

        public static final int aliwx_chatting_detail_item_style = 0x7f080137;

        public static final int aliwx_chatting_detail_phrase_style = 0x7f080138;

        public static final int aliwx_chatting_detail_record_button_style = 0x7f080139;

        public static final int aliwx_chatting_detail_record_style = 0x7f08013a;

        public static final int aliwx_chatting_detail_show_time_style = 0x7f08013b;

        public static final int aliwx_chatting_detail_sysmsg_style = 0x7f08013c;

        public static final int aliwx_chatting_detail_text_left_style = 0x7f08013d;

        public static final int aliwx_chatting_detail_text_right_style = 0x7f08013e;

        public static final int aliwx_check_code_question_style = 0x7f08013f;

        public static final int aliwx_column_first_grade_style = 0x7f080140;

        public static final int aliwx_column_first_grade_with_click_style = 0x7f080141;

        public static final int aliwx_column_msg_style_1_line = 0x7f080142;

        public static final int aliwx_column_msg_time_style = 0x7f080143;

        public static final int aliwx_column_msg_title_style = 0x7f080144;

        public static final int aliwx_column_second_grade_style = 0x7f080145;

        public static final int aliwx_column_second_grade_with_click_style = 0x7f080146;

        public static final int aliwx_column_third_grade_style = 0x7f080147;

        public static final int aliwx_column_third_grade_with_click_style = 0x7f080148;

        public static final int aliwx_common_first_text_style = 0x7f080149;

        public static final int aliwx_common_head_style = 0x7f08014a;

        public static final int aliwx_common_head_view_style = 0x7f08014b;

        public static final int aliwx_common_head_view_style_external = 0x7f08014c;

        public static final int aliwx_common_popup_bg_animation = 0x7f08014d;

        public static final int aliwx_common_text_shadow_white_offset_0_2_75_down = 0x7f08014e;

        public static final int aliwx_common_title_left_btn_shadow = 0x7f08014f;

        public static final int aliwx_common_title_right_btn_shadow = 0x7f080150;

        public static final int aliwx_common_title_style = 0x7f080151;

        public static final int aliwx_common_title_style_blue = 0x7f080152;

        public static final int aliwx_common_title_text_shadow = 0x7f080153;

        public static final int aliwx_common_white_btn_text_style = 0x7f080154;

        public static final int aliwx_dividedListStyle = 0x7f080155;

        public static final int aliwx_messageactivity_menu_animation = 0x7f080156;

        public static final int aliwx_pull_to_refresh_text_sytle = 0x7f080157;

        public static final int aliwx_radio_button_style = 0x7f080158;

        public static final int aliwx_self_title_text_shadow = 0x7f080159;

        public static final int btn_num = 0x7f08015a;

        public static final int cell_layout_second_level_conver = 0x7f08015b;

        public static final int common_divider_no_margin = 0x7f08015e;

        public static final int common_divider_with_margin = 0x7f08015f;

        public static final int common_divider_without_margin = 0x7f080160;

        public static final int common_red_buttont_style = 0x7f080161;

        public static final int contactcreate_editor_sytle = 0x7f080162;

        public static final int contactcreate_info_sytle = 0x7f080163;

        public static final int divider_horizontal = 0x7f080164;

        public static final int edt_pwd = 0x7f080165;

        public static final int goods_focus_price_style = 0x7f080167;

        public static final int layout_num = 0x7f080169;

        public static final int nickname_text = 0x7f08016d;

        public static final int num_layout = 0x7f08016e;

        public static final int order_focus_grey_style = 0x7f080171;

        public static final int order_focus_id_grey_style = 0x7f080172;

        public static final int order_focus_id_style = 0x7f080173;

        public static final int pw_info = 0x7f080176;

        public static final int pw_point_to = 0x7f080177;

        public static final int ruyidou_num = 0x7f08017c;

        public static final int ruyisetting_arrow_sytle = 0x7f08017d;

        public static final int ruyisetting_content_sytle = 0x7f08017e;

        public static final int ruyisetting_info_sytle = 0x7f08017f;

        public static final int ruyiui_tobbar_layout = 0x7f080180;

        public static final int settings_divider = 0x7f080181;

        public static final int settings_divider_vertical = 0x7f080182;

        public static final int settings_main_arrow = 0x7f080185;

        public static final int shadow_black = 0x7f080186;

        public static final int shadow_white = 0x7f080188;

        public static final int share_dialog_style = 0x7f080189;

        public static final int tae_sdk_login_qr_activity_style = 0x7f08018a;

        public static final int trade_focus_title_style = 0x7f08018d;

        public static final int tv_phone = 0x7f08018f;

        public static final int tv_pwd = 0x7f080190;
    }

    /** String resources that restore text contents that should be localizable. 
     */
    public static final class string {
        public static final int AM = 0x7f07000d;

        public static final int Alternate_head = 0x7f0700f9;

        public static final int Application_classification = 0x7f0700fa;

        public static final int Are_dealing_with = 0x7f0700fb;

        public static final int Backup_ruyi_number = 0x7f0700fc;

        public static final int Classic_red = 0x7f0700fd;

        public static final int Colorful_theme = 0x7f0700fe;

        public static final int CommonOpen = 0x7f07000e;

        public static final int Concise_blue = 0x7f0700ff;

        public static final int Copied_clipboard = 0x7f070100;

        public static final int Enter_nickname = 0x7f070101;

        public static final int Have_pay = 0x7f070102;

        public static final int Head_modify_nickname = 0x7f070103;

        public static final int Hour24 = 0x7f07000f;

        public static final int Input_binding_mobile_phone_number = 0x7f070104;

        public static final int Modify = 0x7f070105;

        public static final int Modify_failure;

        public static final int Modify_success;

        public static final int No_binding_mobile_phone_number = 0x7f070108;

        public static final int Non_members = 0x7f070109;

        public static final int OK = 0x7f070010;

        public static final int Open_member_successfully = 0x7f07010a;

        public static final int PM = 0x7f070011;

        public static final int Please_install_WeChat_first = 0x7f070264;

        public static final int Retrieve_password_using_third_party = 0x7f07010b;

        public static final int SMS_backup = 0x7f07010c;

        public static final int Select_schema = 0x7f07010d;

        public static final int Select_theme = 0x7f07010e;

        public static final int Select_type_size = 0x7f07010f;

        public static final int Telephone_contact_online_customer_service = 0x7f070110;

        public static final int Tv_Content = 0x7f070012;

        public static final int UMAppUpdate = 0x7f070013;

        public static final int UMBreak_Network = 0x7f070014;

        public static final int UMDialog_InstallAPK = 0x7f070015;

        public static final int UMGprsCondition = 0x7f070016;

        public static final int UMIgnore = 0x7f070017;

        public static final int UMNewVersion = 0x7f070018;

        public static final int UMNotNow = 0x7f070019;

        public static final int UMTargetSize = 0x7f07001a;

        public static final int UMToast_IsUpdating = 0x7f07001b;

        public static final int UMUpdateCheck = 0x7f07026b;

        public static final int UMUpdateContent = 0x7f07001c;

        public static final int UMUpdateNow = 0x7f07001d;

        public static final int UMUpdateSize = 0x7f07001e;

        public static final int UMUpdateTitle = 0x7f07001f;

        public static final int Verification_number;

        public static final int about_liwubao_title = 0x7f070270;

        public static final int about_return = 0x7f070271;

        public static final int account = 0x7f070274;

        public static final int accountLogin_prompt = 0x7f070112;

        public static final int accountLogin_pwd_show;

        public static final int accountLogin_title = 0x7f070114;

        public static final int accountLogin_username = 0x7f070115;

        public static final int accountLogin_username_hint = 0x7f070116;

        public static final int account_billrecord;

        public static final int account_info;

        public static final int account_manager = 0x7f070119;

        public static final int account_onlinecharge;

        public static final int account_user = 0x7f07011b;

        public static final int activate_fail;

        public static final int activate_refuse;

        public static final int activate_success;

        public static final int activate_success_text;

        public static final int active_power_of_interpretation = 0x7f070120;

        public static final int add = 0x7f070121;

        public static final int addJ = 0x7f070278;

        public static final int add_family = 0x7f070020;

        public static final int add_friend = 0x7f070021;

        public static final int add_star = 0x7f070022;

        public static final int add_star_failed = 0x7f070023;

        public static final int addtocontactlist = 0x7f070024;

        public static final int agree = 0x7f070122;

        public static final int agree_not_find = 0x7f070291;

        public static final int alipay;

        public static final int alipay_message = 0x7f070124;

        public static final int alipay_recharge;

        public static final int alipay_title = 0x7f070126;

        public static final int alisdk_message_10000_action = 0x7f0702a8;

        public static final int alisdk_message_10000_message = 0x7f0702a9;

        public static final int alisdk_message_10000_name = 0x7f0702aa;

        public static final int alisdk_message_10000_type = 0x7f0702ab;

        public static final int alisdk_message_10002_action = 0x7f0702ac;

        public static final int alisdk_message_10002_message = 0x7f0702ad;

        public static final int alisdk_message_10002_name = 0x7f0702ae;

        public static final int alisdk_message_10002_type = 0x7f0702af;

        public static final int alisdk_message_10003_action = 0x7f0702b0;

        public static final int alisdk_message_10003_message = 0x7f0702b1;

        public static final int alisdk_message_10003_name = 0x7f0702b2;

        public static final int alisdk_message_10003_type = 0x7f0702b3;

        public static final int alisdk_message_10004_action = 0x7f0702b4;

        public static final int alisdk_message_10004_message = 0x7f0702b5;

        public static final int alisdk_message_10004_name = 0x7f0702b6;

        public static final int alisdk_message_10004_type = 0x7f0702b7;

        public static final int alisdk_message_10005_action = 0x7f0702b8;

        public static final int alisdk_message_10005_message = 0x7f0702b9;

        public static final int alisdk_message_10005_name = 0x7f0702ba;

        public static final int alisdk_message_10005_type = 0x7f0702bb;

        public static final int alisdk_message_10008_action = 0x7f0702bc;

        public static final int alisdk_message_10008_message = 0x7f0702bd;

        public static final int alisdk_message_10008_name = 0x7f0702be;

        public static final int alisdk_message_10008_type = 0x7f0702bf;

        public static final int alisdk_message_10009_action = 0x7f0702c0;

        public static final int alisdk_message_10009_message = 0x7f0702c1;

        public static final int alisdk_message_10009_name = 0x7f0702c2;

        public static final int alisdk_message_10009_type = 0x7f0702c3;

        public static final int alisdk_message_10010_action = 0x7f0702c4;

        public static final int alisdk_message_10010_message = 0x7f0702c5;

        public static final int alisdk_message_10010_name = 0x7f0702c6;

        public static final int alisdk_message_10010_type = 0x7f0702c7;

        public static final int alisdk_message_10011_action = 0x7f0702c8;

        public static final int alisdk_message_10011_message = 0x7f0702c9;

        public static final int alisdk_message_10011_name = 0x7f0702ca;

        public static final int alisdk_message_10011_type = 0x7f0702cb;

        public static final int alisdk_message_10012_action = 0x7f0702cc;

        public static final int alisdk_message_10012_message = 0x7f0702cd;

        public static final int alisdk_message_10012_name = 0x7f0702ce;

        public static final int alisdk_message_10012_type = 0x7f0702cf;

        public static final int alisdk_message_10014_action = 0x7f0702d0;

        public static final int alisdk_message_10014_message = 0x7f0702d1;

        public static final int alisdk_message_10014_name = 0x7f0702d2;

        public static final int alisdk_message_10014_type = 0x7f0702d3;

        public static final int alisdk_message_10015_action = 0x7f0702d4;

        public static final int alisdk_message_10015_message = 0x7f0702d5;

        public static final int alisdk_message_10015_name = 0x7f0702d6;

        public static final int alisdk_message_10015_type = 0x7f0702d7;

        public static final int alisdk_message_10016_action = 0x7f0702d8;

        public static final int alisdk_message_10016_message = 0x7f0702d9;

        public static final int alisdk_message_10016_type = 0x7f0702da;

        public static final int alisdk_message_10022_action = 0x7f0702db;

        public static final int alisdk_message_10022_message = 0x7f0702dc;

        public static final int alisdk_message_10022_name = 0x7f0702dd;

        public static final int alisdk_message_10022_type = 0x7f0702de;

        public static final int alisdk_message_100_action = 0x7f0702df;

        public static final int alisdk_message_100_message = 0x7f0702e0;

        public static final int alisdk_message_100_name = 0x7f0702e1;

        public static final int alisdk_message_100_type = 0x7f0702e2;

        public static final int alisdk_message_101_action = 0x7f0702e3;

        public static final int alisdk_message_101_message = 0x7f0702e4;

        public static final int alisdk_message_101_name = 0x7f0702e5;

        public static final int alisdk_message_101_type = 0x7f0702e6;

        public static final int alisdk_message_12_action = 0x7f0702e7;

        public static final int alisdk_message_12_message = 0x7f0702e8;

        public static final int alisdk_message_12_name = 0x7f0702e9;

        public static final int alisdk_message_12_type = 0x7f0702ea;

        public static final int alisdk_message_13_action = 0x7f0702eb;

        public static final int alisdk_message_13_message = 0x7f0702ec;

        public static final int alisdk_message_13_name = 0x7f0702ed;

        public static final int alisdk_message_13_type = 0x7f0702ee;

        public static final int alisdk_message_14_action = 0x7f0702ef;

        public static final int alisdk_message_14_message = 0x7f0702f0;

        public static final int alisdk_message_14_name = 0x7f0702f1;

        public static final int alisdk_message_14_type = 0x7f0702f2;

        public static final int alisdk_message_15_action = 0x7f0702f3;

        public static final int alisdk_message_15_message = 0x7f0702f4;

        public static final int alisdk_message_15_name = 0x7f0702f5;

        public static final int alisdk_message_15_type = 0x7f0702f6;

        public static final int alisdk_message_16_action = 0x7f0702f7;

        public static final int alisdk_message_16_message = 0x7f0702f8;

        public static final int alisdk_message_16_name = 0x7f0702f9;

        public static final int alisdk_message_16_type = 0x7f0702fa;

        public static final int alisdk_message_17_action = 0x7f0702fb;

        public static final int alisdk_message_17_message = 0x7f0702fc;

        public static final int alisdk_message_17_name = 0x7f0702fd;

        public static final int alisdk_message_17_type = 0x7f0702fe;

        public static final int alisdk_message_1_action = 0x7f0702ff;

        public static final int alisdk_message_1_message = 0x7f070300;

        public static final int alisdk_message_1_name = 0x7f070301;

        public static final int alisdk_message_1_type = 0x7f070302;

        public static final int alisdk_message_2_action = 0x7f070303;

        public static final int alisdk_message_2_message = 0x7f070304;

        public static final int alisdk_message_2_name = 0x7f070305;

        public static final int alisdk_message_2_type = 0x7f070306;

        public static final int alisdk_message_651_action = 0x7f070307;

        public static final int alisdk_message_651_message = 0x7f070308;

        public static final int alisdk_message_651_name = 0x7f070309;

        public static final int alisdk_message_651_type = 0x7f07030a;

        public static final int alisdk_message_701_action = 0x7f07030b;

        public static final int alisdk_message_701_message = 0x7f07030c;

        public static final int alisdk_message_701_type = 0x7f07030d;

        public static final int alisdk_message_702_action = 0x7f07030e;

        public static final int alisdk_message_702_message = 0x7f07030f;

        public static final int alisdk_message_702_type = 0x7f070310;

        public static final int alisdk_message_703_action = 0x7f070311;

        public static final int alisdk_message_703_message = 0x7f070312;

        public static final int alisdk_message_703_type = 0x7f070313;

        public static final int alisdk_message_704_action = 0x7f070314;

        public static final int alisdk_message_704_message = 0x7f070315;

        public static final int alisdk_message_704_type = 0x7f070316;

        public static final int alisdk_message_705_action = 0x7f070317;

        public static final int alisdk_message_705_message = 0x7f070318;

        public static final int alisdk_message_705_type = 0x7f070319;

        public static final int alisdk_message_801_action = 0x7f07031a;

        public static final int alisdk_message_801_message = 0x7f07031b;

        public static final int alisdk_message_801_name = 0x7f07031c;

        public static final int alisdk_message_801_type = 0x7f07031d;

        public static final int alisdk_message_802_action = 0x7f07031e;

        public static final int alisdk_message_802_message = 0x7f07031f;

        public static final int alisdk_message_802_name = 0x7f070320;

        public static final int alisdk_message_802_type = 0x7f070321;

        public static final int alisdk_message_803_action = 0x7f070322;

        public static final int alisdk_message_803_message = 0x7f070323;

        public static final int alisdk_message_803_name = 0x7f070324;

        public static final int alisdk_message_803_type = 0x7f070325;

        public static final int alisdk_message_951_action = 0x7f070326;

        public static final int alisdk_message_951_message = 0x7f070327;

        public static final int alisdk_message_951_name = 0x7f070328;

        public static final int alisdk_message_951_type = 0x7f070329;

        public static final int alisdk_message_952_action = 0x7f07032a;

        public static final int alisdk_message_952_message = 0x7f07032b;

        public static final int alisdk_message_952_name = 0x7f07032c;

        public static final int alisdk_message_952_type = 0x7f07032d;

        public static final int aliwx_aliwangwang = 0x7f07032e;

        public static final int aliwx_app_name = 0x7f07032f;

        public static final int aliwx_at_message_all_read = 0x7f070330;

        public static final int aliwx_at_message_all_unread = 0x7f070331;

        public static final int aliwx_at_message_at_again = 0x7f070332;

        public static final int aliwx_at_message_detail_title = 0x7f070333;

        public static final int aliwx_at_message_mark_all_read = 0x7f070334;

        public static final int aliwx_at_message_read = 0x7f070335;

        public static final int aliwx_at_message_read_time = 0x7f070336;

        public static final int aliwx_at_message_read_unread = 0x7f070337;

        public static final int aliwx_at_message_receive = 0x7f070338;

        public static final int aliwx_at_message_receive_title_read = 0x7f070339;

        public static final int aliwx_at_message_receive_title_unread = 0x7f07033a;

        public static final int aliwx_at_message_send = 0x7f07033b;

        public static final int aliwx_at_message_title = 0x7f07033c;

        public static final int aliwx_at_message_unread = 0x7f07033d;

        public static final int aliwx_at_msg_notify = 0x7f07033e;

        public static final int aliwx_at_msg_unread_count = 0x7f07033f;

        public static final int aliwx_back = 0x7f070340;

        public static final int aliwx_blacklist_send_msg_toast = 0x7f070341;

        public static final int aliwx_buy = 0x7f070342;

        public static final int aliwx_cancel = 0x7f070343;

        public static final int aliwx_cannot_launch_album = 0x7f070344;

        public static final int aliwx_chatting_msg_cleared = 0x7f070345;

        public static final int aliwx_check_code_and = 0x7f070346;

        public static final int aliwx_check_code_cancel = 0x7f070347;

        public static final int aliwx_check_code_change = 0x7f070348;

        public static final int aliwx_check_code_click = 0x7f070349;

        public static final int aliwx_check_code_complete = 0x7f07034a;

        public static final int aliwx_check_code_fail = 0x7f07034b;

        public static final int aliwx_checkcode_fail = 0x7f07034c;

        public static final int aliwx_checkcode_success = 0x7f07034d;

        public static final int aliwx_clear_chatting_msg = 0x7f07034e;

        public static final int aliwx_cloud_chat_pwd_hint = 0x7f07034f;

        public static final int aliwx_cloud_msg_mention = 0x7f070350;

        public static final int aliwx_cloud_password_hint = 0x7f070351;

        public static final int aliwx_confirm = 0x7f070352;

        public static final int aliwx_conversation_cancel_top = 0x7f070353;

        public static final int aliwx_conversation_del = 0x7f070354;

        public static final int aliwx_conversation_list_empty = 0x7f070355;

        public static final int aliwx_conversation_title = 0x7f070356;

        public static final int aliwx_conversation_top = 0x7f070357;

        public static final int aliwx_conversation_top_fail_tip = 0x7f070358;

        public static final int aliwx_copy = 0x7f070359;

        public static final int aliwx_default_time = 0x7f07035a;

        public static final int aliwx_del_message = 0x7f07035b;

        public static final int aliwx_do_not_prompt_any_more = 0x7f07035c;

        public static final int aliwx_download_image_failed = 0x7f07035d;

        public static final int aliwx_file_read_err = 0x7f07035e;

        public static final int aliwx_finish = 0x7f07035f;

        public static final int aliwx_forget_cloud_password = 0x7f070360;

        public static final int aliwx_forward = 0x7f070361;

        public static final int aliwx_freight = 0x7f070362;

        public static final int aliwx_friend_search = 0x7f070363;

        public static final int aliwx_goods_offline = 0x7f070364;

        public static final int aliwx_goto_chat_list_bottom = 0x7f070365;

        public static final int aliwx_goto_chat_list_bottom_with_unread_msg = 0x7f070366;

        public static final int aliwx_image_save_fail = 0x7f070367;

        public static final int aliwx_image_saved = 0x7f070368;

        public static final int aliwx_insert_sdcard = 0x7f070369;

        public static final int aliwx_last_update_time = 0x7f07036a;

        public static final int aliwx_loading = 0x7f07036b;

        public static final int aliwx_mark_all_at_msg_read_failed = 0x7f07036c;

        public static final int aliwx_mark_all_at_msg_read_success = 0x7f07036d;

        public static final int aliwx_more = 0x7f07036e;

        public static final int aliwx_more_function = 0x7f07036f;

        public static final int aliwx_move_cancel_toast = 0x7f070370;

        public static final int aliwx_msg_empty = 0x7f070371;

        public static final int aliwx_msg_not_support = 0x7f070372;

        public static final int aliwx_multi_delete_image_title = 0x7f070373;
    }
}
