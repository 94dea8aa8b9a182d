package com.pelmeria.edu;

public final class R {

	/**
	 * 定义动画
	 */
	public static final class anim {

		public static final int push_left_in = 0x7f040000;

		public static final int push_left_out = 0x7f040001;

		public static final int push_right_in = 0x7f040002;

		public static final int push_right_out = 0x7f040003;
	}

	/**
	 * 属性
	 */
	public static final class attr {
	}

	/**
	 * 定义颜色
	 */
	public static final class color {

		public static final int touming = 0x7f050000;
		// 黄色
		public static final int yellow = 0x7f050001;
		public static final int yellow2 = 0x7f050002;
		// 白色
		public static final int white = 0x7f050003;
		// 黑色
		public static final int black = 0x7f050004;

		public static final int huise_beijing = 0x7f050005;
		// 灰色
		public static final int huise_line = 0x7f050006;

		public static final int huise_ziti = 0x7f050007;

		public static final int grey = 0x7f050008;

		public static final int bg = 0x7f050009;

		public static final int color_line = 0x7f05000a;

		public static final int orange = 0x7f05000b;

		public static final int orange2 = 0x7f05000c;
	}

	public static final class dimen {
		//上下左右边距
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;

		//字号
		public static final int font_minimini = 0x7f060002;
		public static final int font_mini = 0x7f060003;
		public static final int font_xmini = 0x7f060004;
		public static final int font_medium = 0x7f060005;
		public static final int font_small = 0x7f060006;
		public static final int font_large = 0x7f060007;
		public static final int font_xlarge = 0x7f060008;
		public static final int font_xxlarge = 0x7f060009;
		public static final int font_xxxlarge = 0x7f06000a;
	}

	public static final class drawable {

		public static final int sliding_menu_right_shadow = 0x7f020115;

		public static final int menu_center = 0x7f0200e3;

		public static final int menu_left = 0x7f0200e5;

		public static final int menu_right = 0x7f0200f1;

		public static final int btn_click = 0x7f02003b;

		public static final int btn_enter = 0x7f020041;

		public static final int main_btn = 0x7f0200d6;

		public static final int main_icon01 = 0x7f0200d7;

		public static final int main_icon01_active = 0x7f0200d8;

		public static final int main_icon02 = 0x7f0200d9;

		public static final int main_icon02_active = 0x7f0200da;

		public static final int main_icon03 = 0x7f0200db;

		public static final int main_icon03_active = 0x7f0200dc;

		public static final int main_icon04 = 0x7f0200dd;

		public static final int main_icon04_active = 0x7f0200de;

		public static final int main_icon_04 = 0x7f0200df;

		public static final int main_icon_04_active = 0x7f0200e0;

		public static final int location = 0x7f0200ab;

		public static final int tab_bottom_bg = 0x7f02011e;

		public static final int tab_bottom_bg_active = 0x7f02011f;

		public static final int menu_list_bottom = 0x7f0200e6;

		public static final int menu_list_center = 0x7f0200e9;

		public static final int menu_list_top = 0x7f0200ec;

		public static final int menu_list_bottom_click = 0x7f0200e7;

		public static final int menu_list_center_click = 0x7f0200ea;

		public static final int menu_list_top_click = 0x7f0200ed;

		public static final int menu_list_bottom_enter = 0x7f0200e8;

		public static final int menu_list_center_enter = 0x7f0200eb;

		public static final int menu_list_top_enter = 0x7f0200ee;

		public static final int back_button = 0x7f02000c;

		public static final int back_button_hover = 0x7f02000d;

		public static final int sliding_menu_sep = 0x7f020116;

		public static final int locate_click = 0x7f0200a9;

		public static final int locate_enter = 0x7f0200aa;

		public static final int white_point = 0x7f020125;

		public static final int gray_point = 0x7f020091;

		public static final int group_selector = 0x7f020093;

		public static final int group_up = 0x7f020094;

		public static final int group_down = 0x7f020092;
		//黄色背景
		public static final int bg_list_yellow = 0x7f020018;

		public static final int bg_list = 0x7f020017;

		public static final int btn_left_click = 0x7f020048;

		public static final int btn_left_enter = 0x7f02004a;

		public static final int btn_right_click = 0x7f020064;

		public static final int btn_right_enter = 0x7f020066;

		public static final int btn_big_default = 0x7f020031;

		public static final int btn_big_enter = 0x7f020032;

		public static final int bg_input_search = 0x7f020014;

		public static final int icon = 0x7f020097;

		public static final int hide = 0x7f020096;

		public static final int show = 0x7f020113;

		public static final int icon_search = 0x7f02009c;

		public static final int locate = 0x7f0200a8;

		public static final int layout_bg = 0x7f0200a2;

		public static final int location_40 = 0x7f0200ac;

		public static final int location_50 = 0x7f0200ae;

		public static final int location_arrows = 0x7f0200af;

		public static final int img_cancel = 0x7f0200a0;

		public static final int icon_map = 0x7f02009a;

		public static final int edittext_back = 0x7f02008f;

		public static final int btn_kongxianjiaoshi_default = 0x7f020046;

		public static final int btn_kongxianjiaoshi_enter = 0x7f020047;

		public static final int bg_user = 0x7f020022;

		public static final int announces = 0x7f020002;

		public static final int back_btn_click = 0x7f02000b;

		public static final int call_click = 0x7f02007c;

		public static final int change = 0x7f020080;

		public static final int logout = 0x7f0200d3;

		public static final int bg_yellow = 0x7f020023;

		public static final int custom_loc = 0x7f020085;

		public static final int coach = 0x7f020081;

		public static final int bg_picture = 0x7f020019;

		public static final int bg_zhangmuqingdan = 0x7f020027;

		public static final int pic = 0x7f0200f9;

		public static final int pic_no = 0x7f0200fa;

		public static final int btn_cancel_back = 0x7f020033;

		public static final int black_click = 0x7f020028;

		public static final int orange_click = 0x7f0200f8;

		public static final int wheel_bg = 0x7f020123;

		public static final int wheel_val = 0x7f020124;

		public static final int bg_kongxian = 0x7f020016;

		public static final int btn_add = 0x7f020029;

		public static final int btn_add_enter = 0x7f02002a;

		public static final int add2contact = 0x7f020000;

		public static final int narrow_click = 0x7f0200f5;

		public static final int zoom_click = 0x7f020127;

		public static final int logo_douban = 0x7f0200b3;

		public static final int logo_dropbox = 0x7f0200b4;

		public static final int logo_email = 0x7f0200b5;

		public static final int logo_evernote = 0x7f0200b6;

		public static final int logo_facebook = 0x7f0200b7;

		public static final int logo_flickr = 0x7f0200b8;

		public static final int logo_foursquare = 0x7f0200b9;

		public static final int logo_googleplus = 0x7f0200ba;

		public static final int logo_instagram = 0x7f0200bb;

		public static final int logo_kaixin = 0x7f0200bc;

		public static final int logo_laiwang = 0x7f0200bd;

		public static final int logo_linkedin = 0x7f0200be;

		public static final int logo_mingdao = 0x7f0200bf;

		public static final int logo_neteasemicroblog = 0x7f0200c0;

		public static final int logo_pinterest = 0x7f0200c1;

		public static final int logo_qq = 0x7f0200c2;

