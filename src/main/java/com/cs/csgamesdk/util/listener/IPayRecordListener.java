/*
 * Success-only callback that getPayRecord calls with parsed records on code 1.
 */
package com.cs.csgamesdk.util.listener;

import com.cs.csgamesdk.entity.PayRecord;

import java.util.List;

public interface IPayRecordListener {
    void onSuccess(List<PayRecord> records);
}
