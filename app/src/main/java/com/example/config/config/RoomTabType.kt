/*
 * String names of the live room's audience and rank tabs.
 */
package com.example.config.config

object RoomTabType {
    const val audience = "audience"
    const val rank = "rank"
}
