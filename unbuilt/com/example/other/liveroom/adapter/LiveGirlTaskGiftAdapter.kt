/*
 * Lists gifts received for a host task. Each row shows the sender's rounded avatar and name, when
 * the gift was sent, the gift count as "x" plus the number, and the gift image. The gift id
 * chooses both the image URL, looked up through GiftRepository, and the drawable shown if loading
 * fails.
 */
package com.example.other.liveroom.adapter

import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.GiftRepository
import com.example.config.ImageLoader
import com.example.config.TimeFormatter
import com.example.config.model.LiveGiftListBean
import com.example.config.view.RoundCornerTransform
import com.example.other.R

class LiveGirlTaskGiftAdapter(
    layoutResId: Int,
    var list: MutableList<LiveGiftListBean>?,
) : BaseQuickAdapter<LiveGiftListBean, BaseViewHolder>(layoutResId, list) {
    override fun convert(holder: BaseViewHolder, item: LiveGiftListBean) {
        ImageLoader.with(AppContextHolder.context)
            .load(AvatarModel(item.senderInfo?.avatar))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.default_icon_round)
            .transform(RoundCornerTransform(AppContextHolder.context))
            .into(holder.getView<ImageView>(R.id.play_icon))
        holder.setText(R.id.user_name, item.senderInfo?.nickname)
        // createTime must be set. The non-null assertion throws on a null value before the rest of
        // the row is bound.
        holder.setText(R.id.gift_time, TimeFormatter.format(item.createTime!!))
        holder.setText(R.id.gift_num, "x${item.giftMessage?.giftNum}")

        // A missing gift message or gift id becomes id 0, for both the lookup and the error
        // drawable.
        ImageLoader.with(AppContextHolder.context)
            .load(
                AvatarModel(GiftRepository.findGift(item.giftMessage?.giftId ?: 0)?.imageUrl)
            )
            .error(GiftRepository.errorDrawable(item.giftMessage?.giftId ?: 0))
            .into(holder.getView<ImageView>(R.id.gift_iv))


    }
}