		public static final int logo_qzone = 0x7f0200c3;

		public static final int logo_renren = 0x7f0200c4;

		public static final int logo_shortmessage = 0x7f0200c5;

		public static final int logo_sinaweibo = 0x7f0200c6;

		public static final int logo_sohumicroblog = 0x7f0200c7;

		public static final int logo_sohusuishenkan = 0x7f0200c8;

		public static final int logo_tencentweibo = 0x7f0200c9;

		public static final int logo_tumblr = 0x7f0200ca;

		public static final int logo_twitter = 0x7f0200cb;

		public static final int logo_vkontakte = 0x7f0200cc;

		public static final int logo_wechat = 0x7f0200cd;

		public static final int logo_wechatfavorite = 0x7f0200ce;

		public static final int logo_wechatmoments = 0x7f0200cf;

		public static final int logo_yixin = 0x7f0200d0;

		public static final int logo_yixinmoments = 0x7f0200d1;

		public static final int logo_youdao = 0x7f0200d2;

		public static final int cb_checked = 0x7f02007d;

		public static final int cb_uncheck = 0x7f02007f;

		public static final int cb_drw = 0x7f02007e;

		public static final int btn_back_pre = 0x7f020030;

		public static final int btn_back_nor = 0x7f02002f;

		public static final int btn_back = 0x7f02002e;

		public static final int schedule = 0x7f0200fd;

		public static final int arrow_right_bk = 0x7f020004;

		public static final int arrow_right = 0x7f020003;

		public static final int logout_click = 0x7f0200d4;

		public static final int logout_enter = 0x7f0200d5;

		public static final int location_40_old = 0x7f0200ad;

		public static final int ssdk_logo = 0x7f02011a;

		public static final int ssdk_auth_title_back = 0x7f020117;

		public static final int service_bar = 0x7f020102;

		public static final int service_bathe = 0x7f020103;

		public static final int service_card = 0x7f020104;

		public static final int service_contact = 0x7f020105;

		public static final int service_lib = 0x7f020106;

		public static final int service_net = 0x7f02010a;

		public static final int service_res = 0x7f02010b;

		public static final int service_sta = 0x7f02010c;

		public static final int service_support = 0x7f02010d;

		public static final int service_water = 0x7f02010e;

		public static final int share_vp_back = 0x7f020110;

		public static final int share_vp_back_old = 0x7f020112;

		public static final int share_vp_back_bk = 0x7f020111;

		public static final int vertical_line = 0x7f020122;

		public static final int dialog_left_bt = 0x7f020087;

		public static final int dialog_right_bt = 0x7f02008a;

		public static final int dialog_top = 0x7f02008d;

		public static final int sidebar_titlt_back = 0x7f020114;

		public static final int list_item_first_normal = 0x7f0200a4;

		public static final int list_item_middle_normal = 0x7f0200a6;

		public static final int list_item_single_normal = 0x7f0200a7;

		public static final int list_item_last_normal = 0x7f0200a5;

		public static final int btn_map_enter = 0x7f020055;

		public static final int btn_wifi_enter = 0x7f02006e;

		public static final int btn_menu_enter = 0x7f020057;

		public static final int btn_service_enter = 0x7f020068;

		public static final int btn_service_default = 0x7f020067;

		public static final int btn_wifi_default = 0x7f02006d;

		public static final int btn_map_default = 0x7f020054;

		public static final int btn_menu_default = 0x7f020056;

		public static final int btn_news_enter = 0x7f020059;

		public static final int btn_xinwen_default = 0x7f020077;

		public static final int btn_xinwen_enter = 0x7f020078;

		public static final int btn_zhaopinxinxi_default = 0x7f02007a;

		public static final int btn_zhaopinxinxi_enter = 0x7f02007b;

		public static final int bg_yuyuexinxi = 0x7f020025;

		public static final int bg_jieyuelishi = 0x7f020015;

		public static final int bg_dangqianjieyue = 0x7f020012;

		public static final int btn_job_enter = 0x7f020045;

		public static final int btn_job_default = 0x7f020044;

		public static final int btn_arrow = 0x7f02002d;

		public static final int btn_dajiangtang_default = 0x7f02003e;

		public static final int btn_dajiangtang_enter = 0x7f02003f;

		public static final int btn_fuwuzhinan_default = 0x7f020042;

		public static final int btn_fuwuzhinan_enter = 0x7f020043;

		public static final int btn_announ_default = 0x7f02002b;

		public static final int btn_announ_enter = 0x7f02002c;

		public static final int btn_renyici_enter = 0x7f02005d;

		public static final int btn_main_xinwen_click = 0x7f020052;

		public static final int btn_main_wodetushuguan_click = 0x7f02004f;

		public static final int btn_main_zhaopingxinxi_click = 0x7f020053;

		public static final int btn_main_dajiangtang_click = 0x7f02004b;

		public static final int btn_main_kongxuanjiaoshi_click = 0x7f02004d;

		public static final int btn_main_wuxiankuandai_click = 0x7f020050;

		public static final int btn_main_tonggao_click = 0x7f02004e;

		public static final int btn_main_fuwuzhinan_click = 0x7f02004c;

		public static final int btn_main_xiaoyuanditu_click = 0x7f020051;

		public static final int btn_phone = 0x7f02005a;

		public static final int btn_clear_click = 0x7f020038;

		public static final int btn_clear_default = 0x7f020039;

		public static final int btn_clear_enter = 0x7f02003a;

		public static final int sel_queding = 0x7f020101;

		public static final int btn_commit_enter = 0x7f02003d;

		public static final int btn_commit_default = 0x7f02003c;

		public static final int bg_right = 0x7f02001f;

		public static final int btn_left_default = 0x7f020049;

		public static final int btn_right_default = 0x7f020065;

		public static final int menu_news_click = 0x7f0200f0;

		public static final int menu_wifi_click = 0x7f0200f3;

		public static final int menu_service_click = 0x7f0200f2;

		public static final int menu_map_click = 0x7f0200ef;

		public static final int menu_job_click = 0x7f0200e4;

		public static final int menu_announ_click = 0x7f0200e1;

		public static final int btn_return_click = 0x7f02005e;

		public static final int btn_return_default = 0x7f02005f;

		public static final int btn_return_enter = 0x7f020060;

		public static final int btn_return_right_click = 0x7f020061;

		public static final int btn_return_right_default = 0x7f020062;

		public static final int btn_return_right_enter = 0x7f020063;

		public static final int icon_service = 0x7f02009e;

		public static final int icon_job = 0x7f020099;

		public static final int icon_news = 0x7f02009b;

		public static final int icon_announce = 0x7f020098;

		public static final int bg_classroom_left = 0x7f020010;

		public static final int bg_classroom_right = 0x7f020011;

		public static final int bg_classroom_cnter = 0x7f02000f;

		public static final int btn_classroom_0 = 0x7f020034;

		public static final int btn_classroom_1 = 0x7f020035;

		public static final int btn_classroom_2 = 0x7f020036;

		public static final int btn_classroom_3 = 0x7f020037;

		public static final int location_school_40 = 0x7f0200b0;

		public static final int location_tips = 0x7f0200b1;

		public static final int location_tips_bk = 0x7f0200b2;

		public static final int pointer = 0x7f0200fc;

		public static final int schedule_tv_bg = 0x7f0200fe;

