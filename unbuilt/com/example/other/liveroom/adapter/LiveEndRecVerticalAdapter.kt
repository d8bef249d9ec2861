/*
 * Binds recommended hosts into cells of the given layout: name, description, like count, a
 * centre-cropped background from the first avatar, and a live status block. The binding matches
 * LiveEndRecAdapter except that the count is always shown and no badge animation is started or
 * stopped.
 */
package com.example.other.liveroom.adapter

import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.cache.AvatarImageLoader
import com.example.config.model.Girl
import com.example.other.R

class LiveEndRecVerticalAdapter(
    var resId: Int,
    list: ArrayList<Girl>?
) : BaseQuickAdapter<Girl, BaseViewHolder>(resId, list) {
    override fun convert(holder: BaseViewHolder, item: Girl) {
        holder.setText(R.id.name, item.nickname)
        holder.setText(R.id.desc, item.description)
        holder.setText(R.id.user_count, "${item.likeCount}")

        val options = RequestOptions()
        options.placeholder(R.drawable.show_blur)
            .error(R.drawable.show_blur)
            .centerCrop()
        val transitionOptions = DrawableTransitionOptions.withCrossFade()
        AvatarImageLoader.get().load(
            item.avatarList?.getOrNull(0)?.url,
            item.authorId, item.avatarList,
            holder.getView(R.id.iv_bg),
            options,
            transitionOptions
        )

        // Both branches set visibility, so a recycled cell never keeps the status of its previous
        // host.
        if (item.living) {
            holder.getView<LinearLayout>(R.id.ll_status_layout).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.ll_status_layout).visibility = View.GONE
        }
    }
}
