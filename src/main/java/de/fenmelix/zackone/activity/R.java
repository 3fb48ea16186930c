package de.fenmelix.zackone.activity;

/** Wrapper for resource ids. */
public final class R {

  /** Wrapper for attrs styleables. */
  public static final class styleable {

    /** @attr name LoadingImageView_imageAspectRatioAdjust */
    public static final int LoadingImageView_imageAspectRatioAdjust = 0x0;

    /** @attr name LoadingImageView_imageAspectRatio */
    public static final int LoadingImageView_imageAspectRatio = 0x1;

    /** @attr name LoadingImageView_circleCrop */
    public static final int LoadingImageView_circleCrop = 0x2;

    /** @attr name SignInButton_buttonSize */
    public static final int SignInButton_buttonSize = 0x0;

    /** @attr name SignInButton_colorScheme */
    public static final int SignInButton_colorScheme = 0x1;

    /** @attr name SignInButton_scopeUris */
    public static final int SignInButton_scopeUris = 0x2;

    /**
     * @attr name title_titleLeft
     */
    public static final int title_titleLeft = 0x0;

    /** @attr name title_titleRight */
    public static final int title_titleRight = 0x1;

    /** @attr name title_title */
    public static final int title_title = 0x2;

    /** @attr name zo_text_view_font */
    public static final int zo_text_view_font = 0x0;

    /** @attr name zo_text_view_minTextSize */
    public static final int zo_text_view_minTextSize = 0x1;

    /**
     * Attributes that can be used with a LoadingImageView.
     *
     * <p>Includes the following attributes:
     *
     * <table>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #LoadingImageView_circleCrop de.fenmelix.zackone.activity:circleCrop}</code></td><td></td></tr>
     * <tr><td><code>{@link #LoadingImageView_imageAspectRatio de.fenmelix.zackone.activity:imageAspectRatio}</code></td><td></td></tr>
     * <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust de.fenmelix.zackone.activity:imageAspectRatioAdjust}</code></td><td></td></tr>
     * </table>
     *
     * @see #LoadingImageView_circleCrop
     * @see #LoadingImageView_imageAspectRatio
     * @see #LoadingImageView_imageAspectRatioAdjust
     */
    public static final int[] LoadingImageView = {
      0x7f010000, 0x7f010001, 0x7f010002
    };

    /**
     * Attributes that can be used with a SignInButton.
     *
     * <p>Includes the following attributes:
     *
     * <table>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #SignInButton_buttonSize de.fenmelix.zackone.activity:buttonSize}</code></td><td></td></tr>
     * <tr><td><code>{@link #SignInButton_colorScheme de.fenmelix.zackone.activity:colorScheme}</code></td><td></td></tr>
     * <tr><td><code>{@link #SignInButton_scopeUris de.fenmelix.zackone.activity:scopeUris}</code></td><td></td></tr>
     * </table>
     *
     * @see #SignInButton_buttonSize
     * @see #SignInButton_colorScheme
     * @see #SignInButton_scopeUris
     */
    public static final int[] SignInButton = {
      0x7f010003, 0x7f010004, 0x7f010005
    };

    /**
     * Attributes that can be used with a title.
     *
     * <p>Includes the following attributes:
     *
     * <table>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #title_title de.fenmelix.zackone.activity:title}</code></td><td></td></tr>
     * <tr><td><code>{@link #title_titleLeft de.fenmelix.zackone.activity:titleLeft}</code></td><td></td></tr>
     * <tr><td><code>{@link #title_titleRight de.fenmelix.zackone.activity:titleRight}</code></td><td></td></tr>
     * </table>
     *
     * @see #title_title
     * @see #title_titleLeft
     * @see #title_titleRight
     */
    public static final int[] title = {
      0x7f010006, 0x7f010007, 0x7f010008
    };

    /**
     * Attributes that can be used with a zo_text_view.
     *
     * <p>Includes the following attributes:
     *
     * <table>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #zo_text_view_font de.fenmelix.zackone.activity:font}</code></td><td></td></tr>
     * <tr><td><code>{@link #zo_text_view_minTextSize de.fenmelix.zackone.activity:minTextSize}</code></td><td></td></tr>
     * </table>
     *
     * @see #zo_text_view_font
     * @see #zo_text_view_minTextSize
     */
    public static final int[] zo_text_view = {
      0x7f010009, 0x7f01000a
    };
  }

  /** Wrapper for style resources. */
  public static final class style {
    public static final int AppTheme = 0x7f0c0000;
    public static final int ButtonLarge = 0x7f0c0001;
    public static final int ButtonSmall = 0x7f0c0002;
    public static final int IOSButtonSmall_left = 0x7f0c0003;
    public static final int IOSButtonSmall_right = 0x7f0c0004;
    public static final int TexButtonLarge = 0x7f0c0005;
    public static final int TextLarge = 0x7f0c0006;
    public static final int TextMedium = 0x7f0c0007;
    public static final int TextSmall = 0x7f0c0008;
    public static final int checkoutDone_socialsImage = 0x7f0c0009;
    public static final int checkoutSegmentTitle = 0x7f0c000a;
    public static final int clock_container = 0x7f0c000b;
    public static final int radioItem = 0x7f0c000c;
    public static final int titleView = 0x7f0c000d;
  }

