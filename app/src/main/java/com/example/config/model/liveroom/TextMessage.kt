/*
 * Serializable text message whose text and translation state can change.
 */
package com.example.config.model.liveroom

import java.io.Serializable

/**
 * 文本消息的model类
 */
class TextMessage(
        var id:Int,
        text:String
):Serializable {
    //字符串文本
    var text: String = text

    var translate: String? = null
    /**
     * Starts false on its own, whether or not translate holds text.
     */
    var isTranslate = false
    var liveTitle:String?=null
}
