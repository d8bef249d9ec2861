/*
 * Reads a serialized Girl and several extras from the intent and shows them: the avatar through
 * Glide, the nickname, and an info block with one extra per line. Launchers put values under the
 * keys the getKey accessors return.
 */
package com.example.other.play

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.config.AvatarModel
import com.example.config.base.BaseActivity
import com.example.config.model.Girl
import com.example.other.R

/**
 * The video page of a girl: shows whom the call is with and how it was opened.
 */
class PlayVideoNewActivity : BaseActivity() {

    companion object {
        private const val KEY_GIRL = "girl"
        private const val KEY_POSITION = "position"
        private const val KEY_FROM_PAGE = "from_page"
        private const val KEY_AUTO_CALL = "auto_call"
        private const val KEY_GENDER = "gender"
        private const val KEY_TYPE = "type"
        private const val KEY_AUTHOR_ID = "author_id"
        private const val KEY_UDID = "udid"
        private const val KEY_SOURCE = "source"

        fun getKeyGirl() = KEY_GIRL
        fun getKeyPosition() = KEY_POSITION
        fun getKeyFromPage() = KEY_FROM_PAGE
        fun getKeyAutoCall() = KEY_AUTO_CALL
        fun getKeyGender() = KEY_GENDER
        fun getKeyType() = KEY_TYPE
        fun getKeyAuthorId() = KEY_AUTHOR_ID
        fun getKeyUdid() = KEY_UDID
        fun getKeySource() = KEY_SOURCE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_a_play_video_new)
        // A missing girl extra gives null, leaving the default icon and an empty name.
        val girl = intent.getSerializableExtra(KEY_GIRL) as Girl?
        Glide.with(this)
            .load(AvatarModel(girl?.avatar))
            .placeholder(R.drawable.default_icon)
            .error(R.drawable.default_icon)
            .into(findViewById<ImageView>(R.id.screens_a_play_avatar))
        findViewById<TextView>(R.id.screens_a_play_name).text = girl?.nickname
        // Missing string extras appear as the word null, since listOf keeps nulls and joinToString
        // prints them; position defaults to 0 and auto call to false. Example: only position 3
        // given yields six null lines, then "position 3" and "auto call false".
        findViewById<TextView>(R.id.screens_a_play_info).text = listOf(
            intent.getStringExtra(KEY_TYPE),
            intent.getStringExtra(KEY_GENDER),
            intent.getStringExtra(KEY_UDID),
            intent.getStringExtra(KEY_AUTHOR_ID),
            intent.getStringExtra(KEY_FROM_PAGE),
            intent.getStringExtra(KEY_SOURCE),
            "position ${intent.getIntExtra(KEY_POSITION, 0)}",
            "auto call ${intent.getBooleanExtra(KEY_AUTO_CALL, false)}"
        ).joinToString("\n")
    }
}
