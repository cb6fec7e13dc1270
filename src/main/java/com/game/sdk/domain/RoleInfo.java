/*
 * Holds one game role's name, VIP, level, server id and server name, every one as a String. Access
 * goes through plain getters and setters with no checks, so null or empty values are stored as
 * given.
 */
package com.game.sdk.domain;

/**
 * 自己写的角色信息类
 */
public class RoleInfo {
    private static final String TAG = "-----RoleInfo-----" ;
    private String roleName;//角色名字
    private String roleVIP;//角色VIP
    private String roleLevel;//角色等级
    private String serverID;//区服id
    private String serverName;//区服名

    @Override
    public String toString() {
        // Each value is followed by a newline rather than a closing quote, so the text prints one
        // field per line; unset fields print as null.
        return "RoleInfo{" +
                "角色名字='" + roleName + '\n' +
                ", 角色VIP='" + roleVIP + '\n' +
                ", 角色等级='" + roleLevel + '\n' +
                ", 区服id='" + serverID + '\n' +
                ", 区服名='" + serverName + '\n' +
                '}';
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIP() {
        return roleVIP;
    }

    public void setRoleVIP(String roleVIP) {
        this.roleVIP = roleVIP;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

}
