package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 公告, Serializable so NoticeActivity can pass it in the "data" extra
 */
public class Proclamation implements Serializable {
    private static final String TAG = "-----Proclamation-----" ;
    /**
     * The class is Serializable, so any field added here must be serializable too.
     */
    public String proid;
    public String title;
    public String popup;
    public String content;
    public String createtime;
    public String type;
    public String read;
}
