/*
 * Callback delivering a list of Account objects, or a bare failure.
 */
package com.cs.csgamesdk.util.listener;

import com.cs.csgamesdk.entity.Account;

import java.util.List;

public interface IAccountsListener {
    void onSuccess(List<Account> accounts);

    void onFailure();
}
