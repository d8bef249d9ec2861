/*
 * Binds each Girl into one row of a BaseQuickAdapter list: a gender icon, a rounded Glide avatar,
 * nickname, locale and age, plus a remove button. Taps on that button are throttled and passed to
 * setOnItemChildClick with the row's position, so whatever child-click listener is registered
 * decides what removal does.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.profile

import android.graphics.Color
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.ViewClickUtil
import com.example.config.model.Girl
import com.example.config.view.RoundCornerTransform
import com.videochat.dateu.online.R

class BlockedGirlListAdapter(layoutResId: Int, data: MutableList<Girl>?) :
    BaseQuickAdapter<Girl, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Girl) {
       // Only the exact string "female" selects the female icon; any other gender, including null,
       // shows the male icon.
       holder.getView<ImageView>(R.id.sex).setImageResource(
           if (item.gender  == "female") R.drawable
               .profile_icon_female else R.drawable.profile_icon_male
       )
        // When avatarList has at least one entry, its first url overwrites item.avatar and so
        // changes the model itself; a null or empty list keeps the existing avatar, while a null
        // first entry sets avatar to null.
        item.avatarList?.takeIf { list -> list!= null && list.size > 0 }?.let {
            item.avatar = it[0]?.url
        }
        Glide.with(AppContextHolder.get())
            .load(AvatarModel(item.avatar))
            .transform(RoundCornerTransform(context, 3, Color.parseColor("#E4E4E4")))
            .placeholder(R.drawable.hunt4)
            .error(R.drawable.hunt4)
            .into(holder.getView(R.id.header))

        holder.setText(R.id.nick_name, item.nickname)
        holder.setText(R.id.location, item.locale)
        holder.setText(R.id.age, item.age.toString())
        // holder.adapterPosition is read when the tap happens rather than at bind time, so the
        // reported index follows rows that have shifted since binding.
        holder.getView<ImageView>(R.id.remove_iv)?.let { ViewClickUtil.setThrottledClick(it ) {
            setOnItemChildClick(it, holder.adapterPosition)
        }
        }

        }

}
