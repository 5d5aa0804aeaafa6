/*
 * Shows the user's purchase history in a paged XListView with pull-to-refresh. refresh and
 * loadMore each wait one second, then call getData, which requests page pageNum of pageSize rows
 * from PurchaseBehavior.getOrderList and appends them to mDataArray, the list the adapter shows.
 * refresh resets pageNum to 1. pageNum advances only when the reported count reaches pageSize,
 * which also keeps load-more enabled.
 */
package com.alnelor.gamecenter.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alnelor.gamecenter.bean.OrderRecordBean;
import com.alnelor.gamecenter.bean.OrderRecordItemBean;
import com.alnelor.gamecenter.bean.PayRecordAdapter;
import com.alnelor.gamecenter.behavior.PurchaseBehavior;
import com.alnelor.gamecenter.callback.DataCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.alnelor.gamecenter.utils.ResUtil;
import com.alnelor.gamecenter.utils.SnackbarUtil;
import com.alnelor.gamecenter.utils.ToastUtil;
import com.alnelor.gamecenter.views.XListView;

import java.util.ArrayList;
import java.util.List;

public class HRGPayRecordActivity extends HRGBaseActivity {

    private XListView lvPayCordContent;

    private PayRecordAdapter adapter;
    private int pageNum;
    /**
     * A reported count below this value is read as the last page.
     */
    private static final int pageSize = 20;
    private List<OrderRecordItemBean> mDataArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "hrg_activity_pay_record"));

        initView();

        refresh();
    }

    private void initView() {
        ImageView imgClose = (ImageView) findViewById(ResUtil.getId(this, "iv_paycord_close"));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDataArray = new ArrayList<>();
        adapter = new PayRecordAdapter(this, mDataArray);
        lvPayCordContent = (XListView) findViewById(ResUtil.getId(this, "lv_paycord_content"));
        lvPayCordContent.setAdapter(adapter);
        // Stays hidden until the first successful response makes it visible through updataUI.
        lvPayCordContent.setVisibility(View.INVISIBLE);
        lvPayCordContent.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });


    }

    private void getData() {
        PurchaseBehavior.getOrderList(pageNum, pageSize, new DataCallback() {
            @Override
            public void onResult(ErrorCode errorCode, Object object) {
                if (errorCode == ErrorCode.SUCCESS) {
                    OrderRecordBean orderRecordBean = (OrderRecordBean) object;
                    int maxCount = orderRecordBean.getCount();
                    // With a count of 0 nothing is appended; with 12, rows are appended and
                    // load-more is turned off; with 20, rows are appended, pageNum goes from 1 to
                    // 2 and load-more stays on.
                    if (maxCount == 0) {
                        ToastUtil.showWithMsg("No more data!");
                    } else if (maxCount < pageSize) {
                        mDataArray.addAll(orderRecordBean.getRows());
                        updataUI(false);
                    } else {
                        mDataArray.addAll(orderRecordBean.getRows());
                        pageNum++;
                        updataUI(true);
                    }
                } else {
                    SnackbarUtil.showErrorCode(HRGPayRecordActivity.this, errorCode);
                }
            }
        });
    }

    private void updataUI(boolean HasNext) {
        lvPayCordContent.setVisibility(View.VISIBLE);
        // Turns the footer's pull-to-load on or off according to whether getData expects another
        // page.
        lvPayCordContent.setPullLoadEnable(HasNext);
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        // new Handler() binds to the calling thread's looper; here that is the main thread, from
        // onCreate or the list's listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Old rows are cleared and the adapter notified before the reload, so a full
                // refresh never mixes old and new pages.
                mDataArray.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getData();
                // Runs as soon as the request is issued, so the refresh indicator stops without
                // waiting for the callback.
                onLoad();
            }
        }, 1000);
    }

    public void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageNum is left unchanged here; it points at the page the last full response
                // moved it to.
                getData();
                onLoad();
            }
        }, 1000);
    }

    private void onLoad() {
        lvPayCordContent.stopRefresh();
        lvPayCordContent.stopLoadMore();
        lvPayCordContent.setRefreshTime(ResUtil.getString(this, "hrg_xlistview_header_right_now"));
    }

}
