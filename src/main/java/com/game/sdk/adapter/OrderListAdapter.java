/*
 * Lists Order records with the game, the amount in yuan, the order id, the time, and the pay type
 * followed by a status label. Rows come from the caller's list, which is held by reference.
 */
package com.game.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.Order;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.util.List;

/**
 * 充值记录/消费记录
 */
public class OrderListAdapter extends BaseAdapter {
    private static final String TAG = "-----OrderListAdapter-----" ;
    private Context context;
    private List<Order> orders;

    public OrderListAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so each of the five texts is set again on every call.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdentifier(context, "layout", "yxf_item_order"), null);
        }
        // Any status other than "1" or "2", including null, reads 未支付; e.g. paytype "alipay" with
        // status "2" shows "alipay 支付失败". The amount gets 元 appended, so 30 shows "30元", and
        // create_time is formatted as yyyy-MM-dd HH:mm.
        Order order = orders.get(position);
        // status as the record query sends it: 0 未支付, 1 支付成功, 2 支付失败
        String status = "1".equals(order.status) ? "支付成功" : "2".equals(order.status) ? "支付失败" : "未支付";
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "order_game"))).setText(order.game);
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "order_amount"))).setText(order.amount + "元");
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "order_id"))).setText("订单号: " + order.orderid);
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "order_time"))).setText(Util.date(order.create_time, "yyyy-MM-dd HH:mm"));
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "order_status"))).setText(order.paytype + " " + status);
        return convertView;
    }
}
