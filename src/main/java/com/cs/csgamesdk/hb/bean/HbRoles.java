/*
 * Red packet role with id, name, level, server id and a checked flag. getRoles builds the list
 * from an object keyed "0", "1" and so on.
 */
package com.cs.csgamesdk.hb.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 红包活动中账号下的角色
 */
public class HbRoles {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    /**
     * getRoles never sets it, so parsed roles start unchecked.
     */
    private boolean checked;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    // data: {"0":{role_id, role_name, role_level, server_id}, "1":{...}}
    public static List<HbRoles> getRoles(JSONObject data) {
        List<HbRoles> roles = new ArrayList<>();
        // Keys "0" to length - 1 are tried; a key that is missing or not an object is skipped
        // rather than thrown on.
        for (int i = 0; i < data.length(); i++) {
            JSONObject jo = data.optJSONObject(String.valueOf(i));
            if (jo == null) {
                continue;
            }
            HbRoles role = new HbRoles();
            // optString gives "" for a missing field, so parsed roles hold no null strings.
            role.setRoleId(jo.optString("role_id"));
            role.setRoleName(jo.optString("role_name"));
            role.setRoleLevel(jo.optString("role_level"));
            role.setServerId(jo.optString("server_id"));
            roles.add(role);
        }
        return roles;
    }
}
