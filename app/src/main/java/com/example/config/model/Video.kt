/*
 * A video's type, cover image and play URL, all nullable.
 */
package com.example.config.model

import java.io.Serializable

data class Video(
    var type: String? = null,
    var cover: String? = null,
    var playUrl: String? = null
) : Serializable
