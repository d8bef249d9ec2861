/*
 * Binds square notification items to list rows for the like, follow, comment, replyComment and
 * reply types. convert sets the avatar and time on every row and attaches tap handlers. It then
 * branches on item.type to show or hide the source block, reply text, reply button, like marker
 * and quoted comment, and to fill their text. The style helpers build SpannableStringBuilder lines
 * with colored, sized runs. The reply button goes through toMoments, which starts the details
 * screen with the moment and comment as intent extras.
 */
package lover.heart.date.sweet.sweetdate.square

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.config.AppConfig
import com.example.config.config.NotificationType
import com.example.config.AppContextHolder
import com.example.config.setDebouncedClick
import com.example.config.model.CommentModelData
import com.example.config.model.MomentsModelList
import com.example.config.model.square.NotificationItem
import com.example.config.AvatarModel
import com.example.config.DensityUtil
import com.example.config.TimeFormatter
import com.example.config.ImageLoader
import com.videochat.dateu.online.R

import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsFragment

class SquareNotificationAdapter(layoutResId: Int, data: MutableList<NotificationItem>?) :
    BaseQuickAdapter<NotificationItem, BaseViewHolder>(layoutResId, data) {

    /**
     * Appends follow and styles only that run. start is read before the append so the span covers
     * exactly the new text: for example, a builder of length 4 and a six-character follow give a
     * span from 4 to 10. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the closing
     * string in getFollowMessageStyle, from taking the style. size is in sp and is converted
     * because TextAppearanceSpan takes pixels.
     */
    fun addFollowStyle(builder: SpannableStringBuilder, follow: String, size: Float) {
        val textAppearanceSpan = TextAppearanceSpan(
            null,
            Typeface.NORMAL,
            DensityUtil.spToPx(size),
            ColorStateList.valueOf(Color.parseColor("#FF4444")), null
        )
        val start = builder.length
        val end = start + follow.length
        builder.append(follow)
        builder.setSpan(textAppearanceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Uses the same span logic as addFollowStyle with a different color, and styles the
     * commenter's nickname in the reply helpers.
     */
    fun addNikeNameStyle(builder: SpannableStringBuilder, nikeName: String, size: Float) {
        val textAppearanceSpan = TextAppearanceSpan(
            null,
            Typeface.NORMAL,
            DensityUtil.spToPx(size),
            ColorStateList.valueOf(Color.parseColor("#FF8445")), null
        )
        val start = builder.length
        val end = start + nikeName.length
        builder.append(nikeName)
        builder.setSpan(textAppearanceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }


    /**
     * Builds the nickname, a space, the follow string styled at 15sp, then a plain closing string;
     * only the middle run carries a span.
     */
    fun getFollowMessageStyle(item: NotificationItem): CharSequence {
        val builder = SpannableStringBuilder()
        builder.append(item.user?.nickname + " ")
        addFollowStyle(
            builder,
            context.resources.getString(R.string.fragment_square_notification_tv3),
            15f
        )
        builder.append(context.resources.getString(R.string.fragment_square_notification_tv4))

        return builder
    }

    /**
     * Builds a fixed prefix, the commenter's nickname styled at 15sp, a separator, then the
     * comment content. A null or empty nickname is skipped, so no empty span is set, and the
     * separator follows the prefix directly.
     */
    fun getReplyCommentMessageStyle(item: NotificationItem?): CharSequence {
        val builder = SpannableStringBuilder()
        builder.append(context.resources.getString(R.string.fragment_square_notification_tv2))
        builder.append(" ")
        val nickname = item?.comment?.fromUser?.nickname
        if (!nickname.isNullOrEmpty()) {
            addNikeNameStyle(builder, nickname, 15f)
        }
        builder.append(" : ")
        builder.append(item?.comment?.content.toString())

        return builder
    }

    /**
     * Builds the quoted original comment from replyComment at 13sp with no prefix. A missing
     * nickname leaves the line starting with the separator.
     */
    fun getReplySrcCommentMessageStyle(item: NotificationItem?): CharSequence {
        val builder = SpannableStringBuilder()
        val nickname = item?.replyComment?.fromUser?.nickname
        if (!nickname.isNullOrEmpty()) {
            addNikeNameStyle(builder, nickname, 13f)
        }
        builder.append(" : ")
        builder.append(item?.replyComment?.content.toString())

        return builder
    }

    /**
     * 跳转动态
     */
    fun toMoments(data: MomentsModelList?, commentData: CommentModelData?) {
        // Extras carry the moment id, its author's udid and country, and the comment; with a null
        // moment those extras are put as null. The current user's udid goes under the key that
        // SquareDetailsFragment supplies.
        val transferIntent = Intent(context, SquareDetailsActivity::class.java)
        transferIntent.putExtra("SQUARE_ID", data?.id)
        transferIntent.putExtra("AUTHOR_UDID", data?.user?.udid)
        transferIntent.putExtra("AUTHOR_COUNTRY", data?.user?.country)
        transferIntent.putExtra("COMMENT_MODEL_DATA", commentData)
        transferIntent.putExtra(SquareDetailsFragment.getKeyName(), AppConfig.getUdid())
        context.startActivity(transferIntent)
    }

    /**
     * Handlers are set again on every bind because holders are reused, so each handler must
     * capture the item now bound.
     */
    override fun convert(holder: BaseViewHolder, item: NotificationItem) {
        holder.itemView.setDebouncedClick {
            // adapterPosition is read when the tap happens, not at bind time, so it reflects list
            // changes made since binding.
            setOnItemClick(it, holder.adapterPosition)
        }
        // Loads the requester's avatar at 40dp square, cropped to a circle, with a fallback
        // drawable on error.
        ImageLoader.with(AppContextHolder.getContext())
            .load(AvatarModel(item.user?.avatar))
            .error(R.drawable.icon1)
            .override(DensityUtil.dp2px( 40f), DensityUtil.dp2px( 40f))
            .circleCrop()
            .into(holder.getView<ImageView>(R.id.iv_head))
        holder.getView<TextView>(R.id.tv_time).text =
            TimeFormatter.formatTime(item.createTime)
        holder.getView<TextView>(R.id.tv_reply).setDebouncedClick {
            //跳转到动态详情
            toMoments(item.moment, item.comment)
        }
        holder.getView<View>(R.id.cl_src).setDebouncedClick(
            block = SourceClickListener(item, this)
        )
        holder.getView<ImageView>(R.id.iv_head).setDebouncedClick(
            block = AvatarClickListener(item, this)
        )
        // In each branch, setGone(id, true) hides a view and false shows it. A like row shows the
        // liked moment with a fixed message and the like marker, and hides the reply button and
        // the quoted comment. Types matching no branch get only the avatar, time and handlers.
        if (item.type == NotificationType.like) { //点赞
            holder.setGone(R.id.cl_src, false)
            holder.setGone(R.id.cl_reply_content, false)
            holder.setGone(R.id.tv_reply, true)
            holder.setGone(R.id.tv_src_like, false)
            holder.setGone(R.id.ll_src_comment, true)

            // Loads the moment author's avatar at 70dp, center-cropped with 5dp rounded corners;
            // every branch that shows the source block repeats this load.
            ImageLoader.with(AppContextHolder.getContext())
                .load(AvatarModel(item.moment?.user?.avatar))
                .error(R.drawable.show8)
                .override(DensityUtil.dp2px(70f), DensityUtil.dp2px(70f))
                .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(5f)))
                .into(holder.getView<ImageView>(R.id.iv_src_head))
            holder.getView<TextView>(R.id.tv_name).text = item.user?.nickname
            holder.getView<TextView>(R.id.tv_reply_content).text =
                context.resources.getString(R.string.fragment_square_notification_tv5)
            holder.getView<TextView>(R.id.tv_src_nikename).text =
                item.moment?.user?.nickname
            holder.getView<TextView>(R.id.tv_src_content).text = item.moment?.content
        } else if (item.type == NotificationType.follow) { //关注
            // A follow row hides the source block, reply text, reply button and like marker, and
            // puts the whole styled message into the name view.
            holder.setGone(R.id.cl_src, true)
            holder.setGone(R.id.cl_reply_content, true)
            holder.setGone(R.id.tv_reply, true)
            holder.setGone(R.id.tv_src_like, true)

            holder.getView<TextView>(R.id.tv_name).text = getFollowMessageStyle(item)
        } else if (item.type == NotificationType.comment) { //评论动态
            // A comment row shows the comment content and the reply button, which opens the moment
            // with this comment through toMoments.
            holder.setGone(R.id.cl_src, false)
            holder.setGone(R.id.cl_reply_content, false)
            holder.setGone(R.id.tv_reply, false)
            holder.setGone(R.id.tv_src_like, true)
            holder.setGone(R.id.ll_src_comment, true)

            ImageLoader.with(AppContextHolder.getContext())
                .load(AvatarModel(item.moment?.user?.avatar))
                .error(R.drawable.show8)
                .override(DensityUtil.dp2px(70f), DensityUtil.dp2px(70f))
                .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(5f)))
                .into(holder.getView<ImageView>(R.id.iv_src_head))
            holder.getView<TextView>(R.id.tv_name).text = item.user?.nickname
            holder.getView<TextView>(R.id.tv_reply_content).text = item.comment?.content
            holder.getView<TextView>(R.id.tv_src_nikename).text =
                item.moment?.user?.nickname
            holder.getView<TextView>(R.id.tv_src_content).text = item.moment?.content
        } else if (item.type == NotificationType.replyComment) { //回复评论
            // A replyComment row also shows the quoted original comment, and its reply line is
            // styled with the commenter's nickname.
            holder.setGone(R.id.cl_src, false)
            holder.setGone(R.id.cl_reply_content, false)
            holder.setGone(R.id.tv_reply, false)
            holder.setGone(R.id.tv_src_like, true)
            holder.setGone(R.id.ll_src_comment, false)

            ImageLoader.with(AppContextHolder.getContext())
                .load(AvatarModel(item.moment?.user?.avatar))
                .error(R.drawable.show8)
                .override(DensityUtil.dp2px(70f), DensityUtil.dp2px(70f))
                .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(5f)))
                .into(holder.getView<ImageView>(R.id.iv_src_head))
            holder.getView<TextView>(R.id.tv_name).text = item.user?.nickname
            holder.getView<TextView>(R.id.tv_reply_content).text = getReplyCommentMessageStyle(item)
            holder.getView<TextView>(R.id.tv_src_comment).text = getReplySrcCommentMessageStyle(item)
            holder.getView<TextView>(R.id.tv_src_nikename).text =
                item.moment?.user?.nickname
            holder.getView<TextView>(R.id.tv_src_content).text = item.moment?.content
        } else if (item.type == NotificationType.reply) { //回复评论
            // A reply row shows the like marker and the quoted comment but no reply button, with a
            // fixed message in place of the reply text.
            holder.setGone(R.id.cl_src, false)
            holder.setGone(R.id.cl_reply_content, false)
            holder.setGone(R.id.tv_reply, true)
            holder.setGone(R.id.tv_src_like, false)
            holder.setGone(R.id.ll_src_comment, false)

            ImageLoader.with(AppContextHolder.getContext())
                .load(AvatarModel(item.moment?.user?.avatar))
                .error(R.drawable.show8)
                .override(DensityUtil.dp2px(70f), DensityUtil.dp2px(70f))
                .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(5f)))
                .into(holder.getView<ImageView>(R.id.iv_src_head))
            holder.getView<TextView>(R.id.tv_name).text = item.user?.nickname
            holder.getView<TextView>(R.id.tv_reply_content).text =
                context.resources.getString(R.string.fragment_square_notification_tv6)
            holder.getView<TextView>(R.id.tv_src_comment).text = getReplySrcCommentMessageStyle(item)
            holder.getView<TextView>(R.id.tv_src_nikename).text =
                item.moment?.user?.nickname
            holder.getView<TextView>(R.id.tv_src_content).text = item.moment?.content
        }
    }
}
