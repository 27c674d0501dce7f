/*
 * Immutable holder for a release's version, download URL, notes, platform and an Int force-update
 * flag.
 */
package com.talvatro.tianju.network.bean

data class AppUpdateInfoBean(
    val createTime: String,
    val downloadUrl: String,
    val isForceUpdate: Int,
    val platform: String,
    val releaseNotes: String,
    val versionId: String,
    val versionName: String,
    val versionNum: Int
)
