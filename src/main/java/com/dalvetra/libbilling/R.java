package com.dalvetra.libbilling;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int button_ad_disabled_solid = 2131099727;
        public static final int button_ad_disabled_stroke = 2131099728;
        public static final int button_ad_solid = 2131099729;
        public static final int button_ad_stroke = 2131099730;
        public static final int button_buy_solid = 2131099731;
        public static final int button_buy_stroke = 2131099732;
        public static final int button_default_text = 2131099733;
        public static final int button_disabled_text = 2131099734;
        public static final int button_text = 2131099740;
        public static final int gnb_bg = 2131099831;
        public static final int gnb_text = 2131099832;
        public static final int gnb_text_on = 2131099833;
        public static final int header_text = 2131099834;
        public static final int icon_background_fill = 2131099855;
        public static final int item_background_fill = 2131099856;
        public static final int item_description_text = 2131099857;
        public static final int item_title_text = 2131099858;
        public static final int remain_count_default_text = 2131100017;
        public static final int remain_count_disabled_text = 2131100018;
        public static final int remain_count_text = 2131100019;
        public static final int shop_list_layout_background = 2131100026;
        public static final int toast_backgroud = 2131100035;
        public static final int toast_line = 2131100036;

        private color() {
        }
    }

    public static final class dimen {
        public static final int button_ad_corners = 2131165323;
        public static final int button_ad_stroke = 2131165324;
        public static final int button_ad_style_text_size = 2131165325;
        public static final int button_buy_corners = 2131165326;
        public static final int button_buy_height = 2131165327;
        public static final int button_buy_margin_end = 2131165328;
        public static final int button_buy_stroke = 2131165329;
        public static final int button_buy_style_text_size = 2131165330;
        public static final int button_buy_width = 2131165331;
        public static final int gnb_layout_weight = 2131165418;
        public static final int gnb_on_text_size = 2131165419;
        public static final int gnb_padding_bottom = 2131165420;
        public static final int gnb_text_size = 2131165421;
        public static final int header_padding_bottom = 2131165422;
        public static final int header_padding_left = 2131165423;
        public static final int header_padding_top = 2131165424;
        public static final int header_text_size = 2131165425;
        public static final int item_background_corners_radius = 2131165475;
        public static final int item_background_stroke = 2131165476;
        public static final int item_description_text_size = 2131165477;
        public static final int item_icon_padding = 2131165478;
        public static final int item_layout_inner_padding = 2131165479;
        public static final int item_layout_margin_bottom = 2131165480;
        public static final int item_layout_margin_left = 2131165481;
        public static final int item_layout_margin_right = 2131165482;
        public static final int item_layout_margin_top = 2131165483;
        public static final int item_title_size = 2131165484;
        public static final int remain_style_text_size = 2131165717;
        public static final int shop_error_textview_padding = 2131165718;
        public static final int shop_layout_margin_bottom = 2131165719;
        public static final int shop_layout_margin_left = 2131165720;
        public static final int shop_layout_margin_right = 2131165721;
        public static final int shop_layout_margin_top = 2131165722;
        public static final int shop_list_layout_padding_bottom = 2131165723;
        public static final int shop_list_layout_padding_left = 2131165724;
        public static final int shop_list_layout_padding_right = 2131165725;
        public static final int shop_list_layout_padding_top = 2131165726;
        public static final int shop_list_margin_top = 2131165727;
        public static final int strikethrough_stroke_width = 2131165728;
        public static final int toast_text_size = 2131165735;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int blue_button = 2131230987;
        public static final int btn_back = 2131230988;
        public static final int bubble = 2131231004;
        public static final int button_ad_shape_round = 2131231005;
        public static final int button_item_buy_shape_round = 2131231006;
        public static final int button_limit_item_buy_shape_round = 2131231008;
        public static final int dialog_round = 2131231059;
        public static final int green_button = 2131231067;
        public static final int ico_ad_free = 2131231101;
        public static final int ico_alert = 2131231102;
        public static final int ico_alert_on = 2131231103;
        public static final int ico_emblem_20off = 2131231104;
        public static final int ico_emblem_40off = 2131231105;
        public static final int ico_emblem_50off = 2131231106;
        public static final int ico_emblem_60off = 2131231107;
        public static final int ico_emblem_bg = 2131231108;
        public static final int ico_key = 2131231109;
        public static final int ico_key_top = 2131231110;
        public static final int ico_mail = 2131231111;
        public static final int ico_mail_on = 2131231112;
        public static final int icon_key_basic01 = 2131231114;
        public static final int icon_key_basic02 = 2131231115;
        public static final int icon_key_basic03 = 2131231116;
        public static final int icon_key_monthly = 2131231117;
        public static final int icon_shape_round = 2131231118;
        public static final int item_shape_round = 2131231119;
        public static final int menu01 = 2131231281;
        public static final int menu02 = 2131231282;
        public static final int menu03 = 2131231283;
        public static final int menu04_on = 2131231284;
        public static final int menu05 = 2131231285;
        public static final int purple_button = 2131231320;
        public static final int star1 = 2131231321;
        public static final int star10 = 2131231322;
        public static final int star11 = 2131231323;
        public static final int star12 = 2131231324;
        public static final int star2 = 2131231325;
        public static final int star3 = 2131231326;
        public static final int star4 = 2131231327;
        public static final int star5 = 2131231328;
        public static final int star6 = 2131231329;
        public static final int star7 = 2131231330;
        public static final int star8 = 2131231331;
        public static final int star9 = 2131231332;
        public static final int start_burst = 2131231333;
        public static final int strikethrough_foreground = 2131231334;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ad_description = 2131361873;
        public static final int ad_get_key_button = 2131361874;
        public static final int ad_ico_free = 2131361876;
        public static final int ad_item_icon = 2131361878;
        public static final int ad_remain_count = 2131361885;
        public static final int ad_title = 2131361886;
        public static final int custom_toast_image1 = 2131362060;
        public static final int custom_toast_image2 = 2131362061;
        public static final int custom_toast_image3 = 2131362062;
        public static final int custom_toast_layout = 2131362063;
        public static final int custom_toast_message = 2131362064;
        public static final int description = 2131362075;
        public static final int discount = 2131362089;
        public static final int error_textview = 2131362112;
        public static final int get_free_key_count = 2131362141;
        public static final int header = 2131362154;
        public static final int item_remain_count = 2131362221;
        public static final int linearLayout = 2131362238;
        public static final int linearLayout2 = 2131362239;
        public static final int menu_category_button = 2131362447;
        public static final int menu_favorites_button = 2131362449;
        public static final int menu_home_button = 2131362450;
        public static final int menu_more_button = 2131362451;
        public static final int menu_shop_button = 2131362455;
        public static final int shop_content_fragment = 2131362588;
        public static final int shop_list = 2131362589;
        public static final int shop_main_layout = 2131362590;
        public static final int sku_icon = 2131362602;
        public static final int starburst_animation = 2131362625;
        public static final int state_button = 2131362629;
        public static final int title = 2131362678;

        private id() {
        }
    }

    public static final class layout {
        public static final int ad_free_item = 2131558435;
        public static final int product_header = 2131558623;
        public static final int product_item = 2131558624;
        public static final int product_item_no_discount = 2131558625;
        public static final int product_limit_item = 2131558626;
        public static final int shop_activity_main = 2131558630;
        public static final int shop_list = 2131558631;
        public static final int toast_custom = 2131558648;

        private layout() {
        }
    }

    public static final class string {
        public static final int Error_title = 2131886085;
        public static final int MSG_BUY = 2131886087;
        public static final int ST_BUY = 2131886092;
        public static final int app_name = 2131886210;
        public static final int billingConsumeSuccess = 2131886224;
        public static final int billingPurchaseSuccess = 2131886225;
        public static final int billingVerifyFailed = 2131886226;
        public static final int billingVerifyFailed_4 = 2131886227;
        public static final int button_text_ad_get_key = 2131886231;
        public static final int button_text_ad_get_key_disabled = 2131886232;
        public static final int button_text_buy = 2131886233;
        public static final int button_text_buy_disabled = 2131886234;
        public static final int content_desc_ad_ico_free = 2131886284;
        public static final int content_desc_discount = 2131886285;
        public static final int content_desc_item_icon = 2131886286;
        public static final int content_desc_state_button = 2131886290;
        public static final int element_text = 2131886314;
        public static final int error_billing_default = 2131886319;
        public static final int error_billing_unavailable = 2131886320;
        public static final int error_no_skus = 2131886322;
        public static final int get_free_key_count = 2131886335;
        public static final int gnb_category = 2131886336;
        public static final int gnb_favorites = 2131886337;
        public static final int gnb_home = 2131886338;
        public static final int gnb_more = 2131886339;
        public static final int gnb_shop = 2131886340;
        public static final int header_inapp = 2131886345;
        public static final int header_subscriptions = 2131886346;
        public static final int processing_token_consumption = 2131886461;
        public static final int product_header_limit = 2131886462;
        public static final int product_header_single = 2131886463;
        public static final int product_item_desc1 = 2131886464;
        public static final int product_item_desc2 = 2131886465;
        public static final int product_item_desc3 = 2131886466;
        public static final int product_item_desc4 = 2131886467;
        public static final int product_item_title1 = 2131886468;
        public static final int product_item_title2 = 2131886469;
        public static final int product_item_title3 = 2131886470;
        public static final int product_item_title4 = 2131886471;
        public static final int request_item_payement = 2131886473;
        public static final int shop_item_purchase_failed = 2131886482;
        public static final int text_ad_description = 2131886488;
        public static final int text_ad_title = 2131886489;
        public static final int text_header = 2131886490;
        public static final int text_item_description = 2131886491;
        public static final int text_item_title = 2131886492;
        public static final int title_purchase_completed = 2131886497;

        private string() {
        }
    }

    public static final class style {
        public static final int button_ad_style = 2131952399;
        public static final int button_buy_style = 2131952400;
        public static final int button_gnb_style = 2131952401;
        public static final int button_gnb_style_on = 2131952402;
        public static final int text_remain_count_style = 2131952459;

        private style() {
        }
    }
}