		public static final int bg_yuyuexinxi2 = 0x7f020026;

		public static final int noti_icon = 0x7f0200f7;

		public static final int cursor = 0x7f020084;

		public static final int service_list_top = 0x7f020109;

		public static final int service_list_center = 0x7f020108;

		public static final int service_list_bottom = 0x7f020107;

		public static final int bg_shaixuan_fengexian = 0x7f020021;

		public static final int bg_search = 0x7f020020;

		public static final int menu_btn_click = 0x7f0200e2;

		public static final int school_job = 0x7f0200ff;

		public static final int icon_wifi = 0x7f02009f;

		public static final int auth_cb = 0x7f020005;

		public static final int auth_title_back = 0x7f02000a;

		public static final int auth_follow_bg = 0x7f020006;

		public static final int auth_follow_bg_le = 0x7f020007;

		public static final int auth_follow_cb_chd = 0x7f020008;

		public static final int auth_follow_cb_unc = 0x7f020009;

		public static final int ssdk_back_arr = 0x7f020118;

		public static final int ssdk_oks_ptr_ptr = 0x7f02011b;

		public static final int ssdk_title_div = 0x7f02011c;

		public static final int ssdk_incentive_logo = 0x7f020119;

		public static final int title_shadow = 0x7f020121;

		public static final int xlistview_arrow = 0x7f020126;

		public static final int title_back = 0x7f020120;

		public static final int stadium_list_item_bottom = 0x7f02011d;

		public static final int school_name = 0x7f020100;

		public static final int icon_search2 = 0x7f02009d;

		public static final int feedback_input_bg = 0x7f020090;

		public static final int commit_btn_click = 0x7f020082;

		public static final int copy_bt = 0x7f020083;

		public static final int head_photo = 0x7f020095;

		public static final int detial_line = 0x7f020086;

		public static final int dialog_left_bt_enter = 0x7f020088;

		public static final int dialog_right_enter = 0x7f02008c;

		public static final int dialog_right_click = 0x7f02008b;

		public static final int add_click = 0x7f020001;

		public static final int bg_black = 0x7f02000e;

		public static final int bg_fengexian = 0x7f020013;

		public static final int bg_picture04 = 0x7f02001a;

		public static final int bg_picture05 = 0x7f02001b;

		public static final int bg_picture06 = 0x7f02001c;

		public static final int bg_picture07 = 0x7f02001d;

		public static final int bg_picture_dangqianjieyue = 0x7f02001e;

		public static final int bg_youke = 0x7f020024;

		public static final int btn_default = 0x7f020040;

		public static final int btn_news_default = 0x7f020058;

		public static final int btn_phone_enter = 0x7f02005b;

		public static final int btn_phone_new = 0x7f02005c;

		public static final int btn_small_default = 0x7f020069;

		public static final int btn_small_enter = 0x7f02006a;

		public static final int btn_tonggaogonggao_default = 0x7f02006b;

		public static final int btn_tonggaogonggao_enter = 0x7f02006c;

		public static final int btn_wodetushuguan_default = 0x7f02006f;

		public static final int btn_wodetushuguan_enter = 0x7f020070;

		public static final int btn_woyaobaoming_default = 0x7f020071;

		public static final int btn_woyaobaoming_enter = 0x7f020072;

		public static final int btn_wuxiankuandai_default = 0x7f020073;

		public static final int btn_wuxiankuandai_enter = 0x7f020074;

		public static final int btn_xiaoyuanditu_default = 0x7f020075;

		public static final int btn_xiaoyuanditu_enter = 0x7f020076;

		public static final int btn_xujiechengong = 0x7f020079;

		public static final int dialog_left_click = 0x7f020089;

		public static final int downbutton_corne = 0x7f02008e;

		public static final int input_bg = 0x7f0200a1;

		public static final int list_item_bd = 0x7f0200a3;

		public static final int msg_icon1 = 0x7f0200f4;

		public static final int news_pic_bg = 0x7f0200f6;

		public static final int pin = 0x7f0200fb;

		public static final int share_tb_back = 0x7f02010f;
	}

	/**
	 定义id
	 */
	public static final class id {

		public static final int coachdetial_title = 0x7f0a0021;

		public static final int coachdetial_signtime = 0x7f0a0022;

		public static final int coachdetial_signnum = 0x7f0a0023;

		public static final int coachdetial_status = 0x7f0a0024;

		public static final int coachdetial_type = 0x7f0a0025;

		public static final int coachdetial_time = 0x7f0a0026;

		public static final int coachdetial_content = 0x7f0a0027;

		public static final int coachdetial_flow = 0x7f0a0028;

		public static final int coachdetial_object = 0x7f0a0029;

		public static final int coachdetial_guests = 0x7f0a002a;

		public static final int coachdetial_location = 0x7f0a002b;

		public static final int coachdetial_population = 0x7f0a002c;

		public static final int tv_code_details = 0x7f0a0032;

		public static final int tv_timing_details = 0x7f0a0033;

		public static final int tv_zeren_details = 0x7f0a0035;

		public static final int textView2 = 0x7f0a001b;

		public static final int v1 = 0x7f0a0036;

		public static final int v2 = 0x7f0a0037;

		public static final int textView9 = 0x7f0a0038;

		public static final int view_read_now1 = 0x7f0a0013;

		public static final int ll_time = 0x7f0a000f;

		public static final int tv_press = 0x7f0a0039;

		public static final int v3 = 0x7f0a003a;

		public static final int v4 = 0x7f0a003b;

		public static final int textView11 = 0x7f0a004e;

		public static final int textView31 = 0x7f0a004a;

		public static final int textView33 = 0x7f0a004f;

		public static final int textView32 = 0x7f0a004d;

		public static final int tv_is_nouser = 0x7f0a004c;

		public static final int imageView2 = 0x7f0a0016;

		public static final int imageView3 = 0x7f0a0057;

		public static final int imageView4 = 0x7f0a0058;

		public static final int tv_state_details = 0x7f0a0050;

		public static final int textView3 = 0x7f0a0034;

		public static final int iv_guodinglu = 0x7f0a0052;

		public static final int iv_wudonglu = 0x7f0a0053;

		public static final int iv_wuchuanlu = 0x7f0a0054;

		public static final int iv_zhongshanbeiyilu = 0x7f0a0055;

		public static final int tv_document_tpye = 0x7f0a003d;

		public static final int textView5 = 0x7f0a003f;

		public static final int textView7 = 0x7f0a0043;

		public static final int tv_place_details = 0x7f0a0044;

		public static final int tv_data_borrow_details = 0x7f0a0040;

		public static final int tv_data_return_details = 0x7f0a0042;

		public static final int tv_borrow_next_details = 0x7f0a0045;

		public static final int ll_item_money1 = 0x7f0a0046;

		public static final int ll_item_money = 0x7f0a0047;

		public static final int tv_item_end_details = 0x7f0a0049;

		public static final int tv_time_end_details = 0x7f0a0048;

		public static final int tv_money_details = 0x7f0a004b;

		public static final int tv_name_book_lv = 0x7f0a0010;

		public static final int view_read_now = 0x7f0a000e;

		public static final int tv_time_borrow_lv = 0x7f0a0012;

		public static final int tv_name_book_lv1 = 0x7f0a0015;

