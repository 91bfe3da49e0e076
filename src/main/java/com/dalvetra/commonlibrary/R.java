package com.dalvetra.commonlibrary;

/**
 * The resource class.
 */
public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int bg = 2130968721;
        public static final int symbol = 2130969476;
        public static final int text = 2130969507;
        public static final int textColor = 2130969536;
    }
    public static final class color {
        private color() {}
        public static final int ascent_color = 2131099711;
        public static final int button_key_solid = 2131099735;
        public static final int button_key_stroke = 2131099736;
        public static final int button_key_text = 2131099737;
        public static final int colorAccent = 2131099751;
        public static final int colorPrimary = 2131099752;
        public static final int colorPrimaryDark = 2131099753;
        public static final int ic_launcher_background = 2131099853;
        public static final int ic_launcher_background_lite = 2131099854;
        public static final int key_count_text_view_text = 2131099859;
        public static final int primary_color = 2131100006;
        public static final int primary_color_dark = 2131100007;
        public static final int toolbar_bg = 2131100037;
        public static final int toolbar_button = 2131100038;
    }
    public static final class dimen {
        private dimen() {}
        public static final int button_height = 2131165332;
        public static final int button_key_corners = 2131165333;
        public static final int button_key_stroke = 2131165334;
        public static final int button_key_style_text_size = 2131165335;
        public static final int button_width = 2131165336;
        public static final int key_count_text_view_margin_bottom = 2131165488;
        public static final int key_count_text_view_margin_top = 2131165489;
        public static final int key_count_text_view_text_size = 2131165490;
        public static final int notice_button_layout_marginEnd = 2131165700;
        public static final int postbox_button_layout_marginEnd = 2131165716;
        public static final int toolbar_height = 2131165736;
        public static final int toolbar_key_count_text_size = 2131165737;
        public static final int toolbar_padding_bottom = 2131165738;
        public static final int toolbar_padding_left = 2131165739;
        public static final int toolbar_title_text_size = 2131165740;
    }
    public static final class drawable {
        private drawable() {}
        public static final int bg_top = 2131230985;
        public static final int bg_top_key = 2131230986;
        public static final int btn_back = 2131230988;
        public static final int button_key_shape_round = 2131231007;
        public static final int ic_android_black_24dp = 2131231089;
        public static final int ic_launcher_background = 2131231092;
        public static final int ic_launcher_background_lite = 2131231093;
        public static final int ic_launcher_background_zhcn = 2131231094;
        public static final int ic_launcher_foreground = 2131231095;
        public static final int ic_wechat_zhcn = 2131231100;
        public static final int ico_alert = 2131231102;
        public static final int ico_alert_on = 2131231103;
        public static final int ico_key_top = 2131231110;
        public static final int ico_mail = 2131231111;
        public static final int ico_mail_on = 2131231112;
        public static final int icon_20240603 = 2131231113;
    }
    public static final class id {
        private id() {}
        public static final int bg = 2131361989;
        public static final int btnBack = 2131362003;
        public static final int key_count_text_view = 2131362226;
        public static final int main_container = 2131362245;
        public static final int notice_button = 2131362509;
        public static final int postbox_button = 2131362537;
        public static final int popuplayout = 2131362534;
        public static final int progressBar2 = 2131362538;
        public static final int progressBarFrame = 2131362539;
        public static final int progress_number = 2131362543;
        public static final int progress_percent = 2131362544;
        public static final int progress_text = 2131362545;
        public static final int screen_wait = 2131362567;
        public static final int symbol = 2131362640;
        public static final int text = 2131362659;
        public static final int txtTitleName = 2131362706;
        public static final int webView = 2131362726;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_event = 2131558429;
        public static final int activity_main = 2131558431;
        public static final int activity_main2 = 2131558432;
        public static final int activity_toolbar = 2131558433;
        public static final int activity_webview = 2131558434;
        public static final int custom_button = 2131558471;
        public static final int custom_progress_dlg = 2131558473;
        public static final int loading_indicator = 2131558499;
        public static final int popupwindow = 2131558622;
    }
    public static final class mipmap {
        private mipmap() {}
        public static final int btn_back = 2131689472;
        public static final int gem = 2131689473;
        public static final int ic_launcher = 2131689474;
        public static final int ic_launcher_foreground = 2131689475;
        public static final int ic_launcher_round = 2131689476;
        public static final int top_back_normal = 2131689477;
    }
    public static final class string {
        private string() {}
        public static final int BTN_NO = 2131886080;
        public static final int BTN_YES = 2131886081;
        public static final int ERROR_START_APP = 2131886083;
        public static final int ERR_CONFIG_DOWNLOAD = 2131886084;
        public static final int FAIL_SOLTERIO_INTERLOCK = 2131886086;
        public static final int MSG_NEW_VERSION = 2131886088;
        public static final int NO_ADS = 2131886089;
        public static final int NO_SERVICE = 2131886090;
        public static final int SERVER_MAINTENANCE = 2131886091;
        public static final int SUC_SOLTERIO_INTERLOCK = 2131886093;
        public static final int SYSTEM_APP_EXTRACT = 2131886094;
        public static final int SYSTEM_APP_FILE_UPDATE = 2131886095;
        public static final int SYSTEM_APP_FILE_UPDATE_START = 2131886096;
        public static final int SYSTEM_APP_FIRST_INSTALL = 2131886097;
        public static final int SYSTEM_APP_INIT = 2131886098;
        public static final int SYSTEM_APP_INSTALL = 2131886099;
        public static final int SYSTEM_APP_NEW_VERSION = 2131886100;
        public static final int SYSTEM_APP_READY = 2131886101;
        public static final int SYSTEM_APP_SIGNNING = 2131886102;
        public static final int SYSTEM_APP_UPDATE_START = 2131886103;
        public static final int SYSTEM_APP_WAITTING = 2131886104;
        public static final int TITLE_NEW_VERSION = 2131886105;
        public static final int app_name = 2131886210;
        public static final int banner_unit_id = 2131886223;
        public static final int button_purchase = 2131886230;
        public static final int content_desc_key = 2131886287;
        public static final int content_desc_key_count = 2131886288;
        public static final int content_desc_notice = 2131886289;
        public static final int content_description_app_loading_image = 2131886291;
        public static final int default_notification_channel_id = 2131886293;
        public static final int default_notification_channel_id_lite = 2131886294;
        public static final int err_account_verification = 2131886315;
        public static final int err_account_verification_exception = 2131886316;
        public static final int err_auto_login = 2131886317;
        public static final int err_sns_sign_exception = 2131886318;
        public static final int fcm_message = 2131886332;
        public static final int memberFailed = 2131886402;
        public static final int msg_drop_account_fail = 2131886404;
        public static final int msg_drop_account_ok = 2131886405;
        public static final int msg_token_fmt = 2131886406;
        public static final int no_email_applications_installed = 2131886445;
        public static final int title_activity_event = 2131886493;
        public static final int title_news = 2131886494;
        public static final int title_notice = 2131886495;
        public static final int title_notice_popup = 2131886496;
        public static final int toolbar_button_text_back = 2131886498;
        public static final int toolbar_button_text_postbox = 2131886499;
        public static final int toolbar_text_key_count = 2131886500;
        public static final int toolbar_text_title = 2131886501;
        public static final int webTokenInfoFailed = 2131886654;
    }
    public static final class style {
        private style() {}
        public static final int AppTheme = 2131951660;
        public static final int AppTheme_AppBarOverlay = 2131951661;
        public static final int AppTheme_NoActionBar = 2131951662;
        public static final int AppTheme_PopupOverlay = 2131951663;
        public static final int BaseButtonStyle = 2131951885;
        public static final int ButtonStyle = 2131951886;
        public static final int DriveButtonStyle = 2131951890;
        public static final int MyButtonStyle = 2131951919;
        public static final int TYTheme = 2131951973;
        public static final int TYTheme_AppBarOverlay = 2131951974;
        public static final int TYTheme_NoActionBar = 2131951975;
        public static final int TYTheme_PopupOverlay = 2131951976;
        public static final int ToolbarStyle = 2131952202;
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] LoginButton = {
            2130968721,
            2130969476,
            2130969507,
            2130969536
        };
        public static final int LoginButton_bg = 0;
        public static final int LoginButton_symbol = 1;
        public static final int LoginButton_text = 2;
        public static final int LoginButton_textColor = 3;
    }
    public static final class xml {
        private xml() {}
        public static final int network_security_config = 2132082691;
    }
}
