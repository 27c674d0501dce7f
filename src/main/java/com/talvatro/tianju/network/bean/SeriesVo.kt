/*
 * Holds one series' details as an immutable value, including counts, price text, tags and integer
 * or boolean flags.
 */
package com.talvatro.tianju.network.bean

/**
 * Only heatValue has a default (0.0), so every other property must be supplied whenever an
 * instance is constructed.
 */
data class SeriesVo(
  val billingMode: Int,
  val isUnique: Int,
  val classId: String,
  val className: String,
  val collectNum: Int,
  val coverId: String,
  val coverUrl: String,
  val description: String,
  val isCollect: Boolean,
  val isRecommend: Int,
  val language: String,
  val playCount: Int,
  val episodeCount: Int,
  val heatValue: Double = 0.0,
  val price: String,
  val seriesId: String,
  val status: Int,
  val tags: List<Tag>,
  val title: String,
  val serializationStatus: String,
  val type: String,
  val userId: String
)
