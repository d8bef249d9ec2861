package com.example.config.model

import com.example.config.model.liveroom.UserInfo
import java.io.Serializable

/**
 * One moment of the square feed.
 */
data class MomentsModelList(
    var id: String? = null,
    var user: UserInfo? = null,
    var content: String? = null
) : Serializable
