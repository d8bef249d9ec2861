/*
 * Shows audience members in a RecyclerView, one row each, with a circle-cropped avatar, nickname
 * and country, and passes row taps to the listener given at construction. The data list alone
 * drives the item count and binding. insert, remove and update change it and then send the
 * matching notify call, so editing data directly leaves the view out of step. Users are matched by
 * udid.
 */
package com.example.other.liveroom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.ImageLoader
import com.example.config.click
import com.example.config.model.liveroom.UserInfo
import com.example.other.R

class AudienceAdapter(
    var param: ItemClickListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data = ArrayList<UserInfo>()

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A udid already present makes the call a no-op, so a user who joins twice still has one row.
     * A new user is appended and announced at the last index.
     */
    fun insert(userInfo: UserInfo) {
        var bo = false
        data.forEach {
            if (it.udid == userInfo.udid) {
                bo = true
            }
        }
        if (!bo) {
            data.add(userInfo)
            notifyItemInserted(data.size - 1)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = (holder as AudienceViewHolder)
        val data = this.data[position]
        ImageLoader.with(AppContextHolder.context)
            .load(AvatarModel(data.avatar))
            .placeholder(R.drawable.default_icon_round)
            .circleCrop().into(holder.thumb)
        holder.name.text = data.nickname
        holder.area.text = data.country
        // The click handler is set again on every bind, so a recycled view reports the user now at
        // this position rather than the one it showed before.
        holder.itemView?.click { param?.onUserClick(data) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        AudienceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_audience, parent, false)
        )

    /**
     * Only the first row with a matching udid is removed. Position stays -1 when nothing matches,
     * and then nothing is removed or notified.
     */
    fun remove(userInfo: UserInfo) {
        if (this.data.isEmpty()) {
            return
        }
        var position = -1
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

    /**
     * The given list's elements are copied into this adapter's own list. Later changes to the
     * caller's list do not reach the view.
     */
    fun update(data: ArrayList<UserInfo>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    inner class AudienceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.logo_iv)
        val name: AppCompatTextView = itemView.findViewById(R.id.name_tv)
        val area: AppCompatTextView = itemView.findViewById(R.id.area_tv)
    }


    interface ItemClickListener {
        fun onUserClick(user: UserInfo)
    }
}
