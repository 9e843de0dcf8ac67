/*
 * Status code constants: 200 for success and 404 for failure.
 */
package com.cs.csgamesdk.sdk;

public interface CSSDKStatusCode {

    int SUCCESS = 200;
    int FAIL = 404;
}