		public static final int textView10 = 0x7f0a003c;

		public static final int tv_time = 0x7f0a0019;

		public static final int btn_query = 0x7f0a0018;

		public static final int ll_teaching_building = 0x7f0a0014;

		public static final int textView1 = 0x7f0a001a;

		public static final int tv_teaching_building = 0x7f0a0017;

		public static final int btn_right = 0x7f0a001e;

		public static final int btn_moring = 0x7f0a001c;

		public static final int btn_i_ = 0x7f0a002d;

		public static final int coach_list = 0x7f0a0020;

		public static final int webview = 0x7f0a0076;

		public static final int job_list = 0x7f0a007a;

		public static final int ll = 0x7f0a000c;

		public static final int job_detial_company = 0x7f0a006c;

		public static final int job_detial_position = 0x7f0a006b;

		public static final int nature_name = 0x7f0a006d;

		public static final int job_detial_nature = 0x7f0a006e;

		public static final int scale_name = 0x7f0a006f;

		public static final int job_detial_scale = 0x7f0a0070;

		public static final int job_detial_area = 0x7f0a0071;

		public static final int job_detial_date = 0x7f0a0072;

		public static final int job_detial_nums = 0x7f0a0073;

		public static final int job_detial_type = 0x7f0a0074;

		public static final int job_detial_location = 0x7f0a0075;

		public static final int jobschool_menu = 0x7f0a0077;

		public static final int job_announce_layout = 0x7f0a0065;

		public static final int job_announce_icon = 0x7f0a0066;

		public static final int job_school_layout = 0x7f0a0063;

		public static final int job_school_icon = 0x7f0a0064;

		public static final int job_coach_layout = 0x7f0a0069;

		public static final int job_coach_icon = 0x7f0a006a;

		public static final int job_schedule_layout = 0x7f0a0067;

		public static final int job_schedule_icon = 0x7f0a0068;

		public static final int job_school_tv = 0x7f0a0078;

		public static final int job_practice_tv = 0x7f0a0079;

		public static final int copy_bt = 0x7f0a007c;

		public static final int mac_title = 0x7f0a007b;

		public static final int mac_add = 0x7f0a007d;

		public static final int login_input_layout = 0x7f0a007e;

		public static final int et_name = 0x7f0a005f;

		public static final int et_account = 0x7f0a0060;

		public static final int imageView1 = 0x7f0a0011;

		public static final int ll_teaching_building1 = 0x7f0a0061;

		public static final int et_mobile = 0x7f0a0062;

		public static final int login_psw_layout = 0x7f0a0080;

		public static final int login_psw = 0x7f0a0081;

		public static final int login_button = 0x7f0a0082;

		public static final int login_prompt = 0x7f0a0083;

		public static final int activity_main_fragment = 0x7f0a0085;

		public static final int container = 0x7f0a0084;

		public static final int main_bt_home = 0x7f0a0086;

		public static final int main_iv_home = 0x7f0a0087;

		public static final int main_tv_home = 0x7f0a0088;

		public static final int main_bt_msg = 0x7f0a0089;

		public static final int main_iv_msg = 0x7f0a008a;

		public static final int main_tv_msg = 0x7f0a008b;

		public static final int main_bt_setting = 0x7f0a008c;

		public static final int main_iv_setting = 0x7f0a008d;

		public static final int main_tv_setting = 0x7f0a008e;

		public static final int map_search_et = 0x7f0a008f;

		public static final int show_hide = 0x7f0a0091;

		public static final int request = 0x7f0a0092;

		public static final int bmapView = 0x7f0a0090;

		public static final int map_zoom_bt = 0x7f0a0093;

		public static final int map_narrow_bt = 0x7f0a0094;

		public static final int map_menu_layout = 0x7f0a0095;

		public static final int guoding_tv = 0x7f0a0096;

		public static final int zhongshan_tv = 0x7f0a0099;

		public static final int wuchuan_tv = 0x7f0a0097;

		public static final int wudong_tv = 0x7f0a0098;

		public static final int msg_topbar = 0x7f0a012c;

		public static final int msg_list = 0x7f0a012e;

		public static final int msg_null = 0x7f0a012d;

		public static final int setting_topbar = 0x7f0a012f;

		public static final int setting_cache = 0x7f0a0130;

		public static final int setting_about = 0x7f0a0131;

		public static final int setting_feedback = 0x7f0a0132;

		public static final int setting_update = 0x7f0a0133;

		public static final int setting_logout = 0x7f0a0134;

		public static final int feedback_et = 0x7f0a0051;

		public static final int service_contact = 0x7f0a00be;

		public static final int search_title = 0x7f0a0009;

		public static final int service_bathe = 0x7f0a00bf;

		public static final int service_lib = 0x7f0a00c4;

		public static final int service_res = 0x7f0a00c0;

		public static final int service_sta = 0x7f0a00c1;

		public static final int service_water = 0x7f0a00c3;

		public static final int service_support = 0x7f0a00c5;

		public static final int service_net = 0x7f0a00c6;

		public static final int service_card = 0x7f0a00c7;

		public static final int pic_back = 0x7f0a00c8;

		public static final int pic_webview = 0x7f0a00c9;

		public static final int pic_iv = 0x7f0a00ca;

		public static final int stadium_listview = 0x7f0a00cb;

		public static final int rest_list = 0x7f0a00cf;

		public static final int school_gd_tv = 0x7f0a00cc;

		public static final int school_wc_tv = 0x7f0a00cd;

		public static final int school_zs_tv = 0x7f0a00ce;

		public static final int search_bt = 0x7f0a00d0;

		public static final int search_list = 0x7f0a00d1;

		public static final int wifi_psw_layout = 0x7f0a00d4;

		public static final int wifi_psw = 0x7f0a00d5;

		public static final int wifi_login_bt = 0x7f0a00d6;

		public static final int wifi_account_list = 0x7f0a00d7;

		public static final int wifi_name_layout = 0x7f0a00d2;

		public static final int wifi_name = 0x7f0a00d3;

		public static final int wifi_apply_pact = 0x7f0a00d8;

		public static final int wifi_apply_input_layout = 0x7f0a00d9;

		public static final int wifi_account_bt = 0x7f0a00f0;

		public static final int wifi_myaccount_bt = 0x7f0a00ee;

		public static final int wifi_myapply_bt = 0x7f0a00ef;

		public static final int wifi_detial_menu = 0x7f0a00ec;

		public static final int wifi_change_bt = 0x7f0a00e3;

		public static final int tv_name_i_apply = 0x7f0a005b;

		public static final int tv_id_i_apply = 0x7f0a005c;

		public static final int tv_number_i_apply = 0x7f0a005d;

		public static final int tv_apply_i_apply = 0x7f0a005e;

		public static final int tv_top_tixing_i_apply = 0x7f0a0059;

		public static final int linearLayout1 = 0x7f0a005a;

		public static final int textView22 = 0x7f0a0041;

		public static final int news_viewPager = 0x7f0a00b2;

		public static final int news_pager_tab = 0x7f0a00b3;

		public static final int schedule_week_date = 0x7f0a00b7;

		public static final int schedule_left = 0x7f0a00b6;

		public static final int schedule_right = 0x7f0a00b8;

		public static final int schedule_list = 0x7f0a00b9;

		public static final int search_et = 0x7f0a009d;

