/*
 * Builds the first count user-center pages, one UserCenterFragmentManager each, which is told its
 * position.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.game.sdk.fragment.UserCenterFragmentManager;

/**
 * 用户中心页: 0 用户中心, 1 充值记录, 2 消费记录, 3 修改密码, 4 安全绑定
 */
public class UserCenterAdapter extends FragmentPagerAdapter {
    private static final String TAG = "-----UserCenterAdapter-----" ;
    private Activity activity;
    /**
     * Page count set by the caller; with 3, only positions 0 to 2 are built.
     */
    private int count;

    public UserCenterAdapter(FragmentManager fm, Activity activity, int count) {
        super(fm);
        this.activity = activity;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment on each call; the pager asks only for positions that have none yet.
        UserCenterFragmentManager fragment = new UserCenterFragmentManager(activity);
        fragment.setPosition(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
