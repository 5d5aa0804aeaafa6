/*
 * Checks the payment calls the game makes through ArabSDK against the shared server. These cover
 * entering the game, ordering goods paid or unpaid, and reporting paid orders to the server. They
 * also cover the local transaction store, which keeps a paid order until the server has it.
 * order() reads the server's orders, and waitForOrder waits until an order has arrived and no
 * transaction is left locally. Two tests stop the server to check what survives a failed report,
 * restarting it in finally blocks.
 */
package com.syteza.MoE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnelor.gamecenter.bean.OrderInfo;
import com.alnelor.gamecenter.behavior.PurchaseBehavior;
import com.alnelor.gamecenter.callback.EventCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.alnelor.gamecenter.transaction.TransactionDBHelper;
import com.alnelor.gamecenter.transaction.TransactionHelper;
import com.alnelor.gamecenter.transaction.TransactionScanner;
import com.alnelor.gamecenter.utils.ProductUtil;
import com.android.vending.billing.BillingService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

public class PayTest extends AppTestBase {
    /**
     * Reads the orders under the server lock; returns null when no order has that id.
     */
    private static Map<String, Object> order(String orderId) {
        synchronized (server) {
            for (Map<String, Object> order : server.orders) {
                if (order.get("orderId").equals(orderId)) {
                    return order;
                }
            }
        }
        return null;
    }

    private static void waitForOrder(final String orderId) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An order counts as done only once the server has it and the local transaction
                // table is empty.
                return order(orderId) != null
                        && new TransactionDBHelper(RuntimeEnvironment.getApplication()).getAllTransactions().isEmpty();
            }
        });
    }

    /**
     * Joins every message logged under the tag, one per line.
     */
    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void enterGameReportsRoleAndServer() throws Exception {
        ArabSDK game = launchGame();
        quickStart(game);
        game.SdkEnterGame("s9", "r7", "Rana");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (server) {
                    // Only the last enter record is checked, since the shared server keeps those
                    // of earlier tests.
                    return !server.enters.isEmpty() && "s9".equals(server.enters.get(server.enters.size() - 1).get("server_id"));
                }
            }
        });
        Map<String, String> enter = server.enters.get(server.enters.size() - 1);
        assertEquals("r7", enter.get("role_id"));
    }

    @Test
    public void anUnknownGoodsIdOrdersNothingAndUnpaidFails() throws Exception {
        ArabSDK game = launchGame();
        quickStart(game);
        // Goods id 999 is rejected at once with a toast, and Unity gets no order result.
        game.SdkOrderGoods("o-unknown", 0.99, "999", 0, "x", "r1");
        assertEquals("Payment Exception", ShadowToast.getTextOfLatestToast());
        assertFalse(unity().toString().contains("OnSdkOrderResult"));

        // Billing is unpaid after resetSingletons, so this order fails with code -1 and never
        // reaches the server.
        game.SdkOrderGoods("o-unpaid", 4.99, "175002", 2, "300", "r1");
        String reply = waitForUnity("OnSdkOrderResult");
        assertTrue(reply, reply.contains("\"code\":-1") && reply.contains("o-unpaid") && reply.contains("pay failed."));
        assertEquals(null, order("o-unpaid"));
    }

    @Test
    public void aPaidOrderIsReportedTrackedAndDropped() throws Exception {
        ArabSDK game = launchGame();
        quickStart(game);
        // Entering the game first makes the reported order carry server s1.
        game.SdkEnterGame("s1", "r1", "Rana");
        BillingService.setPaysForTest(true);
        game.SdkOrderGoods("o-paid", 4.99, "175002", 2, "300", "r1");
        String reply = waitForUnity("OnSdkOrderResult");
        assertTrue(reply, reply.contains("\"code\":0") && reply.contains("o-paid") && reply.contains("pay success."));
        // The order must also have left the local transaction store, not just reached the server.
        waitForOrder("o-paid");
        assertEquals("4", order("o-paid").get("orderStatus"));
        assertEquals("s1", order("o-paid").get("serverId"));

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return logs("FacebookAppEvents").contains("purchase 4.99 USD");
            }
        });
        // By now ProductUtil has product data, and AppsFlyer logs the product's name as the
        // content id.
        assertTrue(ProductUtil.getInstance().isExist());
        assertTrue(logs("AppsFlyer"), logs("AppsFlyer").contains("af_content_id=300 Crystals"));

        // The anonymous callback can only write through a final variable, so a two-slot array
        // holds the code and the data it receives.
        final Object[] state = new Object[2];
        PurchaseBehavior.getPayState("s1", "r1", "o-paid", new EventCallback() {
            @Override
            public void onGetPayStateVail(ErrorCode code, String data) {
                state[0] = code;
                state[1] = data;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return state[0] != null;
            }
        });
        assertEquals(ErrorCode.SUCCESS, state[0]);
        assertTrue(((String) state[1]).contains("\"order_status\":\"4\""));
    }

    @Test
    public void aTransactionTheServerHasNotTakenStaysAcrossARestart() throws Exception {
        ArabSDK game = launchGame();
        quickStart(game);
        // The server is down while paying, yet Unity still gets code 0; the sleep gives background
        // work half a second while the server is still down.
        server.stop();
        try {
            BillingService.setPaysForTest(true);
            game.SdkOrderGoods("o-pending", 0.99, "175001", 1, "60", "r1");
            assertTrue(waitForUnity("OnSdkOrderResult").contains("\"code\":0"));
            Thread.sleep(500);
        } finally {
            server.restart();
        }
        // A new TransactionHelper reads the same database, so the pending transaction is still
        // there, as after an app restart.
        TransactionHelper restarted = new TransactionHelper(RuntimeEnvironment.getApplication());
        assertEquals("o-pending", restarted.take().get(0).getOrderId());
        // The scanner, run on its own thread, reports the transaction now that the server is back.
        new Thread(new TransactionScanner(restarted)).start();
        waitForOrder("o-pending");
    }

    @Test
    public void aDirectReportRetriesThreeTimesThenGivesUp() throws Exception {
        ArabSDK game = launchGame();
        quickStart(game);
        server.stop();
        try {
            // The call returns only after its retries, since the log below is read with no wait.
            PurchaseBehavior.reportPayResult(new OrderInfo("s1", "r1", "crystal60", "o-direct", "s1", "GPA.1"), "{}", "sig", 0);
        } finally {
            server.restart();
        }
        String log = logs("HRGPurchaseBehavior");
        // Three retries are logged, then the report is abandoned; a fourth must never appear.
        assertTrue(log, log.contains("Retry time:3") && log.contains("Retry failed, abort report."));
        assertFalse(log.contains("Retry time:4"));
    }
}