		public static final int imgv_read_my_liarary = 0x7f0a00a5;

		public static final int tv_anyword_my_library = 0x7f0a00a0;

		public static final int search_imgv = 0x7f0a009e;

		public static final int tv_name_my_library = 0x7f0a00a1;

		public static final int tv_man_my_library = 0x7f0a00a2;

		public static final int tv_more_my_library = 0x7f0a00a3;

		public static final int tv_1 = 0x7f0a0137;

		public static final int imgv_borrow_my_liarary = 0x7f0a00a9;

		public static final int tv_2 = 0x7f0a0138;

		public static final int tv_3 = 0x7f0a0139;

		public static final int imgv_yuyue_my_library = 0x7f0a00ad;

		public static final int tv_4 = 0x7f0a013a;

		public static final int tv_5 = 0x7f0a013b;

		public static final int imgv_accounts_my_library = 0x7f0a00b0;

		public static final int tv_read_my_library = 0x7f0a00a6;

		public static final int tv_borrow_content_my_library = 0x7f0a00ab;

		public static final int tv_borrow_my_library = 0x7f0a00aa;

		public static final int tv_yuyue_my_library = 0x7f0a00ae;

		public static final int tv_accounts_my_library = 0x7f0a00b1;

		public static final int listview_read_now = 0x7f0a00b5;

		public static final int LinearLayout2 = 0x7f0a003e;

		public static final int rl_list_my_library = 0x7f0a00af;

		public static final int rel_listView_select = 0x7f0a0161;

		public static final int wheel = 0x7f0a015d;

		public static final int btn_determine = 0x7f0a0160;

		public static final int relativeLayout1 = 0x7f0a015e;

		public static final int btn_cancel = 0x7f0a015f;

		public static final int lv_claasroom = 0x7f0a015a;

		public static final int lecture_list = 0x7f0a0171;

		public static final int media_list = 0x7f0a0172;

		public static final int news_list = 0x7f0a0173;

		public static final int topbar_layout = 0x7f0a0174;

		public static final int topbar_back_bt = 0x7f0a0175;

		public static final int topbar_title_tv = 0x7f0a0176;

		public static final int topbar_date_bt = 0x7f0a0177;

		public static final int res_item_time = 0x7f0a0164;

		public static final int res_item_phone = 0x7f0a0165;

		public static final int service_list_item_arrow = 0x7f0a0167;

		public static final int service_list_title = 0x7f0a0166;

		public static final int stadium_week = 0x7f0a0168;

		public static final int stadium_morning_time = 0x7f0a016a;

		public static final int stadium_morning_price = 0x7f0a016b;

		public static final int stadium_morning_price_dis = 0x7f0a016c;

		public static final int stadium_afternoon_time = 0x7f0a016d;

		public static final int stadium_afternoon_price = 0x7f0a016e;

		public static final int stadium_afternoon_price_dis = 0x7f0a016f;

		public static final int LinearLayout1 = 0x7f0a0031;

		public static final int about_app_name = 0x7f0a0004;

		public static final int about_app_version = 0x7f0a0005;

		public static final int about_copyright = 0x7f0a0006;

		public static final int about_icon = 0x7f0a0003;

		public static final int acc_detial_date = 0x7f0a00eb;

		public static final int acc_detial_email = 0x7f0a00dc;

		public static final int acc_detial_mac1 = 0x7f0a00e0;

		public static final int acc_detial_mac2 = 0x7f0a00e2;

		public static final int acc_detial_name = 0x7f0a00e8;

		public static final int acc_detial_no = 0x7f0a00e7;

		public static final int acc_detial_pctype = 0x7f0a00dd;

		public static final int acc_detial_psw = 0x7f0a00df;

		public static final int acc_detial_remark = 0x7f0a00de;

		public static final int acc_detial_school = 0x7f0a00e9;

		public static final int acc_detial_status = 0x7f0a00e5;

		public static final int acc_detial_tel = 0x7f0a00db;

		public static final int acc_detial_time = 0x7f0a00ea;

		public static final int acc_detial_type = 0x7f0a00e4;

		public static final int acc_detial_user = 0x7f0a00e6;

		public static final int acc_status = 0x7f0a0179;

		public static final int acc_time = 0x7f0a017b;

		public static final int acc_title = 0x7f0a0178;

		public static final int acc_type = 0x7f0a017a;

		public static final int ann_search_et = 0x7f0a0007;

		public static final int announce_list = 0x7f0a000a;

		public static final int announce_source = 0x7f0a00f6;

		public static final int announce_time = 0x7f0a00f7;

		public static final int announce_title = 0x7f0a00f5;

		public static final int btn_afernoon = 0x7f0a001d;

		public static final int btn_phone = 0x7f0a0115;

		public static final int btn_search_cancel = 0x7f0a00bc;

		public static final int button1 = 0x7f0a0000;

		public static final int button2 = 0x7f0a0001;

		public static final int coach_arrow = 0x7f0a0112;

		public static final int coach_title = 0x7f0a0113;

		public static final int contact_expand_bt = 0x7f0a0118;

		public static final int contact_item_call = 0x7f0a0117;

		public static final int contact_item_name = 0x7f0a0114;

		public static final int contact_item_tel = 0x7f0a0116;

		public static final int contact_listview = 0x7f0a0170;

		public static final int contact_pager_tab = 0x7f0a002f;

		public static final int contact_viewPager = 0x7f0a002e;

		public static final int day_title = 0x7f0a0146;

		public static final int dialog = 0x7f0a0030;

		public static final int dialog_left_bt = 0x7f0a010d;

		public static final int dialog_right_bt = 0x7f0a010e;

		public static final int dialog_text = 0x7f0a010c;

		public static final int ed_search_2 = 0x7f0a00bb;

		public static final int gridview = 0x7f0a0121;

		public static final int imgv_read_now = 0x7f0a000d;

		public static final int imgv_yuyue = 0x7f0a00f1;

		public static final int imgv_zhangmu = 0x7f0a00f3;

		public static final int iv1 = 0x7f0a0056;

		public static final int iv_menu = 0x7f0a0143;

		public static final int job_address = 0x7f0a014f;

		public static final int job_company = 0x7f0a0150;

		public static final int job_time = 0x7f0a0151;

		public static final int job_title = 0x7f0a014e;

		public static final int lib_item_day1 = 0x7f0a013e;

		public static final int lib_item_day2 = 0x7f0a0141;

		public static final int lib_item_time1 = 0x7f0a013f;

		public static final int lib_item_time2 = 0x7f0a0142;

		public static final int lib_item_title = 0x7f0a013c;

		public static final int lib_item_week = 0x7f0a0140;

		public static final int lib_ly_day1 = 0x7f0a013d;

		public static final int listView_select = 0x7f0a0162;

		public static final int listview_yuyue = 0x7f0a00f2;

		public static final int listview_zhangmu = 0x7f0a00f4;

		public static final int ll_key_word = 0x7f0a009f;

		public static final int ll_search = 0x7f0a00ba;

		public static final int loc_title = 0x7f0a0149;

		public static final int location_caida = 0x7f0a015c;

		public static final int location_tips = 0x7f0a015b;

		public static final int login_user = 0x7f0a007f;

		public static final int lv_search = 0x7f0a00bd;

		public static final int mac2_layout = 0x7f0a00e1;

