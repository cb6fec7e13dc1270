/*
 * Builds the first count register pages, one RegisterFragmentManager each, which is told its
 * position.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.game.sdk.fragment.RegisterFragmentManager;

/**
 * 注册页: 0 手机注册, 1 用户名注册, 2 一键注册
 */
public class RegisterAdapter extends FragmentPagerAdapter {
    private static final String TAG = "-----RegisterAdapter-----" ;
    private Activity activity;
    /**
     * Page count set by the caller; with 2, only positions 0 and 1 are ever built.
     */
    private int count;

    public RegisterAdapter(FragmentManager fm, Activity activity, int count) {
        super(fm);
        this.activity = activity;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment on each call; the pager asks only for positions that have none yet.
        RegisterFragmentManager fragment = new RegisterFragmentManager(activity);
        fragment.setPosition(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
