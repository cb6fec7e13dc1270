/*
 * Lists Proclamation items by title and by creation date, formatted yyyy-MM-dd through Util.date.
 */
package com.game.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.Proclamation;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.util.List;

/**
 * 公告列表
 */
public class NoticeAdapter extends BaseAdapter {
    private static final String TAG = "-----NoticeAdapter-----" ;
    private Context context;
    /**
     * Held by reference; a null list makes getCount throw, while an empty one shows no rows.
     */
    private List<Proclamation> proclamations;

    public NoticeAdapter(Context context, List<Proclamation> proclamations) {
        this.context = context;
        this.proclamations = proclamations;
    }

    @Override
    public int getCount() {
        return proclamations.size();
    }

    @Override
    public Object getItem(int position) {
        return proclamations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; title and date are set on every call,
            // so reused rows never show stale values.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdentifier(context, "layout", "yxf_item_notice"), null);
        }
        // The item is taken from the current position, so getView must only be called with
        // positions below getCount.
        Proclamation proclamation = proclamations.get(position);
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "notice_title"))).setText(proclamation.title);
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "notice_date"))).setText(Util.date(proclamation.createtime, "yyyy-MM-dd"));
        return convertView;
    }
}