		public static final int main_announ_bt = 0x7f0a0125;

		public static final int main_head_photo = 0x7f0a011e;

		public static final int main_item_scroll = 0x7f0a0122;

		public static final int main_job_bt = 0x7f0a012b;

		public static final int main_map_bt = 0x7f0a012a;

		public static final int main_menu_layout0 = 0x7f0a0123;

		public static final int main_menu_layout1 = 0x7f0a0126;

		public static final int main_menu_layout2 = 0x7f0a0129;

		public static final int main_name_tv = 0x7f0a0120;

		public static final int main_news_bt = 0x7f0a0124;

		public static final int main_service_bt = 0x7f0a0128;

		public static final int main_time_tv = 0x7f0a011f;

		public static final int main_user_layout = 0x7f0a011d;

		public static final int main_wifi_bt = 0x7f0a0127;

		public static final int msg_content = 0x7f0a009b;

		public static final int msg_icon = 0x7f0a0154;

		public static final int msg_time = 0x7f0a0155;

		public static final int msg_title = 0x7f0a009a;

		public static final int mymac1 = 0x7f0a0152;

		public static final int mymac1_tv = 0x7f0a0153;

		public static final int news_detial_content = 0x7f0a00b4;

		public static final int news_pic = 0x7f0a0156;

		public static final int news_source = 0x7f0a0158;

		public static final int news_time = 0x7f0a0159;

		public static final int news_title = 0x7f0a0157;

		public static final int progress_bar = 0x7f0a000b;

		public static final int res_item_title = 0x7f0a0163;

		public static final int rl_borrow_my_library = 0x7f0a00a8;

		public static final int rl_read_my_library = 0x7f0a00a4;

		public static final int rl_yuyue_my_library = 0x7f0a00ac;

		public static final int searchPrompt = 0x7f0a009c;

		public static final int search_prompt = 0x7f0a0008;

		public static final int service_bar = 0x7f0a00c2;

		public static final int stadium_morning = 0x7f0a0169;

		public static final int supp_item_day = 0x7f0a0147;

		public static final int supp_item_loc = 0x7f0a014a;

		public static final int supp_item_phone = 0x7f0a014d;

		public static final int supp_item_phone_arrow = 0x7f0a014c;

		public static final int supp_item_time = 0x7f0a0148;

		public static final int supp_item_title = 0x7f0a0145;

		public static final int supp_phone_bt = 0x7f0a014b;

		public static final int topbar = 0x7f0a0002;

		public static final int tv_begen_end_tiem = 0x7f0a011c;

		public static final int tv_classroom_name = 0x7f0a011b;

		public static final int tv_classroom_no = 0x7f0a0136;

		public static final int tv_kemu = 0x7f0a011a;

		public static final int tv_list_item = 0x7f0a0135;

		public static final int tv_menu = 0x7f0a0144;

		public static final int tv_read_content_my_library = 0x7f0a00a7;

		public static final int tv_xujie_success = 0x7f0a0119;

		public static final int vp = 0x7f0a001f;

		public static final int wifi_apply_applynormal = 0x7f0a0110;

		public static final int wifi_apply_bt = 0x7f0a00ed;

		public static final int wifi_apply_email_clear = 0x7f0a0105;

		public static final int wifi_apply_email_et = 0x7f0a0104;

		public static final int wifi_apply_equip_sp = 0x7f0a0108;

		public static final int wifi_apply_faculty_clear = 0x7f0a0101;

		public static final int wifi_apply_faculty_et = 0x7f0a0100;

		public static final int wifi_apply_id_clear = 0x7f0a010a;

		public static final int wifi_apply_id_et = 0x7f0a0109;

		public static final int wifi_apply_mac_clear = 0x7f0a0107;

		public static final int wifi_apply_mac_et = 0x7f0a0106;

		public static final int wifi_apply_myaccount = 0x7f0a0111;

		public static final int wifi_apply_myapply = 0x7f0a010f;

		public static final int wifi_apply_name_clear = 0x7f0a00f9;

		public static final int wifi_apply_name_et = 0x7f0a00f8;

		public static final int wifi_apply_phone_clear = 0x7f0a0103;

		public static final int wifi_apply_phone_et = 0x7f0a0102;

		public static final int wifi_apply_psw_clear = 0x7f0a00fd;

		public static final int wifi_apply_psw_et = 0x7f0a00fc;

		public static final int wifi_apply_repsw_clear = 0x7f0a00ff;

		public static final int wifi_apply_repsw_et = 0x7f0a00fe;

		public static final int wifi_apply_submit_bt = 0x7f0a010b;

		public static final int wifi_apply_success_layout = 0x7f0a00da;

		public static final int wifi_apply_user_clear = 0x7f0a00fb;

		public static final int wifi_apply_user_et = 0x7f0a00fa;

		public static final int xlistview_footer_content = 0x7f0a017c;

		public static final int xlistview_footer_hint_textview = 0x7f0a017e;

		public static final int xlistview_footer_progressbar = 0x7f0a017d;

		public static final int xlistview_header_arrow = 0x7f0a0182;

		public static final int xlistview_header_content = 0x7f0a017f;

		public static final int xlistview_header_hint_textview = 0x7f0a0181;

		public static final int xlistview_header_pic = 0x7f0a0184;

		public static final int xlistview_header_progressbar = 0x7f0a0183;

		public static final int xlistview_header_text = 0x7f0a0180;

		public static final int xlistview_header_title = 0x7f0a0186;

		public static final int xlistview_header_viewflipper = 0x7f0a0185;
	}

	public static final class layout {

		public static final int abc = 0x7f030000;

		public static final int activity_coach_detial = 0x7f030006;

		public static final int dialog_borrow_next = 0x7f030034;

		public static final int activity_details_borrow = 0x7f030008;

		public static final int activity_details_item_money = 0x7f030009;

		public static final int activity_job = 0x7f03000f;

		public static final int activity_job_detial = 0x7f030010;

		public static final int activity_jobschool = 0x7f030011;

		public static final int activity_local_mac = 0x7f030012;

		public static final int activity_login = 0x7f030013;

		public static final int fragment_main = 0x7f030036;

		public static final int activity_main = 0x7f030014;

		public static final int activity_mapsearch = 0x7f030016;

		public static final int activity_msg = 0x7f030017;

		public static final int fragment_setting = 0x7f030038;

		public static final int activity_about = 0x7f030001;

		public static final int activity_feedback = 0x7f03000b;

		public static final int activity_support = 0x7f030023;

		public static final int activity_showpic = 0x7f030020;

		public static final int activity_stadium = 0x7f030021;

		public static final int activity_rest = 0x7f03001c;

		public static final int activity_search = 0x7f03001e;

		public static final int activity_wifi = 0x7f030025;

		public static final int block_apply_input = 0x7f03002d;

		public static final int block_wifi_function = 0x7f030030;

		public static final int activity_i_apply = 0x7f03000d;

		public static final int activity_details_yuyue = 0x7f03000a;

		public static final int activity_free_classroom = 0x7f03000c;

		public static final int activity_news = 0x7f030019;

		public static final int activity_schedule = 0x7f03001d;

		public static final int activity_my_library = 0x7f030018;

		public static final int popview_my_library = 0x7f030046;

		public static final int activity_read_now = 0x7f03001b;

