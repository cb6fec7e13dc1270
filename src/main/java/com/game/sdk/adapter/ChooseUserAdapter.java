/*
 * Adapter that lists UserInfo accounts by username and ticks one row as selected. It holds a
 * reference to the caller's list, so changes to that list show after notifyDataSetChanged.
 */
package com.game.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.MResource;

import java.util.List;

/**
 * 一个手机号绑定的多个账号, the selected one (the first at start) is ticked
 */
public class ChooseUserAdapter extends BaseAdapter {
    private static final String TAG = "-----ChooseUserAdapter-----" ;
    private Context context;
    private List<UserInfo> userList;
    /**
     * Index of the ticked row; 0 ticks the first account before any choice is made.
     */
    private int selectItem = 0;

    public ChooseUserAdapter(Context context, List<UserInfo> userList) {
        this.context = context;
        this.userList = userList;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the tick to move. An
     * index outside the list ticks no row.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Layout and view ids are looked up by name at runtime through MResource; rows are
            // inflated without a parent.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdentifier(context, "layout", "yxf_item_choose_user"), null);
        }
        TextView username = (TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "tv_username"));
        TextView select = (TextView) convertView.findViewById(MResource.getIdentifier(context, "id", "tv_select"));
        username.setText(userList.get(position).username);
        // INVISIBLE keeps the tick's space, so rows line up whether ticked or not; recycled rows
        // are reset here as well.
        select.setVisibility(position == selectItem ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
