package com.example.config.model.liveroom

import com.example.config.config.RoomDefaults
import java.io.Serializable

/**
 * 房间信息
 */
data class RoomInfo(
        var roomId: String,
        var streamId: String,
        var streamUrl: String,
        var liveId: Int = 0,
        var roomType: String?=RoomDefaults.defaults.roomType()
):Serializable
