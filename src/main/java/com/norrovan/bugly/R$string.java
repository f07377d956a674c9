/*
 * Holds named int constants, one per string key, that other code reads by name. Nothing here has
 * state or behaviour beyond these fixed values, and there is no call order to respect.
 */
package com.norrovan.bugly;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated and acts purely as a namespace for its constants.
 */
public final class R$string
{
	/**
	 * This constructor is private and empty, so no code outside the class can create an instance,
	 * and nothing inside calls it.
	 */
	private R$string()
	{
	}

	/**
	 * Each value is a compile-time constant, so code that references it gets the number copied in
	 * when it is compiled. Changing a value here without recompiling those callers leaves them
	 * using the old number. Constants are listed in ASCII order of name, and their values rise in
	 * the same order.
	 */
	public static final int abc_action_bar_home_description = 2131689472;
	public static final int abc_action_bar_up_description = 2131689473;
	public static final int abc_action_menu_overflow_description = 2131689474;
	public static final int abc_action_mode_done = 2131689475;
	public static final int abc_activity_chooser_view_see_all = 2131689476;
	public static final int abc_activitychooserview_choose_application = 2131689477;
	public static final int abc_capital_off = 2131689478;
	public static final int abc_capital_on = 2131689479;
	public static final int abc_font_family_body_1_material = 2131689480;
	public static final int abc_font_family_body_2_material = 2131689481;
	public static final int abc_font_family_button_material = 2131689482;
	public static final int abc_font_family_caption_material = 2131689483;
	public static final int abc_font_family_display_1_material = 2131689484;
	public static final int abc_font_family_display_2_material = 2131689485;
	public static final int abc_font_family_display_3_material = 2131689486;
	public static final int abc_font_family_display_4_material = 2131689487;
	public static final int abc_font_family_headline_material = 2131689488;
	public static final int abc_font_family_menu_material = 2131689489;
	public static final int abc_font_family_subhead_material = 2131689490;
	public static final int abc_font_family_title_material = 2131689491;
	public static final int abc_menu_alt_shortcut_label = 2131689492;
	public static final int abc_menu_ctrl_shortcut_label = 2131689493;
	public static final int abc_menu_delete_shortcut_label = 2131689494;
	public static final int abc_menu_enter_shortcut_label = 2131689495;
	public static final int abc_menu_function_shortcut_label = 2131689496;
	public static final int abc_menu_meta_shortcut_label = 2131689497;
	public static final int abc_menu_shift_shortcut_label = 2131689498;
	public static final int abc_menu_space_shortcut_label = 2131689499;
	public static final int abc_menu_sym_shortcut_label = 2131689500;
	public static final int abc_prepend_shortcut_label = 2131689501;
	public static final int abc_search_hint = 2131689502;
	public static final int abc_searchview_description_clear = 2131689503;
	public static final int abc_searchview_description_query = 2131689504;
	public static final int abc_searchview_description_search = 2131689505;
	public static final int abc_searchview_description_submit = 2131689506;
	public static final int abc_searchview_description_voice = 2131689507;
	public static final int abc_shareactionprovider_share_with = 2131689508;
	public static final int abc_shareactionprovider_share_with_application = 2131689509;
	/**
	 * From 2131689472 on the first line up to this one, values rise by exactly one per constant,
	 * giving 39 consecutive numbers.
	 */
	public static final int abc_toolbar_collapse_description = 2131689510;
	/**
	 * The sequence jumps at this point: 2131689510 is followed by 2131689516, then 2131689765 and
	 * 2131689790. A value therefore cannot be worked out from its neighbour's position.
	 */
	public static final int app_name = 2131689516;
	public static final int search_menu_title = 2131689765;
	public static final int status_bar_notification_info_overflow = 2131689790;
	/**
	 * From here to the end the values are consecutive again, running from 2131689791 through
	 * 2131689814 with one per constant.
	 */
	public static final int strNetworkTipsCancelBtn = 2131689791;
	public static final int strNetworkTipsConfirmBtn = 2131689792;
	public static final int strNetworkTipsMessage = 2131689793;
	public static final int strNetworkTipsTitle = 2131689794;
	public static final int strNotificationClickToContinue = 2131689795;
	public static final int strNotificationClickToInstall = 2131689796;
	public static final int strNotificationClickToRetry = 2131689797;
	public static final int strNotificationClickToView = 2131689798;
	public static final int strNotificationDownloadError = 2131689799;
	public static final int strNotificationDownloadSucc = 2131689800;
	public static final int strNotificationDownloading = 2131689801;
	public static final int strNotificationHaveNewVersion = 2131689802;
	public static final int strToastCheckUpgradeError = 2131689803;
	public static final int strToastCheckingUpgrade = 2131689804;
	public static final int strToastYourAreTheLatestVersion = 2131689805;
	public static final int strUpgradeDialogCancelBtn = 2131689806;
	public static final int strUpgradeDialogContinueBtn = 2131689807;
	public static final int strUpgradeDialogFeatureLabel = 2131689808;
	public static final int strUpgradeDialogFileSizeLabel = 2131689809;
	public static final int strUpgradeDialogInstallBtn = 2131689810;
	public static final int strUpgradeDialogRetryBtn = 2131689811;
	public static final int strUpgradeDialogUpdateTimeLabel = 2131689812;
	public static final int strUpgradeDialogUpgradeBtn = 2131689813;
	public static final int strUpgradeDialogVersionLabel = 2131689814;
}
