/*
 * A serializable comment: its id, the UserInfo it comes from and its text.
 */
package com.example.config.model

import com.example.config.model.liveroom.UserInfo
import java.io.Serializable

data class CommentModelData(
    var id: String? = null,
    var fromUser: UserInfo? = null,
    var content: String? = null
) : Serializable
