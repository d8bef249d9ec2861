/*
 * Lists gifts in a RecyclerView with an image, a name and a coin price for each, and reports a
 * tapped gift to the listener passed in at construction.
 */
package com.brasabex.video.live.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.ImageLoader
import com.example.config.PlaceholderProvider
import com.example.config.ViewClickUtil
import com.example.config.model.gift.GiftModel
import com.brasabex.video.live.R

class ChatGiftAdapter(
    var giftData: ArrayList<GiftModel>,
    var param: OnGiftSelectedListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    override fun getItemCount(): Int {
        return giftData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ChatGiftViewHolder.
        val holder = holder as ChatGiftViewHolder
        val data = giftData[position]
        // If the image fails to load, a placeholder derived from the gift's name is shown.
        ImageLoader.with(AppContextHolder.appContext())
            .load(AvatarModel(data.imageUrl))
            .error(PlaceholderProvider.placeholder(data.name))
            .into(holder!!.thumb)


        holder.name.text = data.name
        holder.price.text = data.coins.toString()
        val item: View? = holder.itemView
        item?.let {
            // The click handler is registered on every bind and captures the gift bound at this
            // moment, which it passes to onGiftSelected.
            ViewClickUtil.debounceClick(it) {
                param?.onGiftSelected(data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_gift_chat_live, parent, false)
        return ChatGiftViewHolder(view)
    }

    inner class ChatGiftViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView
        val name: TextView
        val price: AppCompatTextView

        init {
            thumb = itemView.findViewById(R.id.image)
            // The name view's id comes from the com.example.other module's resources, while the
            // other two ids come from this app's R.
            name = itemView.findViewById(com.example.other.R.id.gift_name_tv)
            price = itemView.findViewById(R.id.price)
        }
    }

    interface OnGiftSelectedListener {
        fun onGiftSelected(id:GiftModel)
    }
}
