/*
 * End-to-end Robolectric tests of the checkout against PayServer, which runs as a separate JDK
 * process for the whole class. Each test opens a fresh checkout through QYTXApi.pay as a game
 * would and waits for the channel list the real network thread brings back. It then taps channels,
 * dialogs and buttons and checks the started intents, dialog texts, toasts and the outcome strings
 * the game listener collects. Helpers find views by resource name, so those ids must exist in the
 * app.
 */
package com.pellaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pellaro.common.QYTXApi;
import com.pellaro.config.SdkConfig;
import com.pellaro.model.PayChannel;
import com.pellaro.model.PayResp;
import com.pellaro.model.PaymentInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Must match PayServer's default port; the pay requests reach it only if the app's
     * qytx_pay_server resource names this address.
     */
    private static final String SERVER = "http://127.0.0.1:8765/";
    private static Process server;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list, filled in the
     * order outcomes arrive.
     */
    private final List<String> outcomes = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs PayServer as a single-file source program, so the working directory must be the
        // project root for the relative path to resolve.
        server = new ProcessBuilder("java", "stubs/PayServer.java").start();
        // read() blocks until that first byte arrives, so no test posts before the port is open.
        server.getInputStream().read(); // it prints once it listens
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * Sets the player and clears payRecords so orders from an earlier checkout don't affect result
     * checks, follows the game's path into the checkout, then waits until the channels answer has
     * filled payList.
     */
    private QytxPaymentActivity open(String amount) throws Exception {
        SdkConfig.userId = "player1";
        SdkConfig.payRecords.clear();
        PaymentInfo info = new PaymentInfo();
        info.setAmount(amount);
        info.setBillno("B1");
        info.setAppid("game1");
        Activity game = Robolectric.setupActivity(Activity.class);
        QYTXApi.pay(game, info, resp -> outcomes.add(resp.getResult()));
        // pay only records the started intent on the game, so the checkout is built from it and
        // taken through create, start and resume.
        QytxPaymentActivity checkout = Robolectric.buildActivity(QytxPaymentActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor(() -> checkout.payList.size() > 0);
        return checkout;
    }

    /**
     * Polls with real 20 ms sleeps so the network thread can progress, idling the main looper each
     * round so that handler messages run; fails after 10 s.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (long deadline = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int id(String name) {
        return SdkConfig.getResId(RuntimeEnvironment.getApplication(), name, "id");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Looks the view up in the newest dialog, the one the checkout showed last.
     */
    private static View dialog(String name) {
        return ShadowDialog.getLatestDialog().findViewById(id(name));
    }

    /**
     * Taps the grid cell whose channel has the given type, then waits until the checkout starts an
     * activity, shows a new dialog or finishes, and returns the started intent or null. A type
     * missing from payList taps nothing, so the wait times out.
     */
    private static Intent pay(QytxPaymentActivity checkout, String type) throws Exception {
        // Captured before the tap so that a dialog shown in reaction can be told from an earlier
        // one.
        Dialog shown = ShadowDialog.getLatestDialog();
        for (int i = 0; i < checkout.payList.size(); i++) {
            if (((PayChannel) checkout.payList.get(i)).getType().equals(type)) {
                ((GridView) checkout.findViewById(id("cardgrid"))).performItemClick(null, i, 0);
            }
        }
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != shown || checkout.isFinishing());
        return shadowOf(checkout).getNextStartedActivity();
    }

    @Test
    public void checkoutShowsTheServersChannelsAndLabels() throws Exception {
        QytxPaymentActivity checkout = open("6");
        GridView grid = checkout.findViewById(id("cardgrid"));
        // PayServer lists five channels with alipay first, so cell 0 must show the first channel's
        // name.
        assertEquals(5, grid.getCount());
        assertEquals("支付宝", text(grid.getAdapter().getView(0, null, grid).findViewById(id("payname"))));
        assertEquals("6", text(checkout.findViewById(id("tvamount"))));
        assertEquals("客服QQ：800012345", text(checkout.findViewById(id("tvqq"))));
        assertEquals("player1", text(checkout.findViewById(id("usernametv"))));
        // PayServer reports a balance of "0", and with it the btptb button is expected to stay
        // hidden.
        assertEquals("0", text(checkout.findViewById(id("qyflatpaymoney"))));
        assertEquals(View.GONE, checkout.findViewById(id("btptb")).getVisibility());
    }

    @Test
    public void payPagesOpenForAlipayWechatAndCards() throws Exception {
        // For alipay, PayServer answers what 8 with a page address, which the checkout opens in
        // QytxPaywebActivity through the "url" extra; the order id is billNo B1, a dash and a
        // nanosecond stamp.
        Intent page = pay(open("6"), "alipay");
        assertEquals(QytxPaywebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(SERVER + "page?order=B1-"));

        QytxPaymentActivity checkout = open("6");
        // For wechat, the answer is what 9 with the page address as msg; the checkout opens it as
        // intent data and finishes.
        assertTrue(pay(checkout, "wechat").getDataString().startsWith(SERVER + "page?order=B1-"));
        assertTrue(checkout.isFinishing());

        // For union the answer is what 21, and the expected report URL carries the money, the md5
        // of order id + amount + uid + spid, the uid, the order id and the spid, e.g. mz=6 and
        // spid=game1 from open.
        assertTrue(pay(open("6"), "union").getStringExtra("url").matches(
                "http://127.0.0.1:8765/report\\?mz=6&md5=[0-9a-f]{32}&uid=player1&oid=B1-\\d+&spid=game1"));
    }

    @Test
    public void platformCoinsShowTheMessageOrOpenTheRechargeUrl() throws Exception {
        // PayServer starts without a recharge address, so platform gets its what 9 balance message
        // shown in the result dialog and nothing starts.
        assertNull(pay(open("6"), "platform"));
        assertEquals("平台币余额不足", text(dialog("qytx_result_msg")));

        QytxPaymentActivity checkout = open("6");
        // Set after open because every channels answer overwrites rechargeUrl; with an address,
        // the checkout opens it instead and the game gets "close".
        SdkConfig.rechargeUrl = SERVER + "recharge";
        assertEquals(SdkConfig.rechargeUrl, pay(checkout, "platform").getDataString());
        assertEquals(List.of("close"), outcomes);
    }

    @Test
    public void badAmountUnknownTypeAndNoServerEndAsTheHandlerSays() throws Exception {
        // Amount 0 fails PayServer's positive-number check, so the answer is what 18 and its
        // message appears in the dialog.
        pay(open("0"), "alipay");
        assertEquals("金额无效: 0", text(dialog("qytx_result_msg")));

        QytxPaymentActivity checkout = open("6");
        // A type the grid lacks, submitted directly, gets what 7 from PayServer, which is expected
        // to toast the message, finish and report "close".
        checkout.submitPayWithCheck("9", "bitcoin");
        waitFor(checkout::isFinishing);
        assertEquals("不支持的支付方式: bitcoin", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("close"), outcomes);

        checkout = open("6");
        // Kills PayServer and waits for its exit so the next request cannot connect and PayManager
        // sends its own what 7; the finally block restarts it for the tests that follow.
        server.destroy();
        server.waitFor();
        try {
            pay(checkout, "alipay");
            assertEquals("支付服务器无响应", ShadowToast.getTextOfLatestToast());
            assertTrue(checkout.isFinishing());
        } finally {
            startServer();
        }
    }

    @Test
    public void resultDialogChoiceReachesTheGame() throws Exception {
        QytxPaymentActivity checkout = open("6");
        Intent page = pay(checkout, "alipay");
        // Robolectric does not deliver activity results by itself, so the web page's result after
        // the back press is handed to the checkout through receiveResult, with the original intent
        // as the request.
        QytxPaywebActivity web = Robolectric.buildActivity(QytxPaywebActivity.class, page).setup().get();
        web.onBackPressed();
        shadowOf(checkout).receiveResult(page, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        // The text of the "result" extra becomes the dialog's message.
        assertEquals("请确认支付结果", text(dialog("qytx_result_msg")));
        dialog("qytx_paid").performClick();
        assertTrue(checkout.isFinishing());

        // open clears payRecords, so paid is tapped with no order recorded; the expected outcomes
        // show paid with a record reporting "success", paid without one reporting "ptb", and
        // failed reporting "failed".
        open("6").showResultDialog("?"); // no pay record
        dialog("qytx_paid").performClick();
        open("6").showResultDialog("?");
        dialog("qytx_failed").performClick();
        // Outcomes can arrive through QYTXApi's main-looper handler, so the looper is idled before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success", "ptb", "failed"), outcomes);
    }

    @Test
    public void backArrowCancelsAndBackKeyCloses() throws Exception {
        QytxPaymentActivity checkout = open("6");
        // The back arrow is expected to report PayResp.CANCEL and the back key "close", and both
        // finish the checkout.
        checkout.findViewById(id("qy_backiv")).performClick();
        assertTrue(checkout.isFinishing());
        open("6").onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(PayResp.CANCEL, "close"), outcomes);
    }

    @Test
    public void contactButtonOpensTheContactPageWhenThereIsOne() throws Exception {
        QytxPaymentActivity checkout = open("6");
        checkout.findViewById(id("qy_lxkf")).performClick();
        Intent contact = shadowOf(checkout).getNextStartedActivity();
        assertEquals(QytxKefuWebviewActitity.class.getName(), contact.getComponent().getClassName());
        assertEquals(SERVER + "contact", contact.getStringExtra("url"));

        // With an empty contact url, the same button must start nothing.
        SdkConfig.serviceContact.put("url", "");
        checkout.findViewById(id("qy_lxkf")).performClick();
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void platformCoinButtonLoadsTheChannelsAgain() throws Exception {
        QytxPaymentActivity checkout = open("6");
        // Holds the old list reference, since the reload is detected by payList being replaced
        // rather than refilled.
        List shown = checkout.payList;
        checkout.findViewById(id("btptb")).performClick();
        waitFor(() -> checkout.payList != shown);
        assertEquals(5, checkout.payList.size());
    }
}
