/*
 * Shows a profile from its argument bundle: the avatar through Glide, the name, and an info line
 * of user type and id. Callers put values under the keys the getKey accessors return and pass the
 * bundle to newInstance; missing keys fall back to deviceId or empty text.
 */
package com.example.other.author

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.example.config.AvatarModel
import com.example.other.R

/**
 * A profile: a chatGirl comes with udid, avatar and nickname, a real user only with its deviceId.
 */
class AuthorFragment : Fragment() {

    companion object {
        private const val KEY_UDID = "udid"
        private const val KEY_AVATAR = "avatar"
        private const val KEY_NICKNAME = "nickname"
        private const val KEY_USER_TYPE = "user_type"
        private const val KEY_DEVICE_ID = "device_id"

        fun getKeyUdid() = KEY_UDID
        fun getKeyAvatar() = KEY_AVATAR
        fun getKeyNickname() = KEY_NICKNAME
        fun getKeyUserType() = KEY_USER_TYPE
        fun getKeyDeviceId() = KEY_DEVICE_ID

        @JvmStatic
        fun newInstance(args: Bundle?) = AuthorFragment().apply { arguments = args }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screens_a_author_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments act as an empty bundle, so every lookup below yields null instead of
        // throwing.
        val args = arguments ?: Bundle()
        Glide.with(this)
            .load(AvatarModel(args.getString(KEY_AVATAR)))
            .placeholder(R.drawable.default_icon)
            .error(R.drawable.default_icon)
            .into(view.findViewById<ImageView>(R.id.screens_a_author_avatar))
        // Nickname first, deviceId otherwise; the text stays empty when both are absent.
        view.findViewById<TextView>(R.id.screens_a_author_name).text =
            args.getString(KEY_NICKNAME) ?: args.getString(KEY_DEVICE_ID)
        // Example: user type chatGirl and udid u1 give "chatGirl u1"; with no udid the deviceId
        // string is shown instead.
        view.findViewById<TextView>(R.id.screens_a_author_info).text =
            "${args.getString(KEY_USER_TYPE).orEmpty()} ${args.getString(KEY_UDID) ?: args.getString(KEY_DEVICE_ID).orEmpty()}"
    }
}
