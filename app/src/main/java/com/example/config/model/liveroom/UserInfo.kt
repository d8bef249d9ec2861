/*
 * Serializable user profile where every field is mutable and defaults to null, zero, false or
 * true.
 */
package com.example.config.model.liveroom

import java.io.Serializable

/**
 * 用户信息
 */
class UserInfo : Serializable {
    var userLevel: String? = null
    var age: Int = 0
    var avatar: String? = null
    var chatId: Int = 0
    var country: String? = null
    var deviceId: Int? = null
    var enterMsgInManager: String? = null
    /**
     * Null until set, so it can tell unknown apart from false.
     */
    var followed: Boolean? = null
    var gender: String? = null
    var giftNum = 0 //连续礼物的数量
    var giftValues = 0 //礼物价值
    var hotNum = 0
    var messageShowType: String? = null //消息类型
    var nickname: String? = null
    var showType: String? = null //麦上禁麦用户类型
    var udid: String? = null
    var user = false
    var vip: Boolean? = false
    /**
     * Takes vip's value at construction, which is false, and does not follow later changes to vip.
     */
    var buyUser: Boolean? = vip //是否买过流量
    var showEnterEffect: Boolean = true //是否显示进场特效

}
