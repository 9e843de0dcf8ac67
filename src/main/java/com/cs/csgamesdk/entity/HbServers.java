/*
 * Region entry from a red packet response, with id, name and a checked flag. parseServers builds
 * the list from an object keyed "0", "1" and so on and marks the entries whose name equals the
 * current server's.
 */
package com.cs.csgamesdk.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 红包活动中账号有角色的区服
 */
public class HbServers {
    private String serverId;
    private String serverName;
    /**
     * Set by parseServers and changeable later through setChecked.
     */
    private boolean checked;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    // data: {"0":{server_id, server_name}, "1":{...}}，与当前区服同名的选中
    public static List<HbServers> parseServers(JSONObject data, String currentServerName) {
        List<HbServers> servers = new ArrayList<>();
        // Keys are read as "0" up to length - 1. Example: {"0":…,"2":…} has length 2, so "0" is
        // read, "1" is skipped as missing and "2" is never read.
        for (int i = 0; i < data.length(); i++) {
            JSONObject jo = data.optJSONObject(String.valueOf(i));
            if (jo == null) {
                continue;
            }
            HbServers server = new HbServers();
            // optString gives "" for a missing key, so serverName is never null and the equals
            // call below cannot throw.
            server.serverId = jo.optString("server_id");
            server.serverName = jo.optString("server_name");
            // A null currentServerName checks no entry.
            server.setChecked(server.serverName.equals(currentServerName));
            servers.add(server);
        }
        return servers;
    }
}