  /** Wrapper for string resources. */
  public static final class string {
    public static final int JohnDoe = 0x7f0b0000;
    public static final int acceptChanges = 0x7f0b0001;
    public static final int action_example = 0x7f0b0002;
    public static final int action_settings = 0x7f0b0003;
    public static final int alert_message_error_loading_zack = 0x7f0b0004;
    public static final int alert_message_no_network = 0x7f0b0005;
    public static final int alert_message_no_zack_found = 0x7f0b0006;
    public static final int alert_title_error_loading_zack = 0x7f0b0007;
    public static final int alert_title_input_error = 0x7f0b0008;
    public static final int alert_title_network_error = 0x7f0b0009;
    public static final int alert_title_no_zack_found = 0x7f0b000a;
    public static final int app_name = 0x7f0b000b;
    public static final int are_u_sure = 0x7f0b000c;
    public static final int article_price = 0x7f0b000d;
    public static final int ask_no_account = 0x7f0b000e;
    public static final int ask_password_forgotten = 0x7f0b000f;
    public static final int auth_google_play_services_client_facebook_display_name = 0x7f0b0010;
    public static final int auth_google_play_services_client_google_display_name = 0x7f0b0011;
    public static final int btn_zack_now_1 = 0x7f0b0012;
    public static final int btn_zack_now_2 = 0x7f0b0013;
    public static final int buy = 0x7f0b0014;
    public static final int buy_now = 0x7f0b0015;
    public static final int cancel = 0x7f0b0016;
    public static final int change = 0x7f0b0017;
    public static final int change_shipping = 0x7f0b0018;
    public static final int checkout = 0x7f0b0019;
    public static final int checkoutProductAmountTitle = 0x7f0b001a;
    public static final int checkoutTime = 0x7f0b001b;
    public static final int checkout_done_head = 0x7f0b001c;
    public static final int checkout_done_share_text = 0x7f0b001d;
    public static final int checkout_hint_1 = 0x7f0b001e;
    public static final int checkout_hint_2 = 0x7f0b001f;
    public static final int checkout_hint_3 = 0x7f0b0020;
    public static final int checkout_hint_4 = 0x7f0b0021;
    public static final int checkout_hint_agb = 0x7f0b0022;
    public static final int checkout_hint_imprint = 0x7f0b0023;
    public static final int checkout_hint_intro = 0x7f0b0024;
    public static final int checkout_hint_privacy = 0x7f0b0025;
    public static final int checkout_hint_withdrawl = 0x7f0b0026;
    public static final int checkout_vat_included = 0x7f0b0027;
    public static final int checkout_vatinfo_netWaresSum = 0x7f0b0028;
    public static final int checkout_vatinfo_summary_netShippingAndPaymentCosts = 0x7f0b0029;
    public static final int checkout_vatinfo_summary_totalNetSum = 0x7f0b002a;
    public static final int checkout_vatinfo_summary_totalSum = 0x7f0b002b;
    public static final int checkout_vatinfo_summary_vatSum = 0x7f0b002c;
    public static final int close = 0x7f0b002d;
    public static final int codcosts = 0x7f0b002e;
    public static final int common_android_wear_notification_needs_update_text = 0x7f0b002f;
    public static final int common_android_wear_update_text = 0x7f0b0030;
    public static final int common_android_wear_update_title = 0x7f0b0031;
    public static final int common_google_play_services_api_unavailable_text = 0x7f0b0032;
    public static final int common_google_play_services_enable_button = 0x7f0b0033;
    public static final int common_google_play_services_enable_text = 0x7f0b0034;
    public static final int common_google_play_services_enable_title = 0x7f0b0035;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0b0036;
    public static final int common_google_play_services_install_button = 0x7f0b0037;
    public static final int common_google_play_services_install_text_phone = 0x7f0b0038;
    public static final int common_google_play_services_install_text_tablet = 0x7f0b0039;
    public static final int common_google_play_services_install_title = 0x7f0b003a;
    public static final int common_google_play_services_invalid_account_text = 0x7f0b003b;
    public static final int common_google_play_services_invalid_account_title = 0x7f0b003c;
    public static final int common_google_play_services_needs_enabling_title = 0x7f0b003d;
    public static final int common_google_play_services_network_error_text = 0x7f0b003e;
    public static final int common_google_play_services_network_error_title = 0x7f0b003f;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f0b0040;
    public static final int common_google_play_services_notification_ticker = 0x7f0b0041;
    public static final int common_google_play_services_sign_in_failed_text = 0x7f0b0042;
    public static final int common_google_play_services_sign_in_failed_title = 0x7f0b0043;
    public static final int common_google_play_services_unknown_issue = 0x7f0b0044;
    public static final int common_google_play_services_unsupported_text = 0x7f0b0045;
    public static final int common_google_play_services_unsupported_title = 0x7f0b0046;
    public static final int common_google_play_services_update_button = 0x7f0b0047;
    public static final int common_google_play_services_update_text = 0x7f0b0048;
    public static final int common_google_play_services_update_title = 0x7f0b0049;
    public static final int common_google_play_services_updating_text = 0x7f0b004a;
    public static final int common_google_play_services_updating_title = 0x7f0b004b;
    public static final int common_open_on_phone = 0x7f0b004c;
    public static final int common_signin_button_text = 0x7f0b004d;
    public static final int common_signin_button_text_long = 0x7f0b004e;
    public static final int delete_stored_account = 0x7f0b004f;
    public static final int do_login = 0x7f0b0050;
    public static final int do_login_now = 0x7f0b0051;
    public static final int dummytext = 0x7f0b0052;
    public static final int edit_city = 0x7f0b0053;
    public static final int edit_email = 0x7f0b0054;
    public static final int edit_lastname = 0x7f0b0055;
    public static final int edit_name = 0x7f0b0056;
    public static final int edit_phone = 0x7f0b0057;
    public static final int edit_street = 0x7f0b0058;
    public static final int edit_streetAddon = 0x7f0b0059;
    public static final int edit_zip = 0x7f0b005a;
    public static final int eeDatasheetLabel = 0x7f0b005b;
    public static final int email = 0x7f0b005c;
    public static final int emptytext = 0x7f0b005d;
    public static final int error_subtitle = 0x7f0b005e;
    public static final int error_title = 0x7f0b005f;
    public static final int finish = 0x7f0b0060;
    public static final int includedVat = 0x7f0b0061;
    public static final int invoice_address = 0x7f0b0062;
    public static final int lobhudelei = 0x7f0b0063;
    public static final int login_failed = 0x7f0b0064;
    public static final int login_failed_title = 0x7f0b0065;
    public static final int login_hint = 0x7f0b0066;
    public static final int login_hint_advantage = 0x7f0b0067;
    public static final int login_settings = 0x7f0b0068;
    public static final int login_title = 0x7f0b0069;
    public static final int login_window_title = 0x7f0b006a;
    public static final int logout = 0x7f0b006b;
    public static final int maxAmountText = 0x7f0b006c;
    public static final int must_logged_in = 0x7f0b006d;
    public static final int nav_btn_title_back = 0x7f0b006e;
    public static final int nav_title_account = 0x7f0b006f;
    public static final int nav_title_gtc = 0x7f0b0070;
    public static final int nav_title_help = 0x7f0b0071;
    public static final int nav_title_imprint = 0x7f0b0072;
    public static final int nav_title_login = 0x7f0b0073;
    public static final int nav_title_privacy = 0x7f0b0074;
    public static final int nav_title_shipcost = 0x7f0b0075;
    public static final int nav_title_withdrawl = 0x7f0b0076;
    public static final int navigation_drawer_close = 0x7f0b0077;
    public static final int navigation_drawer_open = 0x7f0b0078;
    public static final int net_error_dialog_button_reload = 0x7f0b0079;
    public static final int net_error_dialog_text = 0x7f0b007a;
    public static final int net_error_dialog_title = 0x7f0b007b;
    public static final int no = 0x7f0b007c;
    public static final int noshipcosts = 0x7f0b007d;
    public static final int notificationSettings = 0x7f0b007e;
    public static final int onboarding_bottom_text = 0x7f0b007f;
    public static final int onboarding_center_text = 0x7f0b0080;
    public static final int onboarding_center_text_land_normal = 0x7f0b0081;
    public static final int password = 0x7f0b0082;
    public static final int password_request_hint1 = 0x7f0b0083;
    public static final int password_request_hint2 = 0x7f0b0084;
    public static final int password_request_not_sent = 0x7f0b0085;
    public static final int password_request_sent = 0x7f0b0086;
    public static final int password_request_write_email = 0x7f0b0087;
    public static final int payment = 0x7f0b0088;
    public static final int payment_cancelled = 0x7f0b0089;
    public static final int pdf_show_online_dialog_question = 0x7f0b008a;
    public static final int pdf_show_online_dialog_title = 0x7f0b008b;
    public static final int product_details = 0x7f0b008c;
    public static final int progress_message_buying = 0x7f0b008d;
    public static final int progress_message_change_address = 0x7f0b008e;
    public static final int progress_message_default = 0x7f0b008f;
    public static final int progress_message_load_ratings = 0x7f0b0090;
    public static final int progress_message_login = 0x7f0b0091;
    public static final int progress_message_password_reset = 0x7f0b0092;
    public static final int progress_message_register = 0x7f0b0093;
    public static final int progress_message_updating = 0x7f0b0094;
    public static final int pushNotifications = 0x7f0b0095;
    public static final int reenter_login_data = 0x7f0b0096;
    public static final int registerNow = 0x7f0b0097;
    public static final int register_account = 0x7f0b0098;
    public static final int register_sent_info = 0x7f0b0099;
    public static final int registration = 0x7f0b009a;
    public static final int remaining_stock_percentage = 0x7f0b009b;
    public static final int reset_password = 0x7f0b009c;
    public static final int salutation_female = 0x7f0b009d;
    public static final int salutation_male = 0x7f0b009e;
    public static final int save_money = 0x7f0b009f;
    public static final int saved_money = 0x7f0b00a0;
    public static final int settings = 0x7f0b00a1;
    public static final int share = 0x7f0b00a2;
    public static final int shipcosts = 0x7f0b00a3;
    public static final int shipping_costs = 0x7f0b00a4;
    public static final int shipto_address = 0x7f0b00a5;
    public static final int shipto_delete = 0x7f0b00a6;
    public static final int shipto_same_as_invoice = 0x7f0b00a7;
    public static final int socials_share = 0x7f0b00a8;
    public static final int store_password = 0x7f0b00a9;
    public static final int subImageText = 0x7f0b00aa;
    public static final int subjectForShare = 0x7f0b00ab;
    public static final int summary = 0x7f0b00ac;
    public static final int textForShare = 0x7f0b00ad;
    public static final int textForShare_checkout = 0x7f0b00ae;
    public static final int thx = 0x7f0b00af;
    public static final int title_dummy = 0x7f0b00b0;
    public static final int title_dummy_left = 0x7f0b00b1;
    public static final int title_dummy_right = 0x7f0b00b2;
    public static final int today = 0x7f0b00b3;
    public static final int totalSum = 0x7f0b00b4;
    public static final int username = 0x7f0b00b5;
    public static final int vat_inkl = 0x7f0b00b6;
    public static final int viewRatings = 0x7f0b00b7;
    public static final int yes = 0x7f0b00b8;
    public static final int zacked_out_foot = 0x7f0b00b9;
    public static final int zacked_out_head = 0x7f0b00ba;
    public static final int zacked_out_sold_sub = 0x7f0b00bb;
    public static final int zacked_out_sub = 0x7f0b00bc;
  }

