// Stand-in for the bytedance AppLog SDK (com.bytedance.applog, not served): a plain stand-in, the members the game SDK
// calls only. No event leaves the machine: what the SDK would send is kept in AppLog.events for a run to read.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
