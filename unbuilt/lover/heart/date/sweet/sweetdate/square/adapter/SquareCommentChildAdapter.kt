/*
 * Binds the replies of one top-level comment into RecyclerView rows, each showing the replier's
 * name, the reply text, like state and count, time, level, avatar and badges. Every row is read
 * from groupCommentModelData.commentList. Taps are reported to commentListener together with
 * groupPosition and the group's data, so the parent adapter can act on the right group.
 * onCreateViewHolder inflates a single layout, the holder looks up its views once, and
 * onBindViewHolder sets each visual state in both branches of its checks so a recycled row keeps
 * nothing from an earlier reply. The last loaded row can also carry a load-more link.
 */
package lover.heart.date.sweet.sweetdate.square.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.ImageLoader
import com.example.config.TimeFormatter
import com.example.config.clickWithDebounce
import com.example.config.model.CommentModelData
import com.example.config.view.comment.LinkViewNew
import com.videochat.dateu.online.R

/**
 * All constructor values are var, so they can be replaced after construction, but rows already
 * shown only reflect a change once they are bound again.
 */
class SquareCommentChildAdapter(
    var context: Context,
    var authorId: String,
    var groupPosition: Int,
    var groupCommentModelData: CommentModelData,
    var commentListener: SquareCommentExpandableAdapter.CommentActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returns 0 for a null or empty commentList, otherwise its size. For example, 3 loaded replies
     * give 3 rows even when totalNumber is 10.
     */
    override fun getItemCount(): Int {
        return if (groupCommentModelData.commentList != null && groupCommentModelData.commentList.isNotEmpty()) {
            groupCommentModelData.commentList.size
        } else {
            0
        }
    }

    /**
     * Each view is looked up once, when the holder is created. A field stays null if the layout
     * lacks that id, which is why binding mostly uses ?. calls.
     */
    class SquareCommentChildAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var child_name: TextView? = null
        var child_author: TextView? = null
        var child_content: TextView? = null
        var child_time: TextView? = null
        var like_ll: LinearLayout? = null
        var like_image: ImageView? = null
        var like_num: TextView? = null
        var child_area: ImageView? = null
        var child_delete: ImageView? = null
        var child_sex: ImageView? = null
        var child_girl: TextView? = null
        var child_level: TextView? = null
        var child_report: ImageView? = null
        var reply_rootView: LinearLayout? = null

        init {
            child_name = view.findViewById(R.id.child_name)
            child_author = view.findViewById(R.id.child_author)
            child_content = view.findViewById(R.id.child_content)
            child_time = view.findViewById(R.id.child_time)
            like_ll = view.findViewById(R.id.child_like_ll)
            like_image = view.findViewById(R.id.child_like_image)
            like_num = view.findViewById(R.id.child_like_num)
            child_area = view.findViewById(R.id.child_area)
            child_delete = view.findViewById(R.id.child_delete)
            child_sex = view.findViewById(R.id.child_sex)
            child_girl = view.findViewById(R.id.child_girl)
            child_level = view.findViewById(R.id.child_level)
            child_report = view.findViewById(R.id.child_report)
            reply_rootView = view.findViewById(R.id.reply_rootView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The reply is taken by the bound position, so commentList must still hold at least
        // position + 1 entries, as getItemCount reported.
        val childSquareCommentViewDataBean = groupCommentModelData.commentList[position]
        (holder as SquareCommentChildAdapterViewHolder).child_name?.setText(
            childSquareCommentViewDataBean.fromUser.nickname
        )
        // Builds the localized reply label, a space, the target's nickname, a colon and the text,
        // e.g. "<label> Ann:hi" for target Ann and content "hi".
        holder.child_content?.text =
            "${AppContextHolder.getAppContext().getResources().getString(R.string.square_details_edit_Reply)} ${childSquareCommentViewDataBean.toUser.nickname}:${childSquareCommentViewDataBean.content}"
        // Both branches set the icon, so a reused row does not keep the previous reply's like
        // state.
        if (childSquareCommentViewDataBean.liked) {
            holder.like_image?.setImageResource(R.drawable.ic_icon_square_like_yes)
        } else {
            holder.like_image?.setImageResource(R.drawable.ic_icon_square_like)
        }
        holder.like_num?.text = childSquareCommentViewDataBean.likeCount.toString()
        holder.child_time?.text = TimeFormatter.formatTime(childSquareCommentViewDataBean.createTime)
        //等级显示
        if (childSquareCommentViewDataBean.fromUser.levelDesc.isNullOrEmpty()) {
            holder.child_level?.visibility = View.GONE
        } else {
            holder.child_level?.visibility = View.VISIBLE
            holder.child_level?.text = childSquareCommentViewDataBean.fromUser.levelDesc
        }
        // Only a userType equal to "chatGirl" gets the hunt23 placeholder and visible sex and girl
        // badges. Any other value gets the round default placeholder, and both badges become
        // INVISIBLE, which keeps their space in the layout. Both branches circle-crop the avatar
        // into child_area, which must exist because of the !!.
        if (childSquareCommentViewDataBean.fromUser.userType.length > 0 && childSquareCommentViewDataBean.fromUser.userType == "chatGirl") {
            ImageLoader.with(context)
                .load(AvatarModel(childSquareCommentViewDataBean.fromUser.avatar))
                .placeholder(R.drawable.hunt23)
                .error(R.drawable.hunt23)
                .transform(CircleCrop())
                .into(holder.child_area!!)
            holder.child_sex?.visibility = View.VISIBLE
            holder.child_girl?.visibility = View.VISIBLE
        } else {
            ImageLoader.with(context)
                .load(
                    AvatarModel(
                        childSquareCommentViewDataBean.fromUser.avatar
                    )
                )
                .placeholder(R.drawable.default_icon_round)
                .error(R.drawable.default_icon_round)
                .transform(CircleCrop())
                .into(holder.child_area!!)
            holder.child_sex?.visibility = View.INVISIBLE
            holder.child_girl?.visibility = View.INVISIBLE
        }

        // The author tag is shown only when the replier's udid equals the authorId given to this
        // adapter.
        if (childSquareCommentViewDataBean.fromUser.udid == authorId) {
            holder.child_author?.visibility = View.VISIBLE
        } else {
            holder.child_author?.visibility = View.GONE
        }
        // A deleted reply shows the delete marker with muted name and content colours. The else
        // branch restores the normal colours, which a reused holder needs.
        if (childSquareCommentViewDataBean.deleted) {
            holder.child_delete?.visibility = View.VISIBLE
            holder.child_name?.setTextColor(Color.parseColor("#4D999999"))
            holder.child_content?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.square_comment_delete
                )
            )
        } else {
            holder.child_delete?.visibility = View.GONE
            holder.child_name?.setTextColor(Color.parseColor("#FFFF8445"))
            holder.child_content?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.match_tip1_textcolor
                )
            )
        }

        // The like area, the avatar and the report icon all call onReplyLongClick with the same
        // arguments, so the listener can only tell them apart by the view passed as it. The reply
        // is looked up by adapterPosition at tap time rather than the bound position, so the
        // lookup follows rows that moved after binding.
        holder.like_ll?.clickWithDebounce {

            run {
                if (commentListener != null) {
                    commentListener!!.onReplyLongClick(
                        it,
                        groupPosition,
                        groupCommentModelData,
                        groupCommentModelData.commentList[(holder as SquareCommentChildAdapterViewHolder).adapterPosition]
                    )
                }
            }
        }
        holder.child_area?.clickWithDebounce {

            run {
                if (commentListener != null) {
                    commentListener!!.onReplyLongClick(
                        it,
                        groupPosition,
                        groupCommentModelData,
                        groupCommentModelData.commentList[(holder as SquareCommentChildAdapterViewHolder).adapterPosition]
                    )
                }
            }
        }
        holder.child_report?.clickWithDebounce {

            run {
                if (commentListener != null) {
                    commentListener!!.onReplyLongClick(
                        it,
                        groupPosition,
                        groupCommentModelData,
                        groupCommentModelData.commentList[(holder as SquareCommentChildAdapterViewHolder).adapterPosition]
                    )
                }
            }
        }
        // A plain tap on the row also goes to onReplyLongClick, and only while the holder still
        // has a valid position.
        holder.itemView?.clickWithDebounce {

            run {
                if (commentListener != null && holder.adapterPosition != RecyclerView.NO_POSITION) {
                    commentListener!!.onReplyLongClick(
                        it,
                        groupPosition,
                        groupCommentModelData,
                        groupCommentModelData.commentList[(holder as SquareCommentChildAdapterViewHolder).adapterPosition]
                    )
                }
            }
        }
        // A long press goes to onReplyClick. Returning true consumes the event, so no ordinary
        // click follows it.
        holder.itemView?.setOnLongClickListener {
            if (commentListener != null && holder.adapterPosition != RecyclerView.NO_POSITION) {
                commentListener!!.onReplyClick(
                    it!!,
                    groupPosition,
                    groupCommentModelData,
                    groupCommentModelData.commentList[(holder as SquareCommentChildAdapterViewHolder).adapterPosition]
                )

            }
            return@setOnLongClickListener true
        }

        // The load-more link goes only on the last loaded reply, and only while the server total
        // exceeds what is loaded. For example, totalNumber 10 with 3 replies loaded puts it on
        // position 2. A link left by an earlier bind of this holder is removed first.
        holder.reply_rootView?.let { root ->
            for (i in root.childCount - 1 downTo 0) if (root.getChildAt(i) is LinkViewNew) root.removeViewAt(i)
        }
        // With totalNumber 3 and 3 replies loaded, no link is added. With totalNumber 4 and 3
        // loaded, only the row at position 2 gets one.
        if (groupCommentModelData.totalNumber > groupCommentModelData.commentList.size) {
            if (position == groupCommentModelData.commentList.size - 1) {
                val lvn = LinkViewNew(context)
                lvn.showLoadMore()
                // A new LinkViewNew is added to reply_rootView on every bind of that row.
                holder.reply_rootView?.addView(lvn)
                // Each tap on the link reports only the group position and data, through
                // onCommentDelete. Nothing here takes the link out of its loading state; a new
                // bind of the row removes the link and creates a fresh one.
                lvn.clickWithDebounce {

                    run {
                        // showLoading runs before the listener check, so the link shows loading
                        // even when no listener is set.
                        it.showLoading()
                        if (commentListener != null) {
                            commentListener!!.onCommentDelete(
                                groupPosition,
                                groupCommentModelData
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * Every row uses item_comment_item, and viewType is ignored. Passing false for attachToRoot
     * leaves adding the view to the RecyclerView itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.item_comment_item,
            parent, false
        )
        return SquareCommentChildAdapterViewHolder(view)
    }
}
