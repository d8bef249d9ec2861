/*
 * A bottom sheet built by newInstance with a serialized UserInfo; BaseBottomSheetDialog hands the
 * arguments to getIntentData in onCreate, and initView fills the card once the view exists.
 */
package com.example.other.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.config.AvatarModel
import com.example.config.dialog.BaseBottomSheetDialog
import com.example.config.model.liveroom.UserInfo
import com.example.other.R

/**
 * A live-room user's card: avatar, nickname, country, age and level.
 */
class LiveRoomProfileBottomSheetDialog : BaseBottomSheetDialog() {

    companion object {
        const val ARG_USER = "ARG_USER"

        @JvmStatic
        fun newInstance(user: UserInfo) = LiveRoomProfileBottomSheetDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_USER, user) }
        }
    }

    var user: UserInfo? = null

    override fun getIntentData(savedInstanceState: Bundle?) {
        // The parameter receives the arguments bundle, not saved state; null arguments leave user
        // null and the card blank.
        user = savedInstanceState?.getSerializable(ARG_USER) as UserInfo?
    }

    override fun getResLayoutId() = R.layout.screens_a_live_room_profile

    override fun initView() {
        Glide.with(this)
            .load(AvatarModel(user?.avatar))
            .placeholder(R.drawable.default_icon)
            .error(R.drawable.default_icon)
            .into(requireView().findViewById<ImageView>(R.id.screens_a_live_profile_avatar))
        requireView().findViewById<TextView>(R.id.screens_a_live_profile_name).text = user?.nickname
        // Null fields are dropped before joining: country US, age 22 and no level give "US · 22".
        requireView().findViewById<TextView>(R.id.screens_a_live_profile_info).text =
            listOfNotNull(user?.country, user?.age?.toString(), user?.userLevel).joinToString(" · ")
    }
}
