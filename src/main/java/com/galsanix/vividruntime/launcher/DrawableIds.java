/*
 * Gathers drawable resource ids from the generated R class as named int constants, so code can
 * refer to the images through one class; there is no logic, and each field just copies its
 * R.drawable value.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_893.R;

/**
 * The app's drawable resource ids (R.drawable), under the names the code uses.
 */
public final class DrawableIds {
	/**
	 * Each right-hand name must match a drawable resource file; renaming or deleting that file
	 * removes the R field, and this class then fails to compile.
	 */
	public static final int ICON_GAMECENTER = R.drawable.icon_gamecenter;
	public static final int ICON_MYPAGE = R.drawable.icon_mypage;
	public static final int appNoticeIcon = R.drawable.app_notice_icon;
	/**
	 * These come as Default, Large and Medium variants of one image; keep each set complete when
	 * adding or removing one, since code naming a missing variant would not compile.
	 */
	public static final int circleButtonBackgroundDefault = R.drawable.circle_button_background_default;
	public static final int circleButtonBackgroundLarge = R.drawable.circle_button_background_large;
	public static final int circleButtonBackgroundMedium = R.drawable.circle_button_background_medium;
	/**
	 * The content and header backgrounds below follow the same Default, Large and Medium pattern.
	 */
	public static final int contentBackgroundDefault = R.drawable.content_background_default;
	public static final int contentBackgroundLarge = R.drawable.content_background_large;
	public static final int contentBackgroundMedium = R.drawable.content_background_medium;
	public static final int defaultNoticeIcon = R.drawable.default_notice_icon;
	public static final int f_EXCLAMATION = R.drawable.f_exclamation;
	public static final int f_PAGE = R.drawable.f_page;
	public static final int gameCenterIcon = R.drawable.game_center_icon;
	/**
	 * The ggee_btt_common names keep the resource's own spelling rather than a camel-case alias.
	 */
	public static final int ggee_btt_common_back = R.drawable.ggee_btt_common_back;
	public static final int ggee_btt_common_com = R.drawable.ggee_btt_common_com;
	public static final int ggee_btt_common_gea = R.drawable.ggee_btt_common_gea;
	public static final int ggee_btt_common_help = R.drawable.ggee_btt_common_help;
	public static final int ggee_btt_common_reflash = R.drawable.ggee_btt_common_reflash;
	public static final int headerBackgroundDefault = R.drawable.header_background_default;
	public static final int headerBackgroundLarge = R.drawable.header_background_large;
	public static final int headerBackgroundMedium = R.drawable.header_background_medium;
	public static final int icon = R.drawable.icon;
	public static final int infoNotificationIcon = R.drawable.info_notification_icon;
	public static final int jacketIcon = R.drawable.jacket_icon;
	public static final int listIcon = R.drawable.list_icon;
	/**
	 * Another Default, Large and Medium set of one background.
	 */
	public static final int myPageButtonBackgroundDefault = R.drawable.my_page_button_background_default;
	public static final int myPageButtonBackgroundLarge = R.drawable.my_page_button_background_large;
	public static final int myPageButtonBackgroundMedium = R.drawable.my_page_button_background_medium;
	public static final int noticeIconTypeOne = R.drawable.notice_icon_type_one;
	public static final int noticeIconTypeTwo = R.drawable.notice_icon_type_two;
	public static final int notification_icon = R.drawable.notification_icon;
	public static final int runtimeLogo = R.drawable.runtime_logo;
	/**
	 * Each ticket image appears as a base name plus _540 and _720 variants; adding a new ticket
	 * image to the set means adding three resources and three constants to keep it parallel.
	 */
	public static final int ticket_bg = R.drawable.ticket_bg;
	public static final int ticket_bg_540 = R.drawable.ticket_bg_540;
	public static final int ticket_bg_720 = R.drawable.ticket_bg_720;
	public static final int ticket_restart_button = R.drawable.ticket_restart_button;
	public static final int ticket_restart_button_540 = R.drawable.ticket_restart_button_540;
	public static final int ticket_restart_button_720 = R.drawable.ticket_restart_button_720;
	public static final int ticket_share_button = R.drawable.ticket_share_button;
	public static final int ticket_share_button_540 = R.drawable.ticket_share_button_540;
	public static final int ticket_share_button_720 = R.drawable.ticket_share_button_720;
	public static final int ticket_start_button = R.drawable.ticket_start_button;
	public static final int ticket_start_button_540 = R.drawable.ticket_start_button_540;
	public static final int ticket_start_button_720 = R.drawable.ticket_start_button_720;
	public static final int ticket_update_button = R.drawable.ticket_update_button;
	public static final int ticket_update_button_540 = R.drawable.ticket_update_button_540;
	public static final int ticket_update_button_720 = R.drawable.ticket_update_button_720;
}
