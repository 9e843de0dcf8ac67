package com.cs.csgamesdk.download.update

/**
 * Sealed, so DownManager's when can only receive these three subclasses.
 */
sealed class Update
// 1.强制更新
// 2.增量更新
// 3.热更新
