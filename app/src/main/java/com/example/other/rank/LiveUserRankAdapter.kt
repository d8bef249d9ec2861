/*
 * Binds RankItem rows for a ranking list: avatar, name, country, charm value, an optional level
 * badge, and a two-digit position label whose colour marks the first three places. A tap anywhere
 * on a row goes to BaseQuickAdapter's item-child click dispatch, so a listener registered with
 * setOnItemChildClickListener receives it.
 */
package com.example.other.rank

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.AvatarModel
import com.example.config.click
import com.example.config.model.RankItem
import com.example.other.R

class LiveUserRankAdapter(resId: Int, data: MutableList<RankItem>) :
    BaseQuickAdapter<RankItem, BaseViewHolder>(resId, data) {

    /**
     * Turns a zero-based position into a one-based label, zero-padded below 10: 0 gives "01.", 8
     * gives "09.", 9 gives "10.", and -1 gives "0.".
     */
    private fun getNumText(num: Int): String {
        if (num in 0..8)
            return "0" + (num + 1) + "."
        return ((num + 1).toString() + ".")

    }

    override fun convert(holder: BaseViewHolder, item: RankItem) {
        Glide.with(context)
            .load(AvatarModel(item.avatar))
            .placeholder(R.drawable.default_icon)
            .error(R.drawable.default_icon)
            .into(holder.getView<ImageView>(R.id.header))

        holder.setText(R.id.name_tv, item.nickname)
        holder.setText(R.id.area_tv, item.country)
        holder.setText(R.id.charming_num, item.charmValue.toString())
        val tv_num = holder.getView<TextView>(R.id.item_num)
        // Positions 0, 1 and 2 each get their own colour and every other position shares one; the
        // colour is set on every bind because rows are recycled.
        when (holder.adapterPosition) {
            0 -> tv_num.setTextColor(Color.parseColor("#FFFFC413"))
            1 -> tv_num.setTextColor(Color.parseColor("#FF59D6FF"))
            2 -> tv_num.setTextColor(Color.parseColor("#FFE66DFF"))
            else -> tv_num.setTextColor(Color.parseColor("#FF88858C"))
        }

        val user_type = item.userLevel
        if (user_type.isNullOrEmpty()) {
            holder.getView<View>(R.id.user_type).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.user_type).visibility = View.VISIBLE
            holder.setText(R.id.user_type, item.userLevel)
        }
        tv_num.text = getNumText(holder.adapterPosition)


        holder.itemView.click {
            setOnItemChildClick(it, holder.adapterPosition)
        }


    }
}
