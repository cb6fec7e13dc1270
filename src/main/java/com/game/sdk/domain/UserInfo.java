package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 当前登录的用户; Serializable so a list of accounts can go to ChooseUserActivity in an Intent.
 */
public class UserInfo implements Serializable {
    private static final String TAG = "-----UserInfo-----" ;
    public String username;
    /**
     * The class is passed in an Intent, so every field must stay Serializable.
     */
    public String password;
    public String agent;
    public String userid;
    public String imeil;
    public String deviceinfo;
    public String phone;
    public String email;
    public String gameName;
    public String choice;
    public boolean isok;
    public String userIcon;

    /**
     * 退出登录请求 (loginOut): a = username, b = userid, c = agent, d = imeil, e = deviceinfo
     */
    public JSONObject outInfoToJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The single-letter keys are what loginOut expects. A null field leaves its key out,
        // because JSONObject.put with null removes the key.
        json.put("a", username);
        json.put("b", userid);
        json.put("c", agent);
        json.put("d", imeil);
        json.put("e", deviceinfo);
        return json;
    }
}
