/*
 * Adds plain-text header and footer hints to a ListView: a pull of over 100 pixels from the top,
 * judged between finger down and finger up, calls onRefresh, and a tap on the visible footer calls
 * onLoadMore. Each trigger shows a loading text that stays until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.alnelor.gamecenter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelor.gamecenter.utils.ResUtil;

/**
 * A ListView that refreshes when it is pulled down past its top, and loads more from a footer at
 * its end while pull-load is enabled.
 */
public class XListView extends ListView {
    /**
     * How far, in pixels, the list must be pulled down from its top to refresh.
     */
    private static final int PULL_DISTANCE = 100;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private final TextView mHeader;
    private final TextView mFooter;
    private float mDownY;
    /**
     * Appended after the normal header hint; empty until setRefreshTime is called.
     */
    private String mRefreshTime = "";

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = newHint(context);
        mFooter = newHint(context);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap changes nothing.
                if (mListener != null) {
                    mFooter.setText(ResUtil.getString(getContext(), "hrg_xlistview_loading"));
                    mListener.onLoadMore();
                }
            }
        });
        // The header sits at adapter position 0, so a first visible position of 0 means the list
        // is at its top; false keeps both hints unselectable.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        stopRefresh();
        stopLoadMore();
        // The footer starts hidden, so load-more is off until enabled.
        setPullLoadEnable(false);
    }

    private static TextView newHint(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, 24, 0, 24);
        return hint;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mHeader.setText(ResUtil.getString(getContext(), "hrg_xlistview_header_hint_normal") + " " + mRefreshTime);
    }

    public void stopLoadMore() {
        mFooter.setText(ResUtil.getString(getContext(), "hrg_xlistview_footer_hint_normal"));
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        stopRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && getFirstVisiblePosition() == 0
                && ev.getRawY() - mDownY > PULL_DISTANCE && mListener != null) {
            mHeader.setText(ResUtil.getString(getContext(), "hrg_xlistview_loading"));
            mListener.onRefresh();
        }
        // The event always goes on to ListView, so normal scrolling still works.
        return super.onTouchEvent(ev);
    }
}
