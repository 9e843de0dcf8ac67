package com.cs.csgamesdk.util.listener;

public interface IRealNameListener {
    /**
     * @param age 实名年龄
     */
    void onResult(int age);
}