  public static final class raw {
    public static final int chirp = 0x7f060000;
  }

  public static final class layout {
    public static final int activity_startup = 0x7f030000;
    public static final int activity_zack_one = 0x7f030001;
    public static final int alert_dialog_view = 0x7f030002;
    public static final int bigimage_pager_view = 0x7f030003;
    public static final int cachable_image_view = 0x7f030004;
    public static final int cachable_zoom_image_view = 0x7f030005;
    public static final int checkout_item_invoice = 0x7f030006;
    public static final int checkout_item_product = 0x7f030007;
    public static final int checkout_item_shipto = 0x7f030008;
    public static final int checkout_item_summary = 0x7f030009;
    public static final int checkout_item_vatinfo = 0x7f03000a;
    public static final int content_fragment_zack_now = 0x7f03000b;
    public static final int fragment_account = 0x7f03000c;
    public static final int fragment_assetimage = 0x7f03000d;
    public static final int fragment_bigimage = 0x7f03000e;
    public static final int fragment_checkout = 0x7f03000f;
    public static final int fragment_checkout_done = 0x7f030010;
    public static final int fragment_checkout_vatinfo = 0x7f030011;
    public static final int fragment_edit_shipto = 0x7f030012;
    public static final int fragment_login = 0x7f030013;
    public static final int fragment_navigation_drawer = 0x7f030014;
    public static final int fragment_password = 0x7f030015;
    public static final int fragment_paypal = 0x7f030016;
    public static final int fragment_ratings = 0x7f030017;
    public static final int fragment_register = 0x7f030018;
    public static final int fragment_static_content = 0x7f030019;
    public static final int fragment_zack_now = 0x7f03001a;
    public static final int navigation_list_item = 0x7f03001b;
    public static final int net_error_dialog = 0x7f03001c;
    public static final int onboarding_view = 0x7f03001d;
    public static final int onboarding_view_copy = 0x7f03001e;
    public static final int pager_image_view = 0x7f03001f;
    public static final int progress_dialog_view = 0x7f030020;
    public static final int ratings_item = 0x7f030021;
    public static final int stock_and_timer_view = 0x7f030022;
    public static final int tech_error_dialog = 0x7f030023;
    public static final int title_view = 0x7f030024;
    public static final int toolate_view = 0x7f030025;
    public static final int toolate_view_linear = 0x7f030026;
    public static final int toolate_view_relative = 0x7f030027;
    public static final int view_ee2015 = 0x7f030028;
  }

