/*
 * Holds one gift package record as public String fields, numbers and times included. It is
 * Serializable, so a whole instance can travel in an Intent or Bundle extra. GiftFragment shows
 * lists of these through GIftListAdapter.
 */
package com.game.sdk.domain;

import java.io.Serializable;

public class GiftInfo  implements Serializable{

    private static final String TAG = "-----GiftInfo-----" ;
    public String id;
    public String title;
    public String gameid;
    public String content;
    public String method;
    public String starttime;
    public String endtime;
    public String total;
    public String showCode;
    public String remainGif;
    public String activationCode;

    @Override
    public String toString() {
        // Wraps every value in single quotes; a field that was never set prints as null, e.g.
        // title='null'.
        return "GiftInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", gameid='" + gameid + '\'' +
                ", content='" + content + '\'' +
                ", method='" + method + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", total='" + total + '\'' +
                ", showCode='" + showCode + '\'' +
                ", remainGif='" + remainGif + '\'' +
                ", activationCode='" + activationCode + '\'' +
                '}';
    }
}
