/*
 * Shows one page of a gift screen: the current game's name, an item count and a list of either
 * gifts or records. The caller passes an Activity, then calls setPosition and the setter for the
 * matching list before display, since onCreateView reads them with no null check.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.adapter.GIftListAdapter;
import com.game.sdk.adapter.LogListAdapter;
import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.LogList;
import com.game.sdk.util.MResource;

import java.util.List;

/**
 * The Activity is passed in the constructor, and there is no no-argument constructor, so the
 * system cannot rebuild this fragment after process death; GiftActivity builds its pages anew.
 */
@SuppressLint("ValidFragment")
public class GiftFragment extends Fragment {
    private static final String TAG = "-----GiftFragment-----" ;
    private Activity activity;
    private TextView name,num;
    private ListView listView;
    public List<GiftInfo> giftInfos;
    /**
     * 0 picks the gift page and 1 the record page; other values leave the list without an adapter.
     */
    private int position;
    public List<LogList> logLists;
    private View view;

    public GiftFragment(Activity activity) {
        this.activity = activity;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setGiftInfos(List<GiftInfo> giftInfos) {
        this.giftInfos = giftInfos;
    }
    public void setLogLists(List<LogList> logLists) {
        this.logLists = logLists;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root view's layout_* attributes from the XML are not applied.
        view = inflater.inflate(MResource.getIdentifier(activity, "layout", "yxf_fragment_gift"), null);
        name = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "game_name"));
        num = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "num"));
        listView = (ListView) view.findViewById(MResource.getIdentifier(activity, "id", "gift_list"));
        // YXFAppService.userinfo is shared static state and must be set before this view is
        // created.
        name.setText(YXFAppService.userinfo.gameName);
        if (position == 0) {//礼包
            // Appending "" turns the size into text, because setText(int) would treat a bare int
            // as a string resource id; three gifts show "3".
            num.setText(giftInfos.size()+"");
            GIftListAdapter gIftListAdapter = new GIftListAdapter(activity,giftInfos);
            listView.setAdapter(gIftListAdapter);
        }else if (position == 1){//记录
            num.setText(logLists.size()+"");
            LogListAdapter logListAdapter = new LogListAdapter(activity, logLists);
            listView.setAdapter(logListAdapter);
        }
        return view;
    }
}
