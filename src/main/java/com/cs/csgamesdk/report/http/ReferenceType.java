/*
 * Out-parameter holder that request methods fill with a body or an exception.
 */
package com.cs.csgamesdk.report.http;

public class ReferenceType<T> {
    public T value;
    public Exception exception;

    public ReferenceType(T obj) {
        value = obj;
        exception = null;
    }
}
