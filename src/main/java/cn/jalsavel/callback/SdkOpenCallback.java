/*
 * Argument-free callback reporting either a result or a failure.
 */
package cn.jalsavel.callback;

public interface SdkOpenCallback
{
    public void onResult();
    public void onFail();
}
