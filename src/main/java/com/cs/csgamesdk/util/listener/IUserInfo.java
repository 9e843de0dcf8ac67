/*
 * Single callback method receiving a UserInfoResponse.Data value through result.
 */
package com.cs.csgamesdk.util.listener;

import com.cs.csgamesdk.http.response.UserInfoResponse;

public interface IUserInfo {
    void result(UserInfoResponse.Data data);
}
