/*
 * Role-submission result for the game: a code, a message and a type number. They are set through
 * setters and read only by toString, which prints RoleResult{code=..., msg='...', type=...}.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息回调给游戏的结果
 */
public class RoleResult {
    private static final String TAG = "-----RoleResult-----" ;
    private int code;
    private String msg;
    private int type;

    @Override
    public String toString() {
        return "RoleResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", type=" + type +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