		public static final int pager_claasroom = 0x7f030043;

		public static final int tab_lecture = 0x7f030050;

		public static final int tab_media = 0x7f030051;

		public static final int top_bar = 0x7f030057;

		public static final int res_list_item = 0x7f030047;

		public static final int service_title_item = 0x7f03004a;

		public static final int service_list_item = 0x7f030048;

		public static final int stadium_list_item = 0x7f03004b;

		public static final int activity_announce = 0x7f030002;

		public static final int activity_choice_teaching_building = 0x7f030003;

		public static final int activity_classroom_view = 0x7f030004;

		public static final int activity_coach = 0x7f030005;

		public static final int activity_contact = 0x7f030007;

		public static final int activity_i_sign_up = 0x7f03000e;

		public static final int activity_map = 0x7f030015;

		public static final int activity_news_detial = 0x7f03001a;

		public static final int activity_service = 0x7f03001f;

		public static final int activity_stadium_detial = 0x7f030022;

		public static final int activity_title_search = 0x7f030024;

		public static final int activity_wifi_account = 0x7f030026;

		public static final int activity_wifi_apply = 0x7f030027;

		public static final int activity_wifi_change = 0x7f030028;

		public static final int activity_wifi_detial = 0x7f030029;

		public static final int activity_yuyue = 0x7f03002a;

		public static final int activity_zhangmu = 0x7f03002b;

		public static final int announce_item = 0x7f03002c;

		public static final int block_dialog = 0x7f03002e;

		public static final int block_progressbar = 0x7f03002f;

		public static final int coach_item = 0x7f030031;

		public static final int contact_item = 0x7f030032;

		public static final int contact_item_tag = 0x7f030033;

		public static final int dialog_classroom = 0x7f030035;

		public static final int fragment_msg = 0x7f030037;

		public static final int gw_popwindow_bg = 0x7f030039;

		public static final int item_classroom_view = 0x7f03003a;

		public static final int item_library = 0x7f03003b;

		public static final int item_mian = 0x7f03003c;

		public static final int item_support = 0x7f03003d;

		public static final int job_item = 0x7f03003e;

		public static final int listview_borrow_book = 0x7f03003f;

		public static final int mac_item = 0x7f030040;

		public static final int msg_item = 0x7f030041;

		public static final int news_item = 0x7f030042;

		public static final int pop_layout = 0x7f030044;

		public static final int popup_wheel_view = 0x7f030045;

		public static final int service_list_margin = 0x7f030049;

		public static final int tab_contact1 = 0x7f03004c;

		public static final int tab_contact2 = 0x7f03004d;

		public static final int tab_contact3 = 0x7f03004e;

		public static final int tab_contact4 = 0x7f03004f;

		public static final int tab_news = 0x7f030052;

		public static final int tab_res1 = 0x7f030053;

		public static final int tab_res2 = 0x7f030054;

		public static final int tab_res3 = 0x7f030055;

		public static final int tab_res4 = 0x7f030056;

		public static final int wifi_acc_item = 0x7f030058;

		public static final int xlistview_footer = 0x7f030059;

		public static final int xlistview_header = 0x7f03005a;

		public static final int xlistview_header_pic = 0x7f03005b;
	}

	public static final class menu {
		public static final int main = 0x7f090000;
	}

	/**
	 * 定义字符
	 */
	public static final class string {

		public static final int app_name = 0x7f07003d;

		public static final int back = 0x7f07003e;

		public static final int action_login = 0x7f070040;

		public static final int action_quit = 0x7f070041;

		public static final int main_menu_home = 0x7f070042;

		public static final int main_menu_msg = 0x7f070044;

		public static final int main_menu_setting = 0x7f070045;

		public static final int announce = 0x7f070047;

		public static final int news = 0x7f070046;

		public static final int wifi = 0x7f070048;

		public static final int service = 0x7f070049;

		public static final int map = 0x7f07004a;

		public static final int teacher = 0x7f07004c;

		public static final int student = 0x7f07004d;

		public static final int visitor = 0x7f07004e;

		public static final int good_morning1 = 0x7f07004f;

		public static final int good_morning2 = 0x7f070050;

		public static final int good_afternoon1 = 0x7f070051;

		public static final int good_afternoon2 = 0x7f070052;

		public static final int good_evening = 0x7f070053;

		public static final int press2quit = 0x7f070054;

		public static final int login = 0x7f070055;

		public static final int account = 0x7f070056;

		public static final int password = 0x7f070057;

		public static final int input_account = 0x7f070058;

		public static final int input_password = 0x7f070059;

		public static final int login_bottom_info = 0x7f07005a;

		public static final int account_is_invalid = 0x7f07005b;

		public static final int psw_is_null = 0x7f07005c;

		public static final int psw_is_invalid = 0x7f07005d;

		public static final int account_or_psw_wrong = 0x7f07005e;

		public static final int login_failed = 0x7f07005f;

		public static final int login_success = 0x7f070060;

		public static final int logining = 0x7f070061;

		public static final int server_wrong = 0x7f070063;

		public static final int get_detail = 0x7f070062;

		public static final int more = 0x7f070064;

		public static final int demo_share_all = 0x7f070075;

		public static final int demo_share_all_gui = 0x7f070074;

		public static final int sharing = 0x7f070002;

		public static final int share_to = 0x7f070003;

		public static final int share = 0x7f070004;

		public static final int cancel = 0x7f070000;

		public static final int finish = 0x7f070001;

		public static final int multi_share = 0x7f070005;

		public static final int share_completed = 0x7f070006;

		public static final int share_canceled = 0x7f070007;

		public static final int select_one_plat_at_least = 0x7f070008;

		public static final int list_friends = 0x7f070009;

		public static final int share_failed = 0x7f07000a;

		public static final int pull_to_refresh = 0x7f07000b;

		public static final int release_to_refresh = 0x7f07000c;

		public static final int refreshing = 0x7f07000d;

		public static final int weibo_oauth_regiseter = 0x7f07000e;

		public static final int website = 0x7f07000f;

		public static final int weibo_upload_content = 0x7f070010;

		public static final int wechat_client_inavailable = 0x7f070011;

		public static final int google_plus_client_inavailable = 0x7f070012;

		public static final int qq_client_inavailable = 0x7f070013;

		public static final int pinterest_client_inavailable = 0x7f070014;

		public static final int instagram_client_inavailable = 0x7f070015;

		public static final int yixin_client_inavailable = 0x7f070016;

		public static final int sinaweibo = 0x7f070017;

		public static final int tencentweibo = 0x7f070018;

		public static final int qzone = 0x7f070019;

		public static final int wechat = 0x7f07001a;

		public static final int wechatmoments = 0x7f07001b;

		public static final int wechatfavorite = 0x7f07001c;

		public static final int facebook = 0x7f07001d;

		public static final int twitter = 0x7f07001e;

		public static final int renren = 0x7f07001f;

		public static final int kaixin = 0x7f070020;

		public static final int email = 0x7f070021;

		public static final int shortmessage = 0x7f070022;

		public static final int sohumicroblog = 0x7f070023;

		public static final int sohusuishenkan = 0x7f070024;

		public static final int neteasemicroblog = 0x7f070025;

		public static final int douban = 0x7f070026;

		public static final int youdao = 0x7f070027;

		public static final int evernote = 0x7f070028;

