/*
 * Plain record for one row of GiftFragment's record page, shown via LogListAdapter.
 */
package com.game.sdk.domain;

public class LogList {
    private static final String TAG = "-----LogList-----" ;
    public String code;
    public String title;
    public String starttime;
    public String endtime;

    @Override
    public String toString() {
        // Each value is followed by a newline, not a closing quote, so the output runs one field
        // per line.
        return "LogList{" +
                "code='" + code + '\n' +
                ", title='" + title + '\n' +
                ", starttime='" + starttime + '\n' +
                ", endtime='" + endtime + '\n' +
                '}';
    }
}
