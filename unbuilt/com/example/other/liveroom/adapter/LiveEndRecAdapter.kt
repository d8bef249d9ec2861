/*
 * Binds recommended hosts into cells of the layout id passed in, through BaseQuickAdapter's
 * convert. Each cell gets a name, a description, the like count, a background from the first
 * avatar, and a live status block. The block's frame animation runs only while the host is live. A
 * false isShowUserCount hides the count text.
 */
package com.example.other.liveroom.adapter

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.cache.AvatarImageLoader
import com.example.config.model.Girl
import com.example.other.R

class LiveEndRecAdapter(
    var resId: Int,
    list: ArrayList<Girl>?,
    var isShowUserCount: Boolean = true
) : BaseQuickAdapter<Girl, BaseViewHolder>(resId, list) {
    override fun convert(holder: BaseViewHolder, item: Girl) {
        holder.setText(R.id.name, item.nickname)
        holder.setText(R.id.desc, item.description)
        holder.setText(R.id.user_count, "${item.likeCount}")

        holder.setVisible(R.id.user_count, isShowUserCount)

        val options = RequestOptions()
        options.placeholder(R.drawable.show_blur)
            .error(R.drawable.show_blur)
            .centerCrop()
        val transitionOptions = DrawableTransitionOptions.withCrossFade()
        // The first avatar URL is passed along with the author id and the full avatar list; a null
        // or empty list gives a null URL. show_blur serves as both placeholder and error image,
        // and a loaded image cross-fades in.
        AvatarImageLoader.get().load(
            item.avatarList?.getOrNull(0)?.url,
            item.authorId, item.avatarList,
            holder.getView(R.id.iv_bg),
            options,
            transitionOptions
        )

        if (item.living) {
            holder.getView<LinearLayout>(R.id.ll_status_layout).visibility = View.VISIBLE
            // The cast yields null when the icon holds another drawable type, and the safe call
            // then skips start. Stopping it in the other branch keeps a recycled cell from
            // animating for a host who is not live.
            val drawable = holder.getView<ImageView>(R.id.living_animation).drawable as? AnimationDrawable
            drawable?.start()
        } else {
            holder.getView<LinearLayout>(R.id.ll_status_layout).visibility = View.GONE
            val drawable = holder.getView<ImageView>(R.id.living_animation).drawable as? AnimationDrawable
            drawable?.stop()
        }
    }
}
