/*
 * One rank row; RankItemDiffCallBack treats udid plus deviceId as its identity and compares the
 * rest by data-class equality.
 */
package com.example.config.model

import java.io.Serializable

data class RankItem(
    var udid: String? = null,
    var deviceId: Int? = null,
    var userType: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var age: Int = 0,
    var gender: String? = null,
    var country: String? = null,
    var userLevel: String? = null,
    var girlOnlineStatus: String? = null,
    var charmValue: Long = 0
) : Serializable