		public static final int linkedin = 0x7f070029;

		public static final int googleplus = 0x7f07002a;

		public static final int qq = 0x7f07002c;

		public static final int pinterest = 0x7f07002d;

		public static final int flickr = 0x7f07002e;

		public static final int tumblr = 0x7f07002f;

		public static final int dropbox = 0x7f070030;

		public static final int vkontakte = 0x7f070031;

		public static final int instagram = 0x7f070032;

		public static final int yixin = 0x7f070033;

		public static final int yixinmoments = 0x7f070034;

		public static final int mingdao = 0x7f070035;

		public static final int mingdao_share_content = 0x7f07003b;

		public static final int share_to_mingdao = 0x7f07003c;

		public static final int incentive_title = 0x7f070037;

		public static final int failed_to_start_incentive_page = 0x7f070038;

		public static final int download_faield = 0x7f070039;

		public static final int app_downloading = 0x7f07003a;

		public static final int index = 0x7f070043;

		public static final int jobs = 0x7f07004b;

		public static final int share_to_qzone = 0x7f070036;

		public static final int share_to_wechat = 0x7f07009b;

		public static final int share_to_favorite = 0x7f07009d;

		public static final int share_to_moment = 0x7f07009c;

		public static final int wechat_demo_title = 0x7f07009e;

		public static final int qzone_add_blog_sample = 0x7f07009f;

		public static final int qzone_customer_share_style = 0x7f0700aa;

		public static final int wechat_client_is_not_installed_correctly = 0x7f0700a0;

		public static final int wechat_client_not_support_following_operation = 0x7f0700a1;

		public static final int share_to_yixin = 0x7f0700a2;

		public static final int share_to_yixin_moment = 0x7f0700a3;

		public static final int share_to_yixin_favorite = 0x7f0700a4;

		public static final int yixin_demo_title = 0x7f0700a5;

		public static final int receive_rewards = 0x7f0700a6;

		public static final int buy_success = 0x7f0700a7;

		public static final int buy_failed = 0x7f0700a8;

		public static final int laiwang = 0x7f0700a9;

		public static final int share_to_format = 0x7f070073;

		public static final int get_token_format = 0x7f070070;

		public static final int get_user_info_format = 0x7f070071;

		public static final int get_other_info_format = 0x7f070072;

		public static final int demo_get_access_token = 0x7f070076;

		public static final int demo_get_my_info = 0x7f070077;

		public static final int demo_get_other_info = 0x7f070078;

		public static final int get_sina_friends_list = 0x7f070079;

		public static final int get_tencent_friends_list = 0x7f07007a;

		public static final int plz_choose_wechat = 0x7f07006f;

		public static final int title_my_library = 0x7f0700b1;

		public static final int tv_anyword_my_library = 0x7f0700b2;

		public static final int tv_name_my_library = 0x7f0700b3;

		public static final int tv_man_my_library = 0x7f0700b4;

		public static final int tv_more_my_library = 0x7f0700b5;

		public static final int app_upload = 0x7f070098;

		public static final int app_upload_extinfo = 0x7f070099;

		public static final int emoji_upload = 0x7f070090;

		public static final int emoji_upload_url = 0x7f070091;

		public static final int emoji_upload_bm = 0x7f070092;

		public static final int image_upload = 0x7f07008d;

		public static final int image_upload_bitmap = 0x7f07008e;

		public static final int image_upload_url = 0x7f07008f;

		public static final int update = 0x7f07008c;

		public static final int share_content = 0x7f070089;

		public static final int share_content_short = 0x7f07008a;

		public static final int evenote_title = 0x7f07008b;

		public static final int not_yet_authorized = 0x7f070088;

		public static final int customer_nemb = 0x7f07007d;

		public static final int customer_renren = 0x7f07007e;

		public static final int customer_sina = 0x7f07007f;

		public static final int customer_qzone = 0x7f070080;

		public static final int customer_tencent = 0x7f070081;

		public static final int customer_twitter = 0x7f070082;

		public static final int customer_douban = 0x7f07007b;

		public static final int customer_facebook = 0x7f07007c;

		public static final int customer_kaixin = 0x7f070083;

		public static final int customer_sohu = 0x7f070084;

		public static final int customer_youdao = 0x7f070085;

		public static final int customer_suishenkan = 0x7f070086;

		public static final int customer_tumblr = 0x7f070087;

		public static final int tv_apply_i_apply = 0x7f0700cb;

		public static final int tv_id_i_apply = 0x7f0700c9;

		public static final int tv_name_i_apply = 0x7f0700c8;

		public static final int tv_number_i_apply = 0x7f0700ca;

		public static final int tv_top_tixing_i_apply = 0x7f0700c7;

		public static final int tv_data_borrow_details = 0x7f0700ba;

		public static final int tv_data_return_details = 0x7f0700bb;

		public static final int tv_data_success_details = 0x7f0700bc;

		public static final int tv_data_stop_details = 0x7f0700bd;

		public static final int tv_place_getbook_details = 0x7f0700bf;

		public static final int tv_borrow_next_details = 0x7f0700c0;

		public static final int tv_cancel_details = 0x7f0700c1;

		public static final int tv_state_details = 0x7f0700c2;

		public static final int tv_code_piaoju_details = 0x7f0700c3;

		public static final int tv_place_details = 0x7f0700be;

		public static final int tv_item_end_details = 0x7f0700c5;

		public static final int tv_time_end_details = 0x7f0700c4;

		public static final int tv_money_details = 0x7f0700c6;

		public static final int tv_code_suoshu_details = 0x7f0700b7;

		public static final int tv_code_tiaoxingma_details = 0x7f0700b6;

		public static final int tv_timing_details = 0x7f0700b8;

		public static final int tv_zeren_details = 0x7f0700b9;

		public static final int date = 0x7f07003f;

		public static final int foursquare = 0x7f07002b;

		public static final int file_upload = 0x7f07009a;

		public static final int music_upload = 0x7f070093;

		public static final int video_upload = 0x7f070094;

		public static final int webpage_upload = 0x7f070095;

		public static final int webpage_upload_bitmap = 0x7f070096;

		public static final int webpage_upload_url = 0x7f070097;

		public static final int sm_item_about = 0x7f07006e;

		public static final int sm_item_auth = 0x7f070066;

		public static final int sm_item_customer = 0x7f070069;

		public static final int sm_item_demo = 0x7f070065;

		public static final int sm_item_fl_tc = 0x7f07006b;

		public static final int sm_item_fl_weibo = 0x7f07006a;

		public static final int sm_item_visit_website = 0x7f07006d;

		public static final int sm_item_visit_wechat = 0x7f07006c;

		public static final int sm_item_wechat = 0x7f070067;

		public static final int sm_item_yixin = 0x7f070068;

		public static final int xlistview_footer_hint_normal = 0x7f0700af;

		public static final int xlistview_footer_hint_ready = 0x7f0700b0;

		public static final int xlistview_header_hint_loading = 0x7f0700ad;

		public static final int xlistview_header_hint_normal = 0x7f0700ab;

		public static final int xlistview_header_hint_ready = 0x7f0700ac;

		public static final int xlistview_header_last_time = 0x7f0700ae;
	}

	public static final class style {
		public static final int Dialog_NoTitle = 0x7f080000;
	}
}
