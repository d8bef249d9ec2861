package com.example.config.model.square

import com.example.config.model.CommentModelData
import com.example.config.model.MomentsModelList
import com.example.config.model.liveroom.UserInfo
import java.io.Serializable

/**
 * A square notification: who (user) did what (type) to which moment or comment.
 */
data class NotificationItem(
    var type: String? = null,
    var user: UserInfo? = null,
    var moment: MomentsModelList? = null,
    var comment: CommentModelData? = null,
    var replyComment: CommentModelData? = null,
    var createTime: Long = 0
) : Serializable
