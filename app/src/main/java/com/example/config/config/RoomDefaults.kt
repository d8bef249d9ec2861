/*
 * Room type strings; the nested defaults object picks singleRoom.
 */
package com.example.config.config

object RoomDefaults {
    const val singleRoom = "singleRoom"
    const val audience = "audience"

    object defaults {
        fun roomType(): String = singleRoom
    }
}
