/*
 * Checks the pay-record screen. Orders are put straight into the shared server for the quick-start
 * user, then the screen is opened from the account menu and its rows, footer and pull-to-refresh
 * are checked. Pages hold 20 rows; the footer loads the next page and hides when nothing is left.
 */
package com.syteza.MoE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alnelor.gamecenter.bean.HRGUser;
import com.alnelor.gamecenter.ui.HRGAccountMenuActivity;
import com.alnelor.gamecenter.ui.HRGPayRecordActivity;
import com.alnelor.gamecenter.utils.ResUtil;
import com.alnelor.gamecenter.views.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class PayRecordTest extends AppTestBase {
    private XListView list;

    /**
     * Orders are added under the server lock after quickStart, so they carry the new guest's uid;
     * ids run rec-0, rec-1 and so on.
     */
    private HRGPayRecordActivity openRecords(int orders) throws Exception {
        ArabSDK game = launchGame();
        HRGUser user = quickStart(game);
        synchronized (server) {
            for (int i = 0; i < orders; i++) {
                Map<String, Object> order = new HashMap<>();
                order.put("uid", user.getUid());
                order.put("orderId", "rec-" + i);
                order.put("productName", "60 Crystals");
                server.orders.add(order);
            }
        }
        game.SdkLogin();
        HRGAccountMenuActivity menu = next(game);
        click(menu, "hrg_menu_btn_records");
        HRGPayRecordActivity records = next(menu);
        list = (XListView) records.findViewById(ResUtil.getId(records, "lv_paycord_content"));
        return records;
    }

    /**
     * The list wraps its adapter with a header and a footer, so rows are counted on the wrapped
     * adapter.
     */
    private void waitForRows(final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows;
            }
        });
    }

    /**
     * The footer is the last position of the wrapping adapter.
     */
    private View footer() {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    @Test
    public void pagesOfTwentyLoadMoreAndRefresh() throws Exception {
        HRGPayRecordActivity records = openRecords(25);
        waitForRows(20);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, footer().getVisibility());
        // Position 0 is the header, so position 1 is the first order.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().toString().startsWith("rec-0"));

        // With 25 orders, the first page shows 20 and the footer loads the other 5; with none
        // left, the footer is gone.
        footer().performClick();
        waitForRows(25);
        assertEquals(View.GONE, footer().getVisibility());

        // Dragging down from y 10 to y 300 refreshes the list back to its first page of 20.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
        waitForRows(20);
        assertEquals(View.VISIBLE, footer().getVisibility());

        click(records, "iv_paycord_close");
        assertTrue(records.isFinishing());
    }

    @Test
    public void noOrdersToastsAndAFailureShowsTheError() throws Exception {
        HRGPayRecordActivity records = openRecords(1);
        waitForRows(1);
        synchronized (server) {
            // Emptying the server's orders makes the refresh return no rows.
            server.orders.clear();
        }
        records.refresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "No more data!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The list and its adapter must agree on the count after the empty refresh.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // With the server stopped, the refresh fails; the finally block restarts it so later tests
        // still have a server.
        server.stop();
        try {
            records.refresh();
            waitForToast("hrg_error_fail");
        } finally {
            server.restart();
        }
    }
}
