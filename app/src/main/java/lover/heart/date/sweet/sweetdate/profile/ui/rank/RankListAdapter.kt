/*
 * Binds one ranking row per RankItem in a BaseQuickAdapter list: rank number, gender icon,
 * bordered avatar, profile texts and charm value, then the status badge and video call button for
 * female rows. A click on the video call button is passed to the adapter's item child click
 * handling, together with the row's position at click time.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.AppContextHolder
import com.example.config.ImageUrl
import com.example.config.debounceClick
import com.example.config.model.RankItem
import com.example.config.view.BorderTransformation
import com.videochat.dateu.online.R

class RankListAdapter(layoutResId: Int, data: MutableList<RankItem>?) :
    BaseQuickAdapter<RankItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: RankItem) {
        // The label is the adapter position plus four, so the first row reads 4 and the sixth
        // reads 9.
        val position = holder.adapterPosition
        if (position in 0..5) {
            holder.setText(R.id.rank_position, (holder.adapterPosition + 4).toString())
        } else {
            holder.setText(R.id.rank_position, (holder.adapterPosition + 4).toString())
        }

        // Any gender other than "female", null included, gets the male icon.
        holder.getView<ImageView>(R.id.sex).setImageResource(
            if (item.gender == "female") R.drawable.profile_icon_female else R.drawable.profile_icon_male
        )
        // Loads with the application context and uses hunt4 both as placeholder and on error, then
        // applies BorderTransformation with width 2 and a translucent white color.
        Glide.with(AppContextHolder.getContext())
            .load(ImageUrl(item.avatar))
            .placeholder(R.drawable.hunt4)
            .error(R.drawable.hunt4)
            .transform(
                BorderTransformation(
                    context,
                    2,
                    Color.parseColor("#26FFFFFF")
                )
            )
            .into(holder.getView<ImageView>(R.id.header))
        holder.setText(R.id.nick_name, item.nickname)
        holder.setText(R.id.location, item.country)
        holder.setText(R.id.age, item.age.toString())
        holder.setText(R.id.like_num, item.charmValue.toString())
        // Only female rows offer a video call, so the button visibility is set in both branches
        // for recycled rows. The status row likewise starts hidden on every bind.
        holder.getView<LinearLayout>(R.id.status_layout).visibility = View.GONE
        if (item.gender == "female") {
            holder.getView<ImageView>(R.id.video_call).visibility = View.VISIBLE
            // Only "Living" and "Online" show the badge, each with its own icon; a null or any
            // other status keeps it hidden from the reset above.
            if (item.girlOnlineStatus != null) {
                if (item.girlOnlineStatus == "Living") {
                    holder.getView<LinearLayout>(R.id.status_layout).visibility = View.VISIBLE
                    holder.setImageResource(R.id.status_icon, R.drawable.living_image)
                    holder.setText(R.id.status, item.girlOnlineStatus)
                } else if (item.girlOnlineStatus == "Online") {
                    holder.getView<LinearLayout>(R.id.status_layout).visibility = View.VISIBLE
                    holder.setText(R.id.status, item.girlOnlineStatus)
                    holder.setImageResource(R.id.status_icon, R.drawable.online)
                } else {
                    holder.getView<LinearLayout>(R.id.status_layout).visibility = View.GONE
                }
            }
        } else {
            holder.getView<ImageView>(R.id.video_call).visibility = View.GONE
        }
        // The listener is set again on every bind and reads holder.adapterPosition when clicked,
        // so a recycled row reports its current position.
        holder.getView<ImageView>(R.id.video_call)?.debounceClick {
            setOnItemChildClick(it, holder.adapterPosition)
        }
    }
}
