package com.solterio.tsumego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.dalvetra.libbilling.CBilling;
import com.dalvetra.libbilling.R;
import com.dalvetra.libbilling.inapp.BillingManager;
import com.dalvetra.libbilling.inapp.ItemConstants;
import com.dalvetra.libbilling.shop.ShopActivity;
import com.solterio.stubs.BillingServer;
import com.solterio.stubs.Host;
import com.solterio.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private Application app;
    private MainActivity main;
    /**
     * Installed in setUp after the game has started, writing into the BillingManager that
     * CBilling.shared() returns; tests that need products call connect before the shop queries
     * them.
     */
    private FakeBillingClient play;

    @Before
    public void setUp() throws Exception {
        app = Host.boot();
        main = Host.<MainActivity>startGame(Host.launcherIntent(null)).get();
        play = FakeBillingClient.install();
    }

    /**
     * Sends the Shop command with the given query and requires that the newest started intent
     * targets ShopActivity. It then launches the shop and settles pending work, so replies such as
     * the reward status and the product list have arrived before the caller checks the screen.
     */
    private ShopActivity openShop(String query) throws Exception {
        Host.navigate(main.mWebView, "solterio://Shop?" + query);
        Intent intent = Host.started.get(Host.started.size() - 1);
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        ShopActivity shop = Host.<ShopActivity>launch(intent).get();
        Host.settle();
        return shop;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that Robolectric records as the drawable's source, so icons are
     * compared by id and not by pixels.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Calls ProductDetails' JSON-string constructor by reflection. Every product gets
     * priceAmountMicros 1990000 in USD and differs only in id, title/name and formattedPrice;
     * formattedPrice is the price the rows show.
     */
    static ProductDetails product(String id, String title, String price) throws Exception {
        String json = "{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"" + title + "\",\"name\":\"" + title
                + "\",\"description\":\"\",\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,"
                + "\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"" + price + "\"}}";
        return ReflectionHelpers.callConstructor(ProductDetails.class, ReflectionHelpers.ClassParameter.from(String.class, json));
    }

    /**
     * Builds a Purchase in purchaseState 0 from its JSON and delivers it as an OK update, as
     * Play's purchase listener would; no billing flow has to have run first.
     */
    private void feedPurchase(String orderId, String token, String productId) throws Exception {
        Purchase purchase = new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.solterio.tsumego\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1797120000000,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}", "signature");
        CBilling.shared().GetBillingManager().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(purchase));
    }

    @Test
    public void theShopShowsKeysMailAndTheRewardStatus() throws Exception {
        // After log in and a key count of 7, the shop shows 7 keys, the lit mail icon for
        // cntMemo=3 and an enabled reward button at 0/5.
        Host.navigate(main.mWebView, "solterio://SuccessfulLogIn");
        Host.navigate(main.mWebView, "solterio://UpdateShopKeyCount?count=7");
        ShopActivity shop = openShop("cntMemo=3&buy_monthly=false");

        // The reward status is fetched with gadnum=1, gscode=12 and the device id as gkey.
        assertTrue(StubServers.requests.contains("GET https://api.server.example/client/mobile/adxtsumego/getStoreReward.php?gadnum=1&gscode=12&gkey="
                + Host.DEVICE_ID));
        assertEquals(app.getString(com.dalvetra.commonlibrary.R.string.button_purchase), text(shop, com.dalvetra.commonlibrary.R.id.txtTitleName));
        assertEquals("7", text(shop, com.dalvetra.commonlibrary.R.id.key_count_text_view));
        assertEquals(R.drawable.ico_mail_on, drawableOf(shop.findViewById(com.dalvetra.commonlibrary.R.id.postbox_button)));
        assertEquals("0/5", text(shop, R.id.ad_remain_count));
        Button reward = shop.findViewById(R.id.ad_get_key_button);
        assertTrue(reward.isEnabled());
        assertEquals(app.getString(R.string.button_text_ad_get_key), reward.getText().toString());
        assertFalse(Host.toasts.contains("상점을 이용할 수 없는 아이디가 없습니다."));
    }

    @Test
    public void aGuestIsToldAndTheShopStillOpens() throws Exception {
        // Without SuccessfulLogIn first, the guest toast appears but ShopActivity is still the
        // last activity started.
        openShop("cntMemo=0");
        assertTrue(Host.toasts.contains("상점을 이용할 수 없는 아이디가 없습니다."));
        assertEquals(ShopActivity.class.getName(), Host.started.get(Host.started.size() - 1).getComponent().getClassName());
    }

    @Test
    public void eachExitOfTheShopBecomesAMessageToThePage() throws Exception {
        // buttons and messages are parallel arrays: the button at index i must produce the page
        // message at index i.
        int[] buttons = {com.dalvetra.commonlibrary.R.id.btnBack, com.dalvetra.commonlibrary.R.id.postbox_button,
                com.dalvetra.commonlibrary.R.id.notice_button, R.id.menu_home_button, R.id.menu_category_button,
                R.id.menu_favorites_button, R.id.menu_more_button};
        String[] messages = {"'CMD_CLOSE_SHOP','CLOSE'", "'CMD_OPEN_POSTBOX',''", "'CMD_OPEN_NOTICE',''", "'CMD_POS_TODAY',''",
                "'CMD_POS_CATEGORY',''", "'CMD_POS_FAVORITES',''", "'CMD_POS_MORE',''"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button is pressed on a fresh shop. Pressing it must finish the shop, and
            // returning the shop's result to MainActivity through receiveResult must make
            // MainActivity send the matching command to the page.
            ShopActivity shop = openShop("cntMemo=0");
            Intent request = Host.started.get(Host.started.size() - 1);
            shop.findViewById(buttons[i]).performClick();
            assertTrue(shop.isFinishing());
            shadowOf(main).receiveResult(request, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
            assertEquals("javascript:G_VAR.MAIN_APP.OnRecvFromMobile(" + messages[i] + ")", Host.lastUrl());
        }
    }

    @Test
    public void withoutPlayBillingTheProductListShowsItsError() throws Exception {
        // Without connect, the fake answers setup with BILLING_UNAVAILABLE and isFeatureSupported
        // with SERVICE_DISCONNECTED. The latter code is the one the toast names, while the error
        // text view shows and the list gets no adapter.
        ShopActivity shop = openShop("cntMemo=0");
        assertEquals(View.VISIBLE, shop.findViewById(R.id.error_textview).getVisibility());
        assertTrue(Host.toasts.contains("Google Billing Client Error:" + BillingClient.BillingResponseCode.SERVICE_DISCONNECTED));
        assertNull(((RecyclerView) shop.findViewById(R.id.shop_list)).getAdapter());
    }

    @Test
    public void productRowsAndAPurchaseThatIsVerifiedAndConsumed() throws Exception {
        // Play's product details, in an order that BillingManager's sort and 1<->3 swap change.
        String[] ids = ItemConstants.IDS;
        // The ids also serve as titles, but the rows below show the app's own title and
        // description strings, so the given titles never appear.
        play.connect(List.of(product(ids[2], ids[2], "$2.99"), product(ids[0], ids[0], "$1.99"),
                product(ids[3], ids[3], "$4.99"), product(ids[1], ids[1], "$0.99")));
        Host.navigate(main.mWebView, "solterio://SuccessfulLogIn");
        Host.settle();
        ShopActivity shop = openShop("cntMemo=0&buy_monthly=false");
        BillingManager billing = CBilling.shared().GetBillingManager();
        RecyclerView list = shop.findViewById(R.id.shop_list);
        // A 320 by 2000 pixel measure and layout is tall enough for the RecyclerView to bind all
        // six rows, so getChildAt can reach each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);

        // Monthly, then products 3, 2 and 1, under their two headers.
        assertEquals(6, list.getChildCount());
        assertEquals(app.getString(R.string.product_header_limit), Host.texts(list.getChildAt(0)));
        // The monthly row shows its bought count, 0 of 1, before its price.
        assertEquals(app.getString(R.string.product_item_title1) + " | " + app.getString(R.string.product_item_desc1) +  " | 0/1 | $1.99",
                Host.texts(list.getChildAt(1)));
        assertEquals(app.getString(R.string.product_header_single), Host.texts(list.getChildAt(2)));
        assertEquals(app.getString(R.string.product_item_title4) + " | " + app.getString(R.string.product_item_desc4) +  " | $4.99",
                Host.texts(list.getChildAt(3)));
        // Product 3's row carries the 60-off emblem, and product 1's row at the end has no
        // discount drawable.
        assertEquals(R.drawable.ico_emblem_60off, drawableOf(list.getChildAt(3).findViewById(R.id.discount)));
        assertEquals(app.getString(R.string.product_item_title3) + " | " + app.getString(R.string.product_item_desc3) +  " | $2.99",
                Host.texts(list.getChildAt(4)));
        assertEquals(app.getString(R.string.product_item_title2) + " | " + app.getString(R.string.product_item_desc2) +  " | $0.99",
                Host.texts(list.getChildAt(5)));
        assertNull(((ImageView) list.getChildAt(5).findViewById(R.id.discount)).getDrawable());

        // Buying from the monthly row launches a flow for ids[0] and makes the shop the manager's
        // receiver for the outcome.
        list.getChildAt(1).findViewById(R.id.state_button).performClick();
        assertEquals(List.of(ids[0]), play.launched);
        assertSame(shop, billing.getReceiver());
        // The stub server learns that the token was sold before the purchase arrives, so
        // verification of it succeeds.
        BillingServer.sold("token-shop-1001", ids[0]);
        feedPurchase("GPA.3301-1001", "token-shop-1001", ids[0]);
        Host.poll();
        // The waiting dialog shows while verification runs.
        assertEquals(app.getString(com.dalvetra.commonlibrary.R.string.SYSTEM_APP_WAITTING), Host.dialogs.get(Host.dialogs.size() - 1));
        // Waits up to 20000 ms for the consume success toast; by then the verify request has been
        // sent.
        Host.waitFor(() -> Host.toasts.contains(app.getString(R.string.billingConsumeSuccess)), 20000);
        String verify = StubServers.requests.stream().filter(r -> r.contains("inappVerify_app.php")).findFirst().get();
        // The verify request must carry the package, product and token, the device id as user_id,
        // and scode 12.
        for (String field : new String[] {"packageName=com.solterio.tsumego", "productId=" + ids[0],
                "purchaseToken=token-shop-1001", "user_id=" + Host.DEVICE_ID, "scode=12"}) {
            assertTrue(verify, verify.contains(field));
        }
        // Consumption is reported through a work request notification.
        assertTrue(Host.events.contains("[notification] WorkRequest Starting | " + app.getString(R.string.processing_token_consumption)));
        // Afterwards the page gets CMD_CNT_MEMO true, a completion dialog with OK is shown, and
        // the monthly row's button turns disabled at 1/1.
        assertEquals("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('CMD_CNT_MEMO','true')", Host.lastUrl());
        assertTrue(Host.dialogs.contains(app.getString(R.string.title_purchase_completed) + " | " + app.getString(R.string.billingPurchaseSuccess) + " | OK"));
        Button monthly = list.getChildAt(1).findViewById(R.id.state_button);
        assertFalse(monthly.isEnabled());
        assertEquals(app.getString(R.string.button_text_buy_disabled), monthly.getText().toString());
        assertEquals("1/1", ((TextView) list.getChildAt(1).findViewById(R.id.item_remain_count)).getText().toString());
    }

    @Test
    public void aPurchaseThatArrivesWithNoShopOpenIsVerifiedAndConsumed() throws Exception {
        // With an empty product list and no shop open, a delivered purchase still gets verified
        // and consumed.
        play.connect(List.of());
        Host.navigate(main.mWebView, "solterio://SuccessfulLogIn");
        Host.settle();
        BillingServer.sold("token-late-3001", ItemConstants.IDS[1]);
        feedPurchase("GPA.3301-3001", "token-late-3001", ItemConstants.IDS[1]);
        Host.waitFor(() -> Host.toasts.contains(app.getString(R.string.billingConsumeSuccess)), 20000);
    }

    @Test
    public void aShopRecreatedByARotationTakesAPurchase() throws Exception {
        play.connect(List.of());
        Host.navigate(main.mWebView, "solterio://SuccessfulLogIn");
        Host.navigate(main.mWebView, "solterio://Shop?cntMemo=0");
        // recreate() rebuilds the shop as a rotation would; the purchase starts from the new
        // instance, and the completion dialog must still appear for it.
        ShopActivity shop = Host.<ShopActivity>launch(Host.started.get(Host.started.size() - 1)).recreate().get();
        Host.settle();
        CBilling.shared().GetBillingManager().purchaseProduct(product(ItemConstants.IDS[1], "10 keys", "$0.99"), shop);
        BillingServer.sold("token-turn-4001", ItemConstants.IDS[1]);
        feedPurchase("GPA.3301-4001", "token-turn-4001", ItemConstants.IDS[1]);
        Host.waitFor(() -> Host.dialogs.contains(app.getString(R.string.title_purchase_completed) + " | " + app.getString(R.string.billingPurchaseSuccess) + " | OK"), 20000);
    }

    @Test
    public void verificationFailuresAreTold() throws Exception {
        Host.navigate(main.mWebView, "solterio://SuccessfulLogIn");
        ShopActivity shop = openShop("cntMemo=0");
        CBilling.shared().GetBillingManager().purchaseProduct(product(ItemConstants.IDS[1], "10 keys", "$0.99"), shop);
        String failed = app.getString(R.string.billingVerifyFailed);

        // A token that the billing server was not told was sold is refused.
        feedPurchase("GPA.3301-2001", "token-shop-2001", ItemConstants.IDS[1]);
        Host.waitFor(() -> Host.toasts.contains("Consume:" + failed), 20000);

        // The reply has a lowercase result key, so reading Result fails and the JSON error text
        // follows the prefix.
        StubServers.route("/inapp/inappVerify_app.php", form -> "{\"result\":0}");
        feedPurchase("GPA.3301-2002", "token-shop-2002", ItemConstants.IDS[1]);
        Host.waitFor(() -> Host.toasts.contains("Consume exception:" + failed + " e:No value for Result"), 20000);

        // A route that throws leaves verification with no reply, which is told with the 'Verify:'
        // prefix.
        StubServers.route("/inapp/inappVerify_app.php", form -> {
            throw new IllegalStateException("down");
        });
        feedPurchase("GPA.3301-2003", "token-shop-2003", ItemConstants.IDS[1]);
        Host.waitFor(() -> Host.toasts.contains("Verify:" + failed), 20000);
    }

    @Test
    public void keyCountAndMemosFromThePageReachAnOpenShop() throws Exception {
        ShopActivity shop = openShop("cntMemo=0");
        ImageButton mail = shop.findViewById(com.dalvetra.commonlibrary.R.id.postbox_button);
        // With cntMemo=0 the mail icon is unlit.
        assertEquals(R.drawable.ico_mail, drawableOf(mail));
        // Counts the page sends while the shop is open update its key text, and a memo count of 2
        // lights the mail icon.
        Host.navigate(main.mWebView, "solterio://UpdateShopKeyCount?count=12");
        Host.navigate(main.mWebView, "solterio://UpdateCntMemo?count=2");
        assertEquals("12", text(shop, com.dalvetra.commonlibrary.R.id.key_count_text_view));
        assertEquals(R.drawable.ico_mail_on, drawableOf(mail));
    }

    @Test
    public void withoutARewardStatusReplyTheRewardButtonStaysOff() throws Exception {
        // When getStoreReward.php fails, the shop has no reward status, so the reward button stays
        // disabled and shows its disabled text.
        StubServers.route("/client/mobile/adxtsumego/getStoreReward.php", form -> {
            throw new IllegalStateException("down");
        });
        ShopActivity offline = openShop("cntMemo=0");
        Button button = offline.findViewById(R.id.ad_get_key_button);
        assertFalse(button.isEnabled());
        assertEquals(app.getString(R.string.button_text_ad_get_key_disabled), button.getText().toString());
    }
}
