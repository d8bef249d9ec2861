/*
 * Preference key for the stored screen video path, behind an accessor.
 */
package com.example.config.config

object SpConstants {
    object Keys {
        private const val SCREEN_VIDEO_PATH = "screen_video_path"

        fun screenVideoPathKey() = SCREEN_VIDEO_PATH
    }
}
