/*
 * Serializable holder for opening a live room, with the girl optional and settable later.
 */
package com.example.config.model.liveroom

import com.example.config.model.Girl
import java.io.Serializable

data class OpenLiveRoomBean(
        val liveRecommendItem: LiveRecommendItem?,
        val inputChanncel: String?,
        var girl: Girl? = null
): Serializable
