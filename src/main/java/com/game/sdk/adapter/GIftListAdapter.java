/*
 * Shows one row per GiftInfo with its title, content and remaining count, plus a button labelled
 * 查看 or 领取. Tapping the row or its button starts GiftItemActivity with the gift id and finishes
 * the hosting Activity.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.domain.GiftInfo;
import com.game.sdk.ui.floatwindowUI.GiftItemActivity;
import com.game.sdk.util.MResource;

import java.util.List;

/**
 * 礼包列表; a row or its button opens GiftItemActivity, which comes back by starting a new GiftActivity
 */
public class GIftListAdapter extends BaseAdapter {
    private static final String TAG = "-----GIftListAdapter-----" ;
    private Activity activity;
    private List<GiftInfo> giftInfos;

    public GIftListAdapter(Activity activity, List<GiftInfo> giftInfos) {
        this.activity = activity;
        this.giftInfos = giftInfos;
    }

    @Override
    public int getCount() {
        return giftInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return giftInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when Android passes no recycled row; every text and listener
            // below is set again on each call.
            convertView = LayoutInflater.from(activity).inflate(MResource.getIdentifier(activity, "layout", "yxf_item_gift"), null);
        }
        // final so the click listener below captures this row's gift; a recycled view gets new
        // listeners bound to the gift at the current position.
        final GiftInfo info = giftInfos.get(position);
        ((TextView) convertView.findViewById(MResource.getIdentifier(activity, "id", "gift_title"))).setText(info.title);
        ((TextView) convertView.findViewById(MResource.getIdentifier(activity, "id", "gift_content"))).setText(info.content);
        ((TextView) convertView.findViewById(MResource.getIdentifier(activity, "id", "gift_remain"))).setText("剩余: " + info.remainGif);
        Button get = (Button) convertView.findViewById(MResource.getIdentifier(activity, "id", "gift_get"));
        // showCode "1" gives 查看; any other value, including null, gives 领取, since equals is called
        // on the literal and a null does not throw.
        get.setText("1".equals(info.showCode) ? "查看" : "领取");
        // A single listener serves both the row and the button, so both open the same detail
        // screen.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GiftItemActivity.class);
                intent.putExtra("giftInfoId", info.id);
                activity.startActivity(intent);
                // Finishing the host removes the list from the back stack, so Back from the detail
                // screen does not return to this instance.
                activity.finish();
            }
        };
        convertView.setOnClickListener(open);
        get.setOnClickListener(open);
        return convertView;
    }
}
