/*
 * Prints one formatted sample timestamp and one isToday result as a manual check.
 */
@file:JvmName("DateTimeUtilKt")

package com.cs.csgamesdk.util

fun main() {
    println(DateTimeUtil.stampToDateStr(11111111111))
    println(DateTimeUtil.isToday("2021-06-09 00:00:00"))
}
