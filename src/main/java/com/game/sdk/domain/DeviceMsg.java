/*
 * Plain holder for five device identifier strings, which callers set directly through public
 * fields; toString prints each one in quotes, so an unset field shows as 'null'.
 */
package com.game.sdk.domain;

/**
 * 设备信息
 */
public class DeviceMsg {
    private static final String TAG = "-----DeviceMsg-----" ;
    public String imeil;
    public String deviceinfo;
    public String userua;
    public String mac;
    public String android_id;

    @Override
    public String toString() {
        return "DeviceMsg{" +
                "imeil='" + imeil + '\'' +
                ", deviceinfo='" + deviceinfo + '\'' +
                ", userua='" + userua + '\'' +
                ", mac='" + mac + '\'' +
                ", android_id='" + android_id + '\'' +
                '}';
    }
}
