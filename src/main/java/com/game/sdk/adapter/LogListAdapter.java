/*
 * Lists LogList entries with their title, gift code and validity range, taken from the caller's
 * list, which is held by reference.
 */
package com.game.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.LogList;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.util.List;

/**
 * 存号箱: the gift codes the user has picked up
 */
public class LogListAdapter extends BaseAdapter {
    private static final String TAG = "-----LogListAdapter-----" ;
    private Context context;
    /**
     * Must not be null; getCount reads its size directly. An empty list shows no rows.
     */
    private List<LogList> logLists;

    public LogListAdapter(Context context, List<LogList> logLists) {
        this.context = context;
        this.logLists = logLists;
    }

    @Override
    public int getCount() {
        return logLists.size();
    }

    @Override
    public Object getItem(int position) {
        return logLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Android may pass a recycled row; since every text is set again below, old values never
        // remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(MResource.getIdentifier(context, "layout", "yxf_item_log"), null);
        }
        // The range shows starttime and endtime, each formatted by Util.date as yyyy-MM-dd and
        // joined as "start 至 end".
        LogList log = logLists.get(position);
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "log_title"))).setText(log.title);
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "log_code"))).setText(log.code);
        ((TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "log_time"))).setText(Util.date(log.starttime, "yyyy-MM-dd") + " 至 " + Util.date(log.endtime, "yyyy-MM-dd"));
        // The same view is returned whether it was new or recycled.
        return convertView;
    }
}
