/*
 * Adapts a list of order rows to a ListView using the platform's two-line item layout.
 */
package com.alnelor.gamecenter.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the pay records' list, the caller's own list, so that what it adds shows after
 * notifyDataSetChanged.
 */
public class PayRecordAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<OrderRecordItemBean> list;

    public PayRecordAdapter(Context context, List<OrderRecordItemBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; only a new row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // First line: order id and product name separated by two spaces, for example "A1  Gems".
        // The second line joins amount, time and state the same way.
        OrderRecordItemBean item = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getOrderId() + "  " + item.getProductName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getAmount() + "  " + item.getTime() + "  " + item.getState());
        return convertView;
    }
}
