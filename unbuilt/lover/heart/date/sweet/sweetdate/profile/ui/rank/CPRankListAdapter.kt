/*
 * Binds each CPRankItem, which pairs a user with a girl, into a ranking row: a medal or numbered
 * rank badge, the CP value formatted by LoveValueFormatter, and an avatar, name, country and age
 * for each side. The rank comes only from the row's adapter position, so the list must already be
 * in ranking order. Taps on either avatar are throttled and sent to setOnItemChildClick with the
 * position at tap time; both avatars report the same position.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.ViewClickUtil
import com.example.config.LoveValueFormatter
import com.example.config.model.CPRankItem
import com.example.config.view.RoundCornerTransform
import com.videochat.dateu.online.R

class CPRankListAdapter : BaseQuickAdapter<CPRankItem, BaseViewHolder> {
    constructor(layoutResId: Int, data: MutableList<CPRankItem>?) : super(
        layoutResId,
        data
    )

    /**
     * 配置CP排行榜列表
     */
    override fun convert(holder: BaseViewHolder, item: CPRankItem) {
        // For positions 0 to 2 the medal goes on the LinearLayout and the label stays blank; from
        // position 3 on, the badge moves to the TextView, which shows the 1-based rank, e.g.
        // position 4 shows "5".
        val rankPosition = holder.adapterPosition
        var rankPositionTv: TextView? = null
        var rankPositionLl: LinearLayout? = null
        when (rankPosition) {
            0 -> {
                rankPositionTv = holder.getView(R.id.rank_position)
                rankPositionLl = holder.getView(R.id.rank_position_ll)
                // Each branch sets the backgrounds of both the TextView and the LinearLayout, so a
                // recycled view never shows a medal together with a numbered badge.
                rankPositionTv.background = null
                rankPositionLl.setBackgroundResource(R.drawable.rank_page_medals_one)
                holder.setBackgroundResource(R.id.root_cl,R.drawable.cp_root_cl_one)
                rankPositionTv.text = ""
            }
            1 -> {
                rankPositionTv = holder.getView(R.id.rank_position)
                rankPositionLl = holder.getView(R.id.rank_position_ll)
                rankPositionTv!!.background = null
                rankPositionLl.setBackgroundResource(R.drawable.rank_page_medals_two)
                holder.setBackgroundResource(R.id.root_cl,R.drawable.cp_root_cl_two)
                rankPositionTv.text = ""
            }
            2 -> {
                rankPositionTv = holder.getView(R.id.rank_position)
                rankPositionLl = holder.getView(R.id.rank_position_ll)
                // These steps run in a different order from the first two branches, but they leave
                // the row in the same state.
                rankPositionLl.setBackgroundResource(R.drawable.rank_page_medals_three)
                rankPositionTv.background = null
                holder.setBackgroundResource(R.id.root_cl,R.drawable.cp_root_cl_three)
                rankPositionTv.text = ""
            }
            else -> {
                rankPositionTv = holder.getView(R.id.rank_position)
                rankPositionLl = holder.getView(R.id.rank_position_ll)
                // For the other ranks the badge drawable sits on the text and the medal container
                // is cleared.
                rankPositionTv.setBackgroundResource(R.drawable.rank_cp_list_item_text_bg)
                rankPositionLl.background = null
                rankPositionTv.text = (holder.adapterPosition + 1).toString()
                holder.setBackgroundResource(R.id.root_cl,R.drawable.cp_root_cl_four)
            }
        }
        // 配置等级贡献值
        holder.setText(R.id.level_tv,LoveValueFormatter.format(item.cpValue))
        // 配置用户性别icon
        holder.getView<ImageView>(R.id.boy_sex).setImageResource(R.drawable.profile_icon_male)
        // The icons are fixed, male for the user side and female for the girl side, whatever the
        // data holds; in the Glide calls below, a missing user avatar falls back to
        // default_icon_round and a missing girl avatar to hunt4.
        holder.getView<ImageView>(R.id.girl_sex).setImageResource (R.drawable.profile_icon_female)
        // 配置用户头像
        Glide.with(AppContextHolder.get())
            .load(AvatarModel(item.userInfo.avatar))
            .placeholder(R.drawable.default_icon_round)
            .error(R.drawable.default_icon_round)
            .transform(RoundCornerTransform(context, 2, Color.parseColor("#26FFFFFF")))
            .into(holder.getView(R.id.boy_header))
        // 配置女伴头像
        Glide.with(AppContextHolder.get())
            .load(AvatarModel(item.girlInfo.avatar))
            .transform(RoundCornerTransform(context, 2, Color.parseColor("#26FFFFFF")))
            .placeholder(R.drawable.hunt4)
            .error(R.drawable.hunt4)
            .into(holder.getView(R.id.girl_header))
        // 配置用户名称
        holder.setText(R.id.boy_nick_name,item.userInfo.nickname)
        // 配置女伴名称
        holder.setText(R.id.girl_nick_name,item.girlInfo.nickname)
        // 配置用户国家
        holder.setText(R.id.boy_location, item.userInfo.country)
        // 配置女伴国家
        holder.setText(R.id.girl_location, item.girlInfo.country)
        // 配置用户年龄
        holder.setText(R.id.boy_age, item.userInfo.age.toString())
        //配置女伴年龄
        holder.setText( R.id.girl_age, item.girlInfo.age.toString())
        // 配置用户头像点击进详情
        ViewClickUtil.setThrottledClick(holder.getView<View>(R.id.boy_header)) {
            // The position is read when the tap happens, so it follows rows that have shifted
            // since binding.
            setOnItemChildClick(it, holder.adapterPosition)
        }
        //配置女伴头像点击进详情
        ViewClickUtil.setThrottledClick(holder.getView<View>(R.id.girl_header)) {
            // This tap reports the same position as the user avatar, so a handler has to tell the
            // two avatars apart some other way than by index.
            setOnItemChildClick(it, holder.adapterPosition)
        }

    }
}
