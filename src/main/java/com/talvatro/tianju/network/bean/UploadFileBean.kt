/*
 * Holds an uploaded file's names, suffix, creator, time, ossId, service and URL, all required
 * strings.
 */
package com.talvatro.tianju.network.bean

data class UploadFileBean (
	val createBy: String,
	val createTime: String,
	val fileName: String,
	val fileSuffix: String,
	val originalName: String,
	val ossId: String,
	val service: String,
	val url: String
)