  public static final class integer {
    public static final int google_play_services_version = 0x7f0a0000;
  }

  public static final class id {
    public static final int BEBASNEUE_B = 0x7f080017;
    public static final int BEBASNEUE_BOOK = 0x7f080018;
    public static final int BEBASNEUE_L = 0x7f080019;
    public static final int BEBASNEUE_R = 0x7f080016;
    public static final int BEBASNEUE_THIN = 0x7f08001a;
    public static final int UBUNTUMONO_BOLD = 0x7f080012;
    public static final int UBUNTUMONO_BOLD_ITALIC = 0x7f080013;
    public static final int UBUNTUMONO_BOLD_R = 0x7f080014;
    public static final int UBUNTUMONO_BOLD_R_ITALIC = 0x7f080015;
    public static final int UBUNTU_BOLD = 0x7f080009;
    public static final int UBUNTU_BOLD_ITALIC = 0x7f08000a;
    public static final int UBUNTU_CURSIV = 0x7f08000b;
    public static final int UBUNTU_L = 0x7f08000c;
    public static final int UBUNTU_L_ITALIC = 0x7f08000d;
    public static final int UBUNTU_M = 0x7f08000e;
    public static final int UBUNTU_M_ITALIC = 0x7f08000f;
    public static final int UBUNTU_R = 0x7f080010;
    public static final int UBUNTU_R_ITALIC = 0x7f080011;
    public static final int account_accept_btn = 0x7f08005b;
    public static final int account_delete_btn = 0x7f08005f;
    public static final int account_invoice_container = 0x7f080065;
    public static final int account_login_needed_container = 0x7f080062;
    public static final int account_switch_notification = 0x7f080061;
    public static final int account_switch_store_account = 0x7f08005e;
    public static final int adjust_height = 0x7f080002;
    public static final int adjust_width = 0x7f080001;
    public static final int articlePrice = 0x7f080038;
    public static final int asset_image = 0x7f080071;
    public static final int auto = 0x7f080008;
    public static final int basePrice = 0x7f08004e;
    public static final int bigImagePageIndicator = 0x7f080074;
    public static final int big_image_pager = 0x7f080073;
    public static final int body = 0x7f0800ae;
    public static final int buy_now_button = 0x7f080077;
    public static final int cachable_image_spinner = 0x7f080026;
    public static final int cachable_image_view = 0x7f080027;
    public static final int cachable_zoom_image_view = 0x7f080025;
    public static final int checkoutTimer = 0x7f080037;
    public static final int checkout_amount_container = 0x7f080032;
    public static final int checkout_amount_dec = 0x7f080033;
    public static final int checkout_amount_inc = 0x7f080034;
    public static final int checkout_amount_text = 0x7f080035;
    public static final int checkout_done_share = 0x7f080081;
    public static final int checkout_done_share_container = 0x7f08007b;
    public static final int checkout_done_share_text = 0x7f08007f;
    public static final int checkout_done_socials = 0x7f080080;
    public static final int checkout_done_thx_head = 0x7f08007c;
    public static final int checkout_done_thx_text = 0x7f08007d;
    public static final int checkout_fragment = 0x7f080075;
    public static final int checkout_hint = 0x7f080078;
    public static final int checkout_product = 0x7f08002c;
    public static final int checkout_scrollview = 0x7f080076;
    public static final int checkout_summary = 0x7f080040;
    public static final int clock = 0x7f0800bb;
    public static final int clock_container = 0x7f0800ba;
    public static final int container = 0x7f08001c;
    public static final int dark = 0x7f080006;
    public static final int detail_ee2015 = 0x7f080053;
    public static final int details_web_view = 0x7f080054;
    public static final int dialog_divider = 0x7f080021;
    public static final int dialog_message = 0x7f080022;
    public static final int dialog_message_list = 0x7f080023;
    public static final int dialog_title = 0x7f080020;
    public static final int dialog_title_icon = 0x7f08001f;
    public static final int done_dummy = 0x7f08007a;
    public static final int drawer_layout = 0x7f08001b;
    public static final int edit_city = 0x7f08006e;
    public static final int edit_email = 0x7f080070;
    public static final int edit_lastname = 0x7f08006a;
    public static final int edit_name = 0x7f080069;
    public static final int edit_password = 0x7f08009c;
    public static final int edit_phone = 0x7f08006f;
    public static final int edit_salutation = 0x7f080066;
    public static final int edit_salutation_female = 0x7f080068;
    public static final int edit_salutation_male = 0x7f080067;
    public static final int edit_shipto_change_accept_btn = 0x7f080086;
    public static final int edit_shipto_fragment = 0x7f080059;
    public static final int edit_street = 0x7f08006b;
    public static final int edit_street_addon = 0x7f08006c;
    public static final int edit_username = 0x7f08009b;
    public static final int edit_zip = 0x7f08006d;
    public static final int ee2015_arrow = 0x7f0800c4;
    public static final int ee2015_datasheetLink = 0x7f0800c5;
    public static final int fragment_zacknow = 0x7f08009e;
    public static final int happy_bird = 0x7f08007e;
    public static final int headtext = 0x7f0800a2;
    public static final int icon_only = 0x7f080005;
    public static final int indicator_container = 0x7f080072;
    public static final int invoice_name = 0x7f080028;
    public static final int invoice_street = 0x7f08002a;
    public static final int invoice_street_addon = 0x7f080029;
    public static final int invoice_zip_and_city = 0x7f08002b;
    public static final int light = 0x7f080007;
    public static final int linlay_dummy_id = 0x7f08005c;
    public static final int login_fragment = 0x7f080088;
    public static final int login_hint_advantage = 0x7f08008e;
    public static final int login_input_account = 0x7f08008a;
    public static final int login_input_password = 0x7f08008b;
    public static final int login_login = 0x7f08008d;
    public static final int login_now_btn = 0x7f080064;
    public static final int login_register = 0x7f080090;
    public static final int login_reset_account = 0x7f08008f;
    public static final int login_switch_store_account = 0x7f08008c;
    public static final int login_title = 0x7f080089;
    public static final int losgehts_button = 0x7f0800ab;
    public static final int maxAmountPerUser = 0x7f080036;
    public static final int message = 0x7f0800af;
    public static final int message_list = 0x7f080024;
    public static final int must_logged_in_text = 0x7f080063;
    public static final int nav_btn_back = 0x7f080092;
    public static final int nav_list = 0x7f080091;
    public static final int navigation_drawer = 0x7f08001d;
    public static final int navigation_item_text = 0x7f0800a1;
    public static final int none = 0x7f080000;
    public static final int notification_service_switch = 0x7f080060;
    public static final int onboarding_bird = 0x7f0800a9;
    public static final int onboarding_bottom_text = 0x7f0800aa;
    public static final int onboarding_go = 0x7f0800a7;
    public static final int onboarding_logo = 0x7f0800a8;
    public static final int onboarding_statement = 0x7f0800ac;
    public static final int onboarding_view = 0x7f0800a6;
    public static final int pageIndicator = 0x7f080049;
    public static final int password_email_input = 0x7f080094;
    public static final int password_request_write_mail = 0x7f080095;
    public static final int password_send_request = 0x7f080093;
    public static final int paymentTypesGroup = 0x7f080079;
    public static final int payment_paypal_spinner = 0x7f080097;
    public static final int payment_paypal_webview = 0x7f080096;
    public static final int picture_pager_container = 0x7f080046;
    public static final int picture_pager_nopic = 0x7f08004a;
    public static final int price = 0x7f08004d;
    public static final int priceBefore = 0x7f08004b;
    public static final int priceBeforeOrigin = 0x7f08004c;
    public static final int productDeliveryTimeText = 0x7f080031;
    public static final int productManufacturerName = 0x7f08002e;
    public static final int productName = 0x7f08002f;
    public static final int productNameAddon = 0x7f080030;
    public static final int product_checkoutThumb = 0x7f08002d;
    public static final int rating = 0x7f0800b0;
    public static final int ratingDate = 0x7f0800b4;
    public static final int ratingStars = 0x7f0800b3;
    public static final int ratingStarsContainer = 0x7f0800b1;
    public static final int ratingText = 0x7f0800b2;
    public static final int ratingUser = 0x7f0800b5;
    public static final int ratingsListView = 0x7f080098;
    public static final int ratings_amount = 0x7f080056;
    public static final int ratings_back_btn = 0x7f080099;
    public static final int ratings_container = 0x7f080055;
    public static final int ratings_stars = 0x7f080057;
    public static final int register_accept_btn = 0x7f08009a;
    public static final int reload_button = 0x7f0800a4;
    public static final int row_one = 0x7f0800b6;
    public static final int row_two = 0x7f0800b7;
    public static final int sad_bird = 0x7f0800a5;
    public static final int saving_container = 0x7f080050;
    public static final int saving_percentage = 0x7f080051;
    public static final int saving_text = 0x7f080052;
    public static final int shipcosts = 0x7f08004f;
    public static final int shipto_address_container = 0x7f08003a;
    public static final int shipto_city = 0x7f08003e;
    public static final int shipto_delete = 0x7f080087;
    public static final int shipto_name = 0x7f08003b;
    public static final int shipto_same_as_invoice = 0x7f08003f;
    public static final int shipto_street = 0x7f08003d;
    public static final int shipto_street_addon = 0x7f08003c;
    public static final int shipto_view = 0x7f080039;
    public static final int socials_container = 0x7f080058;
    public static final int standard = 0x7f080003;
    public static final int staticContentWebview = 0x7f08009d;
    public static final int stockAndTimer = 0x7f0800a0;
    public static final int stockAndTimerLogo = 0x7f0800be;
    public static final int stock_percentage = 0x7f0800b9;
    public static final int stock_progress_bar = 0x7f0800b8;
    public static final int store_passwd_feature = 0x7f08005d;
    public static final int subImageText = 0x7f080048;
    public static final int subtext = 0x7f0800a3;
    public static final int summary_articlePrice = 0x7f080041;
    public static final int summary_codcosts = 0x7f080043;
    public static final int summary_netShippingAndPaymentCosts = 0x7f080083;
    public static final int summary_netWaresSum = 0x7f080082;
    public static final int summary_shippingCosts = 0x7f080042;
    public static final int summary_totalNetSum = 0x7f080084;
    public static final int summary_totalSum = 0x7f080044;
    public static final int summary_vatSum = 0x7f080085;
    public static final int thumb_image_pager = 0x7f080047;
    public static final int thumb_image_view = 0x7f0800ad;
    public static final int title = 0x7f08001e;
    public static final int titleView = 0x7f08005a;
    public static final int title_center = 0x7f0800c0;
    public static final int title_left = 0x7f0800bf;
    public static final int title_right = 0x7f0800c1;
    public static final int toolate_view = 0x7f0800c2;
    public static final int toolate_view_subTitle = 0x7f0800c3;
    public static final int vatinfo_view = 0x7f080045;
    public static final int wide = 0x7f080004;
    public static final int zackNow_scrollView = 0x7f08009f;
    public static final int zack_now = 0x7f0800bd;
    public static final int zack_now_container = 0x7f0800bc;
  }

