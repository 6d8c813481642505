package com.melvirex.third;

public final class R {
	public static final class string { public static final int app_name = 2131296509; }
	public static final class layout {
		public static final int getui_notification = 2130969383;
		public static final int push_expandable_big_image_notification = 2130969974;
		public static final int push_expandable_big_text_notification = 2130969975;
		public static final int push_pure_pic_notification = 2130969976;
	}
	public static final class id {
		public static final int getui_big_bigtext_defaultView = 2131758584;
		public static final int getui_big_bigview_defaultView = 2131758583;
		public static final int getui_big_defaultView = 2131758575;
		public static final int getui_big_default_Content = 2131758574;
		public static final int getui_big_imageView_headsup = 2131758572;
		public static final int getui_big_imageView_headsup2 = 2131758567;
		public static final int getui_big_notification = 2131758579;
		public static final int getui_big_notification_content = 2131758582;
		public static final int getui_big_notification_date = 2131758577;
		public static final int getui_big_notification_icon = 2131758576;
		public static final int getui_big_notification_icon2 = 2131758578;
		public static final int getui_big_notification_title = 2131758580;
		public static final int getui_big_notification_title_center = 2131758581;
		public static final int getui_big_text_headsup = 2131758573;
		public static final int getui_bigview_banner = 2131758564;
		public static final int getui_bigview_expanded = 2131758563;
		public static final int getui_headsup_banner = 2131758566;
		public static final int getui_icon_headsup = 2131758568;
		public static final int getui_message_headsup = 2131758571;
		public static final int getui_notification_L = 2131758593;
		public static final int getui_notification_L_context = 2131758598;
		public static final int getui_notification_L_icon = 2131758586;
		public static final int getui_notification_L_line1 = 2131758590;
		public static final int getui_notification_L_line2 = 2131758594;
		public static final int getui_notification_L_line3 = 2131758597;
		public static final int getui_notification_L_right_icon = 2131758599;
		public static final int getui_notification_L_time = 2131758596;
		public static final int getui_notification__style2_title = 2131758557;
		public static final int getui_notification_bg = 2131758549;
		public static final int getui_notification_date = 2131758551;
		public static final int getui_notification_download_L = 2131758587;
		public static final int getui_notification_download_content = 2131758561;
		public static final int getui_notification_download_content_L = 2131758591;
		public static final int getui_notification_download_info_L = 2131758592;
		public static final int getui_notification_download_progressBar_L = 2131758589;
		public static final int getui_notification_download_progressbar = 2131758562;
		public static final int getui_notification_download_title_L = 2131758588;
		public static final int getui_notification_headsup = 2131758565;
		public static final int getui_notification_icon = 2131758550;
		public static final int getui_notification_icon2 = 2131758552;
		public static final int getui_notification_l_layout = 2131758585;
		public static final int getui_notification_style1 = 2131758553;
		public static final int getui_notification_style1_content = 2131758555;
		public static final int getui_notification_style1_title = 2131758554;
		public static final int getui_notification_style2 = 2131758556;
		public static final int getui_notification_style3 = 2131758558;
		public static final int getui_notification_style3_content = 2131758559;
		public static final int getui_notification_style4 = 2131758560;
		public static final int getui_notification_title_L = 2131758595;
		public static final int getui_root_view = 2131758548;
		public static final int getui_time_headsup = 2131758570;
		public static final int getui_title_headsup = 2131758569;
		public static final int push_big_bigtext_defaultView = 2131760176;
		public static final int push_big_bigview_defaultView = 2131760177;
		public static final int push_big_defaultView = 2131760168;
		public static final int push_big_notification = 2131760171;
		public static final int push_big_notification_content = 2131760174;
		public static final int push_big_notification_date = 2131760172;
		public static final int push_big_notification_icon = 2131760169;
		public static final int push_big_notification_icon2 = 2131760170;
		public static final int push_big_notification_title = 2131760173;
		public static final int push_big_pic_default_Content = 2131760167;
		public static final int push_big_text_notification_area = 2131760175;
		public static final int push_pure_bigview_banner = 2131760179;
		public static final int push_pure_bigview_expanded = 2131760178;
	}
	public static final class drawable {
		public static final int push = 2130839405;
		public static final int push_small = 2130839406;
		public static final int stat_sys_third_app_notify = 2130839679;
	}
	public static final class color {
		public static final int colorAccent = 2131624024;
		public static final int colorPrimary = 2131624027;
		public static final int colorPrimaryDark = 2131624029;
	}
}
