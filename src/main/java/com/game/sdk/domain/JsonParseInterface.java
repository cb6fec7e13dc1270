/*
 * Contract for objects that convert themselves to and from server JSON.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

/**
 * 服务器数据的json转换接口
 */
public interface JsonParseInterface {

    JSONObject buildJson();

    void parseJson(JSONObject jsonObject);

    String getShotName();
}
