package com.example.config.model.liveroom

import java.io.Serializable

/**
 * What entering a live room returns: the room and its streamer.
 */
data class EnterLive(
    var roomInfo: RoomInfo? = null,
    var streamerInfo: UserInfo? = null
) : Serializable
