/*
 * Exposes layout resource ids from the generated R class as named int constants, so code can
 * inflate screens through one class; there is no logic, and each field is a plain copy of an
 * R.layout value.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_893.R;

/**
 * The app's layout resource ids (R.layout), under the names the code uses.
 */
public final class LayoutIds {
	/**
	 * Names in capitals and in camelCase are both plain copies; the case of a name marks no
	 * difference in the layout it points to.
	 */
	public static final int MENU_BASIC = R.layout.menu_basic;
	public static final int MENU_EXTENDED = R.layout.menu_extended;
	public static final int adItem = R.layout.ad_item;
	public static final int adWall = R.layout.ad_wall;
	/**
	 * Removing or renaming a layout XML file drops its R field, and the line naming it then fails
	 * to compile.
	 */
	public static final int billing_activity = R.layout.billing_activity;
	public static final int chargeCoin = R.layout.charge_coin;
	public static final int chargeCoinAlternate = R.layout.charge_coin_alternate;
	public static final int choiceItem = R.layout.choice_item;
	public static final int errorDialog = R.layout.error_dialog;
	public static final int footer = R.layout.footer;
	/**
	 * footer, footer_menu, footer_menu_button and footer_menu_row each have a base layout plus
	 * _540 and _720 variants; change the three together.
	 */
	public static final int footer_540 = R.layout.footer_540;
	public static final int footer_720 = R.layout.footer_720;
	public static final int footer_menu = R.layout.footer_menu;
	public static final int footer_menu_540 = R.layout.footer_menu_540;
	public static final int footer_menu_720 = R.layout.footer_menu_720;
	public static final int footer_menu_button = R.layout.footer_menu_button;
	public static final int footer_menu_button_540 = R.layout.footer_menu_button_540;
	public static final int footer_menu_button_720 = R.layout.footer_menu_button_720;
	public static final int footer_menu_row = R.layout.footer_menu_row;
	public static final int footer_menu_row_540 = R.layout.footer_menu_row_540;
	public static final int footer_menu_row_720 = R.layout.footer_menu_row_720;
	public static final int image_picker_select = R.layout.image_picker_select;
	public static final int inAppBilling = R.layout.in_app_billing;
	/**
	 * The item info layouts come in Landscape and Portrait pairs, including the success and
	 * under-process states, as do the item list layouts below.
	 */
	public static final int itemInfoLandscape = R.layout.item_info_landscape;
	public static final int itemInfoPortrait = R.layout.item_info_portrait;
	public static final int itemInfoSuccessLandscape = R.layout.item_info_success_landscape;
	public static final int itemInfoSuccessPortrait = R.layout.item_info_success_portrait;
	public static final int itemInfoUnderProcessLandscape = R.layout.item_info_under_process_landscape;
	public static final int itemInfoUnderProcessPortrait = R.layout.item_info_under_process_portrait;
	public static final int itemListLandscape = R.layout.item_list_landscape;
	public static final int itemListPortrait = R.layout.item_list_portrait;
	public static final int item_row = R.layout.item_row;
	/**
	 * jacketExtended and jacketStandard are two separate jacket layouts.
	 */
	public static final int jacketExtended = R.layout.jacket_extended;
	public static final int jacketStandard = R.layout.jacket_standard;
	public static final int loading = R.layout.loading;
	public static final int progress = R.layout.progress;
	/**
	 * The two resource_check constants keep the resource's snake_case names unchanged.
	 */
	public static final int resource_check_overlay = R.layout.resource_check_overlay;
	public static final int resource_check_settings = R.layout.resource_check_settings;
	public static final int share_item = R.layout.share_item;
	public static final int shortcutItem = R.layout.shortcut_item;
	public static final int terms = R.layout.terms;
	public static final int toggleDialog = R.layout.toggle_dialog;
	public static final int volumeDialog = R.layout.volume_dialog;
	public static final int web_purchase = R.layout.web_purchase;
}
