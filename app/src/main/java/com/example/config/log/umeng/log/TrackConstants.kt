package com.example.config.log.umeng.log

/** Page and element names used in the tracking fields. */
object TrackConstants {
    fun getRankPage() = "rank"
    fun getProfilePage() = "profile"
    fun getVideoPage() = "video"
    fun getRankEntrance() = "rank_entrance"
    fun getEventAvatar() = "avatar"
    fun getEventName() = "name"
    fun getEventType() = "type"
}