  public static final class drawable {
    public static final int a = 0x7f020000;
    public static final int ap = 0x7f020001;
    public static final int app = 0x7f020002;
    public static final int appp = 0x7f020003;
    public static final int b = 0x7f020004;
    public static final int border_bottom_bg = 0x7f020005;
    public static final int c = 0x7f020006;
    public static final int checkout_segment_title_bg = 0x7f020007;
    public static final int common_full_open_on_phone = 0x7f020008;
    public static final int common_google_signin_btn_icon_dark = 0x7f020009;
    public static final int common_google_signin_btn_icon_dark_disabled = 0x7f02000a;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f02000b;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f02000c;
    public static final int common_google_signin_btn_icon_dark_pressed = 0x7f02000d;
    public static final int common_google_signin_btn_icon_light = 0x7f02000e;
    public static final int common_google_signin_btn_icon_light_disabled = 0x7f02000f;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f020010;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f020011;
    public static final int common_google_signin_btn_icon_light_pressed = 0x7f020012;
    public static final int common_google_signin_btn_text_dark = 0x7f020013;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f020014;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f020015;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f020016;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f020017;
    public static final int common_google_signin_btn_text_light = 0x7f020018;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f020019;
    public static final int common_google_signin_btn_text_light_focused = 0x7f02001a;
    public static final int common_google_signin_btn_text_light_normal = 0x7f02001b;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f02001c;
    public static final int common_ic_googleplayservices = 0x7f02001d;
    public static final int common_plus_signin_btn_icon_dark = 0x7f02001e;
    public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f02001f;
    public static final int common_plus_signin_btn_icon_dark_focused = 0x7f020020;
    public static final int common_plus_signin_btn_icon_dark_normal = 0x7f020021;
    public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f020022;
    public static final int common_plus_signin_btn_icon_light = 0x7f020023;
    public static final int common_plus_signin_btn_icon_light_disabled = 0x7f020024;
    public static final int common_plus_signin_btn_icon_light_focused = 0x7f020025;
    public static final int common_plus_signin_btn_icon_light_normal = 0x7f020026;
    public static final int common_plus_signin_btn_icon_light_pressed = 0x7f020027;
    public static final int common_plus_signin_btn_text_dark = 0x7f020028;
    public static final int common_plus_signin_btn_text_dark_disabled = 0x7f020029;
    public static final int common_plus_signin_btn_text_dark_focused = 0x7f02002a;
    public static final int common_plus_signin_btn_text_dark_normal = 0x7f02002b;
    public static final int common_plus_signin_btn_text_dark_pressed = 0x7f02002c;
    public static final int common_plus_signin_btn_text_light = 0x7f02002d;
    public static final int common_plus_signin_btn_text_light_disabled = 0x7f02002e;
    public static final int common_plus_signin_btn_text_light_focused = 0x7f02002f;
    public static final int common_plus_signin_btn_text_light_normal = 0x7f020030;
    public static final int common_plus_signin_btn_text_light_pressed = 0x7f020031;
    public static final int d = 0x7f020032;
    public static final int drawer_shadow = 0x7f020033;
    public static final int e = 0x7f020034;
    public static final int f = 0x7f020035;
    public static final int fade2white9 = 0x7f020036;
    public static final int g = 0x7f020037;
    public static final int happy_bird_01 = 0x7f020038;
    public static final int happy_bird_02 = 0x7f020039;
    public static final int happy_bird_03 = 0x7f02003a;
    public static final int happy_bird_04 = 0x7f02003b;
    public static final int happy_bird_05 = 0x7f02003c;
    public static final int happy_bird_06 = 0x7f02003d;
    public static final int happy_bird_07 = 0x7f02003e;
    public static final int happy_bird_08 = 0x7f02003f;
    public static final int happy_bird_09 = 0x7f020040;
    public static final int happy_bird_10 = 0x7f020041;
    public static final int happy_bird_11 = 0x7f020042;
    public static final int happy_bird_12 = 0x7f020043;
    public static final int happy_bird_anim = 0x7f020044;
    public static final int horizontal_shadow = 0x7f020045;
    public static final int ic_1star = 0x7f020046;
    public static final int ic_2star = 0x7f020047;
    public static final int ic_3star = 0x7f020048;
    public static final int ic_4star = 0x7f020049;
    public static final int ic_5star = 0x7f02004a;
    public static final int ic_bereits_gekauft = 0x7f02004b;
    public static final int ic_drawer = 0x7f02004c;
    public static final int ic_jetzt_zacken = 0x7f02004d;
    public static final int ic_jetzt_zacken_normal = 0x7f02004e;
    public static final int ic_jetzt_zacken_pressed = 0x7f02004f;
    public static final int ic_launcher = 0x7f020050;
    public static final int ic_logo_head = 0x7f020051;
    public static final int ic_reserviert = 0x7f020052;
    public static final int ios_button_clickable = 0x7f020053;
    public static final int ios_button_small_left = 0x7f020054;
    public static final int ios_button_small_right = 0x7f020055;
    public static final int loading_screen = 0x7f020056;
    public static final int loading_screen_land = 0x7f020057;
    public static final int los_gehts = 0x7f020058;
    public static final int navigation_item = 0x7f020059;
    public static final int navigation_item_bg = 0x7f02005a;
    public static final int no_pic = 0x7f02005b;
    public static final int onboarding_bird = 0x7f02005c;
    public static final int onboarding_logo = 0x7f02005d;
    public static final int onboarding_logo_large = 0x7f02005e;
    public static final int red_circle = 0x7f02005f;
    public static final int right_arrow = 0x7f020060;
    public static final int sad_bird_01 = 0x7f020061;
    public static final int sad_bird_02 = 0x7f020062;
    public static final int sad_bird_03 = 0x7f020063;
    public static final int sad_bird_04 = 0x7f020064;
    public static final int sad_bird_05 = 0x7f020065;
    public static final int sad_bird_06 = 0x7f020066;
    public static final int sad_bird_07 = 0x7f020067;
    public static final int sad_bird_08 = 0x7f020068;
    public static final int sad_bird_09 = 0x7f020069;
    public static final int sad_bird_10 = 0x7f02006a;
    public static final int sad_bird_11 = 0x7f02006b;
    public static final int sad_bird_12 = 0x7f02006c;
    public static final int sad_bird_13 = 0x7f02006d;
    public static final int sad_bird_14 = 0x7f02006e;
    public static final int sad_bird_15 = 0x7f02006f;
    public static final int sad_bird_anim = 0x7f020070;
    public static final int salutation_radio_btn_bg = 0x7f020071;
    public static final int salutation_radio_group_bg = 0x7f020072;
    public static final int social = 0x7f020073;
    public static final int splash4 = 0x7f020074;
    public static final int splash5 = 0x7f020075;
    public static final int stock_progress_bar = 0x7f020076;
  }

