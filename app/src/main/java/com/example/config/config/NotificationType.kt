/*
 * String constants naming liking, following, commenting and replying actions.
 */
package com.example.config.config

object NotificationType {
    const val like = "like"
    const val follow = "follow"
    const val comment = "comment"
    const val replyComment = "replyComment"
    const val reply = "reply"
}
