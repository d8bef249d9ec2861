/*
 * Binds each Girl of an intimacy ranking into a row: a rank badge and row background chosen by
 * position, gender icon, rounded avatar, nickname, locale, age, a love value formatted by
 * LoveValueFormatter (a missing loveInfo counts as 0) and an online-status strip. A public
 * modifyStatus flag decides whether each row shows a remove button, whose throttled taps go to
 * setOnItemChildClick with the row position. The ranking comes only from list order, so the data
 * must already be sorted when it is handed to the adapter.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.ViewClickUtil
import com.example.config.LoveValueFormatter
import com.example.config.model.Girl
import com.example.config.view.RoundCornerTransform
import com.videochat.dateu.online.R

class CloseRankListAdapter(layoutResId: Int,data: MutableList<Girl>?) : BaseQuickAdapter<Girl, BaseViewHolder>(layoutResId,data){
    // 用于标记是否进入编辑模式
    var modifyStatus: Boolean = false
    /**
     * modifyStatus is read only here, while a row is bound, so after it changes the rows must be
     * rebound before remove buttons appear or disappear.
     */
    override fun convert(holder: BaseViewHolder, item: Girl) {
        // Positions 0, 1 and 2 get medal artwork and a blank label; every later position shows its
        // 1-based rank, e.g. position 3 shows "4".
        val rankPosition = holder.adapterPosition
        var rankPositionTv: TextView? = null
        when (rankPosition) {
            0 -> {
                rankPositionTv = holder.getView(R.id.rank_position)
                rankPositionTv.setBackgroundResource(R.drawable.cp_rank_no1)
                holder.setBackgroundResource(R.id.root_cl,R.drawable.cp_close_bg1)
                // The text is cleared because a recycled view may still hold the number from a
                // lower row.
                rankPositionTv.text = ""
            }
            1 -> {
                rankPositionTv = holder.getView(R.id.rank_position)
                rankPositionTv.setBackgroundResource(R.drawable.cp_rank_no2)
                holder.setBackgroundResource(R.id.root_cl,R.drawable.cp_close_bg2)
                rankPositionTv.text = ""
            }
            2 -> {
                rankPositionTv = holder.getView(R.id.rank_position)
                rankPositionTv.setBackgroundResource(R.drawable.cp_rank_no3)
                holder.setBackgroundResource(R.id.root_cl,R.drawable.cp_close_bg3)
                rankPositionTv.text = ""
            }
            else -> {
                rankPositionTv = holder.getView(R.id.rank_position)
                // The medal background is removed here because a recycled view may come from one
                // of the top three rows.
                rankPositionTv.background = null
                rankPositionTv.text = (holder.adapterPosition + 1).toString()
                holder.setBackgroundResource(R.id.root_cl,R.drawable.cp_rank_common_gray_corner)
            }
        }
        // 配置用户性别
        holder.getView<ImageView>(R.id.sex).setImageResource(
            if (item.gender  == "female") R.drawable
                .profile_icon_female else R.drawable.profile_icon_male
        )
        // 配置用户头像
        item.avatarList?.takeIf { list -> list!= null && list.size > 0 }?.let {
            // Same first-avatar rule as elsewhere: a non-empty avatarList overwrites item.avatar
            // with its first url.
            item.avatar = it[0]?.url
        }
        // The placeholder and the error image are both hunt4, so a null avatar and a failed load
        // look the same.
        Glide.with(AppContextHolder.get())
            .load(AvatarModel(item.avatar))
            .transform(RoundCornerTransform(context, 3, Color.parseColor("#E4E4E4")))
            .placeholder(R.drawable.hunt4)
            .error(R.drawable.hunt4)
            .into(holder.getView(R.id.header))
        // 配置用户名称
        holder.setText(R.id.nick_name, item.nickname)
        // 配置用户国家
        holder.setText(R.id.location, item.locale)
        // 配置用户年龄
        holder.setText(R.id.age, item.age.toString())
        // 配置用户亲密度
        holder.setText(R.id.intimacy_num_tv,LoveValueFormatter.format(item.loveInfo?.loveValue ?:0))
        //配置移除亲密榜按钮可见性
        if (modifyStatus) holder.setVisible(R.id.remove_iv,true) else
            holder.setVisible(R.id.remove_iv,false)
        // 配置移除亲密榜按钮点击事件
        holder.getView<ImageView>(R.id.remove_iv)?.let { ViewClickUtil.setThrottledClick(it ){
            // The position is taken when the tap happens, so a row that moved after binding still
            // reports its current index.
            setOnItemChildClick(it, holder.adapterPosition)
        } }
        // 配置女伴在线状态
        val chatPayLl = holder.getView<LinearLayout>(R.id.chat_play_ll)
        val chatPlayImg = holder.getView<AppCompatImageView>(R.id.chat_play_img)
        val chatPlayTxt = holder.getView<AppCompatTextView>(R.id.chat_play_txt)
        // Only the exact values "Living" and "Online" show the strip, each with its own icon and
        // the status text as its label; any other value, or null, hides the whole strip.
        if (item.girlOnlineStatus == "Living") {
            chatPlayImg.setImageResource(R.drawable.living_image)
            chatPayLl.visibility = View.VISIBLE
            chatPlayTxt.text = item.girlOnlineStatus
        } else if (item.girlOnlineStatus == "Online") {
            chatPlayImg.setImageResource(R.drawable.online)
            chatPayLl.visibility = View.VISIBLE
            chatPlayTxt.text = item.girlOnlineStatus
        } else chatPayLl.visibility = View.GONE
    }
}
