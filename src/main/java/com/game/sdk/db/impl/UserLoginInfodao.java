/*
 * Keeps the accounts that logged in on this device in the userlogin table of userlogin.db, opened
 * through DBHelper. Saving moves a name to the newest row, and reads order by _id descending, so
 * the most recent save comes first. Every public method is synchronized on the one shared
 * instance.
 */
package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.db.DBHelper;
import com.game.sdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的账号(userlogin表), the row with the highest _id is the last login
 */
public class UserLoginInfodao {
    private static final String TAG = "-----UserLoginInfodao-----" ;
    private static final String TABLE = "userlogin";
    private static UserLoginInfodao instance;
    private final Context context;
    private final DBHelper helper;

    private UserLoginInfodao(Context context) {
        this.context = context;
        helper = new DBHelper(context, "userlogin.db", null, 1);
    }

    public static synchronized UserLoginInfodao getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance, with a new helper, is made only when the application context differs;
        // otherwise the same helper is reused.
        if (instance == null || instance.context != app) {
            instance = new UserLoginInfodao(app);
        }
        return instance;
    }

    /**
     * 保存账号; an existing name is removed first, so the account becomes the last one
     */
    public synchronized void saveUserLoginInfo(String username, String password) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting before inserting keeps one row per name and makes it the newest; e.g. saving A,
        // then B, then A again leaves B and A, with A newest.
        db.delete(TABLE, "username = ?", new String[]{username});
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        db.insert(TABLE, null, values);
    }

    public synchronized boolean findUserLoginInfoByName(String username) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select _id from userlogin where username = ?", new String[]{username});
        try {
            // true when at least one row matches; the cursor is closed even if moveToFirst throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public synchronized void deleteUserLoginByName(String username) {
        helper.getWritableDatabase().delete(TABLE, "username = ?", new String[]{username});
    }

    /**
     * 最后一次登录的账号, null when none is saved
     */
    public synchronized UserInfo getUserInfoLast() {
        // The limit is appended after the descending order, so only the newest row is read; an
        // empty table gives null.
        List<UserInfo> list = query(" limit 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 所有保存的账号, the last login first
     */
    public synchronized List<UserInfo> getUserLoginInfo() {
        return query("");
    }

    /**
     * limit is joined into the SQL text, so callers pass only fixed strings such as "" or " limit
     * 1".
     */
    private List<UserInfo> query(String limit) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select username, password from userlogin order by _id desc" + limit, null);
        try {
            while (cursor.moveToNext()) {
                UserInfo userInfo = new UserInfo();
                userInfo.username = cursor.getString(0);
                userInfo.password = cursor.getString(1);
                list.add(userInfo);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
