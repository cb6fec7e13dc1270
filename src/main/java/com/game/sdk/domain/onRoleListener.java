/*
 * Callback pair for role submission; both methods receive a RolecallBack.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息的结果监听
 */
public interface onRoleListener {

    public void onSuccess(RolecallBack rolecallBack);

    public void onError(RolecallBack rolecallBack);
}