  /** Wrapper for dimension resources. */
  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f090000;
    public static final int activity_vertical_margin = 0x7f090001;
    public static final int buttonLarge_textSize = 0x7f090002;
    public static final int checkoutAddress = 0x7f090003;
    public static final int checkoutDeliveryTime = 0x7f090004;
    public static final int checkoutManufacturer = 0x7f090005;
    public static final int checkoutPrice = 0x7f090006;
    public static final int checkoutPriceLarge = 0x7f090007;
    public static final int checkoutProductname = 0x7f090008;
    public static final int checkoutProductnameAddon = 0x7f090009;
    public static final int checkoutReminaingTime = 0x7f09000a;
    public static final int checkoutShipcosts = 0x7f09000b;
    public static final int checkoutTotalSum = 0x7f09000c;
    public static final int checkoutVat = 0x7f09000d;
    public static final int checkoutVatIncludedHint = 0x7f09000e;
    public static final int checkoutWaresum = 0x7f09000f;
    public static final int checkout_done_bird_size = 0x7f090010;
    public static final int checkout_done_spacing = 0x7f090011;
    public static final int checkout_done_text = 0x7f090012;
    public static final int checkout_done_title = 0x7f090013;
    public static final int checkout_hint = 0x7f090014;
    public static final int checkout_product_image = 0x7f090015;
    public static final int content_padding_left_right = 0x7f090016;
    public static final int iosbutton_height = 0x7f090017;
    public static final int linlay_spacing = 0x7f090018;
    public static final int navigation_drawer_width = 0x7f090019;
    public static final int onboarding_bird_size = 0x7f09001a;
    public static final int stock_progress_height = 0x7f09001b;
    public static final int stock_progress_text = 0x7f09001c;
    public static final int stock_zackNow_button = 0x7f09001d;
    public static final int techError_bird_size = 0x7f09001e;
    public static final int techError_text = 0x7f09001f;
    public static final int techError_title = 0x7f090020;
    public static final int textLarge = 0x7f090021;
    public static final int textMedium = 0x7f090022;
    public static final int textSmall = 0x7f090023;
    public static final int textVerySmall = 0x7f090024;
    public static final int textXLarge = 0x7f090025;
    public static final int textXXLarge = 0x7f090026;
    public static final int title_height = 0x7f090027;
    public static final int title_text = 0x7f090028;
    public static final int title_text_left_right = 0x7f090029;
    public static final int title_text_height = 0x7f09003c;
    public static final int tooLateView_bird_size = 0x7f09002a;
    public static final int tooLateView_content_padding = 0x7f09002b;
    public static final int tooLateView_text = 0x7f09002c;
    public static final int tooLateView_title = 0x7f09002d;
    public static final int zackNow_logo_height = 0x7f09002e;
    public static final int zackNow_logo_width = 0x7f09002f;
    public static final int zackNow_price = 0x7f090030;
    public static final int zackNow_priceBefore = 0x7f090031;
    public static final int zackNow_priceBeforeOrigin = 0x7f090032;
    public static final int zackNow_ratings_show_text = 0x7f090033;
    public static final int zackNow_ratings_stars_width = 0x7f090034;
    public static final int zackNow_saving_size = 0x7f090035;
    public static final int zackNow_saving_text = 0x7f090036;
    public static final int zackNow_saving_text_percentage = 0x7f090037;
    public static final int zackNow_socials_button_text = 0x7f090038;
    public static final int zackNow_socials_image_width = 0x7f090039;
    public static final int zackNow_title = 0x7f09003a;
    public static final int zackNow_viewPager_height = 0x7f09003b;
  }

  /** Wrapper for color resources. */
  public static final class color {
    public static final int AlternateRed = 0x7f070000;
    public static final int AlternateRedTranslucent = 0x7f070001;
    public static final int BlackTranslucent = 0x7f070002;
    public static final int DarkGray = 0x7f070003;
    public static final int HeadGrey = 0x7f070004;
    public static final int LightGray = 0x7f070005;
    public static final int ScrimColor = 0x7f070006;
    public static final int StdRed = 0x7f070007;
    public static final int StdRedClickableTranslucent = 0x7f070008;
    public static final int StdRedTranslucent = 0x7f070009;
    public static final int TextGrey = 0x7f07000a;
    public static final int WhiteTranslucent = 0x7f07000b;
    public static final int WhiteTranslucentBG = 0x7f07000c;
    public static final int common_action_bar_splitter = 0x7f07000d;
    public static final int common_google_signin_btn_text_dark = 0x7f07001f;
    public static final int common_google_signin_btn_text_dark_default = 0x7f07000e;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f07000f;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f070010;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f070011;
    public static final int common_google_signin_btn_text_light = 0x7f070020;
    public static final int common_google_signin_btn_text_light_default = 0x7f070012;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f070013;
    public static final int common_google_signin_btn_text_light_focused = 0x7f070014;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f070015;
    public static final int common_plus_signin_btn_text_dark = 0x7f070021;
    public static final int common_plus_signin_btn_text_dark_default = 0x7f070016;
    public static final int common_plus_signin_btn_text_dark_disabled = 0x7f070017;
    public static final int common_plus_signin_btn_text_dark_focused = 0x7f070018;
    public static final int common_plus_signin_btn_text_dark_pressed = 0x7f070019;
    public static final int common_plus_signin_btn_text_light = 0x7f070022;
    public static final int common_plus_signin_btn_text_light_default = 0x7f07001a;
    public static final int common_plus_signin_btn_text_light_disabled = 0x7f07001b;
    public static final int common_plus_signin_btn_text_light_focused = 0x7f07001c;
    public static final int common_plus_signin_btn_text_light_pressed = 0x7f07001d;
    public static final int red_text_light_bg_clickable = 0x7f070023;
    public static final int salutation_radio_text = 0x7f070024;
    public static final int translucent = 0x7f07001e;
    public static final int white_text_dark_bg_clickable = 0x7f070025;
  }

  /** Wrapper for attr resources. */
  public static final class attr {
    /** @attr name buttonSize */
    public static final int buttonSize = 0x7f010003;

    /** @attr name circleCrop */
    public static final int circleCrop = 0x7f010002;

    /** @attr name colorScheme */
    public static final int colorScheme = 0x7f010004;

    /** @attr name font */
    public static final int font = 0x7f010009;

    /** @attr name imageAspectRatio */
    public static final int imageAspectRatio = 0x7f010001;

    /** @attr name imageAspectRatioAdjust */
    public static final int imageAspectRatioAdjust = 0x7f010000;

    /** @attr name minTextSize */
    public static final int minTextSize = 0x7f01000a;

    /** @attr name scopeUris */
    public static final int scopeUris = 0x7f010005;

    /** @attr name title */
    public static final int title = 0x7f010008;

    /** @attr name titleLeft */
    public static final int titleLeft = 0x7f010006;

    /** @attr name titleRight */
    public static final int titleRight = 0x7f010007;
  }

  /** Wrapper for animator resources. */
  public static final class animator {
    public static final int fade_in = 0x7f050000;
  }

  /** Wrapper for anim resources. */
  public static final class anim {
    public static final int slide_in_left = 0x7f040000;
    public static final int slide_in_right = 0x7f040001;
    public static final int slide_out_left = 0x7f040002;
    public static final int slide_out_right = 0x7f040003;
  }
}
