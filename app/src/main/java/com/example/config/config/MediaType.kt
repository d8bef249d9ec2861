/*
 * String constants naming three media kinds: text, text-image, video.
 */
package com.example.config.config

object MediaType {
    const val text = "text"
    const val textImage = "textImage"
    const val video = "video"
}
