/*
 * Shows like-page reward tiers in a ListView built in code. onCreate loads once, and each load
 * sends a new like-data request. The first successful answer creates the adapter with the whole
 * page and an EventCallback whose refresh event calls load again; later answers only swap the tier
 * array into it.
 */
package com.alnelor.gamecenter.fbgift;

import android.os.Bundle;
import android.widget.ListView;

import com.alnelor.gamecenter.callback.EventCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.alnelor.gamecenter.fbgift.adapter.LikeGiftAdapter;
import com.alnelor.gamecenter.fbgift.bean.FacebookGiftAPITask;
import com.alnelor.gamecenter.fbgift.bean.FacebookGiftCallback;
import com.alnelor.gamecenter.fbgift.bean.LikeRespDataBean;
import com.alnelor.gamecenter.ui.HRGBaseActivity;
import com.alnelor.gamecenter.utils.JsonHelper;
import com.alnelor.gamecenter.utils.ToastUtil;

/**
 * The like-gift screen: the like page's reward tiers; a claimed tier loads the data again.
 */
public class FacebookGiftActivity extends HRGBaseActivity {
    private ListView listView;
    private LikeGiftAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        load();
    }

    private void load() {
        new FacebookGiftAPITask(this, new FacebookGiftCallback() {
            @Override
            public void success(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                // A server error code shows as a toast and leaves the list as it was.
                if (code != ErrorCode.SUCCESS) {
                    ToastUtil.showWithErrorCode(FacebookGiftActivity.this, code);
                    return;
                }
                LikeRespDataBean bean = JsonHelper.getData(result, LikeRespDataBean.class);
                // Only the first answer builds and sets the adapter; later answers hand it just
                // the new tier array.
                if (adapter == null) {
                    adapter = new LikeGiftAdapter(FacebookGiftActivity.this, bean, new EventCallback() {
                        @Override
                        public void onRefrshHelper(int position) {
                            // Each refresh sends a new request; nothing stops several from running
                            // at once.
                            load();
                        }
                    });
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(bean.getList());
                }
            }

            @Override
            public void fail(String result) {
                // A transport failure shows the plain FAIL message whatever the error text.
                ToastUtil.showWithErrorCode(FacebookGiftActivity.this, ErrorCode.FAIL);
            }
        });
    }
}
