package com.cs.csgamesdk.sdk

/**
 * 代理
 */
class ProxySdk(sdk: ISdk4366) : ISdk4366 by sdk
