/*
 * Serializable girl record returned by the blocked, close and backpack lists and passed through
 * intents.
 */
package com.example.config.model

import java.io.Serializable

/**
 * Only isAd is set by the constructor; every other field starts null or zero and is filled
 * afterwards, as homeRankParam does for udid and rankUserType.
 */
class Girl(var isAd: Boolean = false) : Serializable {
    var udid: String? = null
    var authorId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var avatarList: ArrayList<AvatarBean>? = null
    var age: Int = 0
    var gender: String? = null
    var locale: String? = null
    var type: String? = null
    var description: String? = null
    var girlOnlineStatus: String? = null
    var rankUserType: String? = null
    var coinsPerMin: Double? = null
    var oriCoinsPerMin: Double? = null
    var loveInfo: LoveInfo? = null

    data class AvatarBean(var url: String?, var width: Int, var height: Int) : Serializable

    data class LoveInfo(var loveValue: Int = 0) : Serializable
}
