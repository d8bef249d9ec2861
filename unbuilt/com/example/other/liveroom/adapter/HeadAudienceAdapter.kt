/*
 * Shows a strip of audience avatars, each circle-cropped, with the same round default image used
 * while loading and on failure. A level badge appears for users whose buyUser is true, and row
 * taps go to the listener passed in. Rows live in data and are keyed by udid: insert appends a
 * user only when the udid is absent, remove deletes the first match, and update swaps in a whole
 * new list. Each sends its own notify call so the view stays in step with data.
 */
package com.example.other.liveroom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.ImageLoader
import com.example.config.click
import com.example.config.model.liveroom.UserInfo
import com.example.other.R

class HeadAudienceAdapter(
    var param: ItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data = ArrayList<UserInfo>()

    override fun getItemCount(): Int {
        return data.size
    }

    fun insert(userInfo: UserInfo) {
        var bo = false
        data.forEach {
            if (it.udid == userInfo.udid) {
                bo = true
            }
        }
        if (!bo) {
            data.add(userInfo)
            // New rows always go at the end, so the insert notification uses the last index.
            notifyItemInserted(data.size - 1)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = (holder as HeadAudienceViewHolder)
        val data = this.data[position]
        ImageLoader.with(AppContextHolder.context)
            .load(AvatarModel(data.avatar))
            .placeholder(R.drawable.default_icon_round)
            .error(R.drawable.default_icon_round)
            .circleCrop().into(holder.thumb)
        holder.itemView?.click { param?.onUserClick(data) }
        // A null buyUser leaves the badge's visibility as it was on the view. True shows the badge
        // and false hides it.
        data.buyUser?.let {
            if (it) {
                holder.level_iv.visibility = View.VISIBLE
            } else {
                holder.level_iv.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        HeadAudienceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_title_audience, parent, false)
        )

    fun remove(userInfo: UserInfo) {
        if (this.data.isEmpty()) {
            return
        }
        var position = -1
        // Only the first row with a matching udid is removed. A position of -1 means no match and
        // no change.
        for (i in data.indices) {
            if (userInfo.udid == this.data[i].udid) {
                position = i
                break
            }
        }
        if (position >= 0) {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun update(data: ArrayList<UserInfo>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    inner class HeadAudienceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.logo_iv)
        var level_iv = itemView.findViewById<ImageView>(R.id.level_iv)
    }


    interface ItemClickListener {
        fun onUserClick(user: UserInfo)
    }
}
