/*
 * Binds one UserInfo per audience row: nickname and country as text, the avatar through Glide with
 * the default icon shown while loading and on failure, and a level badge shown only when a level
 * is present. Taps anywhere on the row are passed on as item-child clicks carrying the row's
 * position.
 */
package com.example.other.audience

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.AvatarModel
import com.example.config.clickWithTrigger
import com.example.config.model.liveroom.UserInfo
import com.example.other.R

class AudienceListAdapter(layoutResId: Int,
                          data: MutableList<UserInfo>?
) : BaseQuickAdapter<UserInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: UserInfo) {
        holder.setText(R.id.name_tv,item?.nickname)
        holder.setText(R.id.area_tv,item?.country)
        Glide.with(context)
            .load(AvatarModel(item.avatar))
            .placeholder(R.drawable.default_icon)
            .error(R.drawable.default_icon)
            .into(holder.getView<ImageView>(R.id.header))

        // An empty or missing level hides the badge, so the row does not show a blank label.
        if (item?.userLevel.isNullOrEmpty()){
            holder.getView<View>(R.id.user_type)!!.visibility = View.GONE
        }else{
            holder.getView<View>(R.id.user_type)!!.visibility = View.VISIBLE
            holder.setText(R.id.user_type,item.userLevel)
        }
        // The host must listen for child clicks, not item clicks; the adapter position is read
        // when the tap happens, not when the row is bound.
        holder.itemView?.clickWithTrigger{
            setOnItemChildClick(it,holder.adapterPosition)
        }

    }


}
