/*
 * Creates the SQLite database file through SQLiteOpenHelper and defines a single userlogin table
 * with username and password text columns. onCreate runs only when the file does not exist yet,
 * and onUpgrade only logs, so raising the version leaves the schema as it was.
 */
package com.game.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.util.LogUtil;

/**
 * 建表，只执行一次
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "-----DBHelper-----" ;

    //创数据库文件
    public DBHelper(Context context,String dbName, SQLiteDatabase.CursorFactory factory,int version) {
        // The factory argument is not passed on; null makes SQLite use its default cursors.
        super(context, dbName, null, version);
    }

    //创建数据库
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.getInstance(TAG).d("数据库------onCreate");
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append("userlogin");
        sb.append("(_id integer primary key autoincrement,");
        sb.append("username text,");
        sb.append("password text" + ")" );
        db.execSQL(sb.toString());
    }

    //升级数据库文件
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.getInstance(TAG).d("数据库------onUpgrade");
    }
}
