/*
 * Shows a two-level comment thread in a RecyclerView. Each top-level comment is one row, and its
 * replies appear in a nested RecyclerView driven by a SquareCommentChildAdapter that is rebuilt on
 * every bind. The adapter owns itemList: callers replace it with setData, append pages with
 * upData, and patch single threads with upChildData, sendCommentData, deleteItemChild and
 * deleteItemGroup. Taps and long presses on a row reach the CommentActionListener with the row's
 * current index. The same listener goes to each child adapter for reply events, and authorId marks
 * rows written by the post's author.
 */
package lover.heart.date.sweet.sweetdate.square.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.example.config.AvatarModel
import com.example.config.ImageLoader
import com.example.config.TimeFormatter
import com.example.config.clickDebounce
import com.example.config.model.CommentModelData
import com.videochat.dateu.online.R

/**
 * authorId is compared with each commenter's udid to show the author badge, and it is also passed
 * to every child adapter.
 */
class SquareCommentExpandableAdapter(var context: Context, var authorId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter's own list: setData copies the caller's elements into it, so the caller's list
     * object is never held here.
     */
    var itemList = ArrayList<CommentModelData>()
    /**
     * When this is null, clicks do nothing. Child adapters get the value at bind time, so setting
     * it later reaches only rows bound afterwards.
     */
    var commentListener: CommentActionListener? = null

    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(itemLists: ArrayList<CommentModelData>) {
        this.itemList.clear()
        this.itemList.addAll(itemLists)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groupModel = itemList[position]
        holder as SquareCommentExpandableAdapterViewHolder
        holder.group_name?.text = groupModel.fromUser.nickname
        holder.group_content?.text = groupModel.content
        // Both branches set the icon because rows are recycled; otherwise a liked icon could carry
        // over to an unliked comment.
        if (groupModel.liked) {
            holder.like_image?.setImageResource(R.drawable.ic_icon_square_like_yes)
        } else {
            holder.like_image?.setImageResource(R.drawable.ic_icon_square_like)
        }
        holder.like_num?.text = groupModel.likeCount.toString()
        holder.group_time?.text = TimeFormatter.format(groupModel.createTime)
        // A null or empty level hides the label entirely, so it takes no space.
        if (groupModel.fromUser.levelDesc.isNullOrEmpty()) {
            holder.group_level?.visibility = View.GONE
        } else {
            holder.group_level?.visibility = View.VISIBLE
            holder.group_level?.text = groupModel.fromUser.levelDesc
        }
        // Commenters of type "chatGirl" get their own placeholder and show the sex icon and label.
        // Other commenters hide these with INVISIBLE, which keeps their space in the layout.
        if (groupModel.fromUser.userType.isNotEmpty() && groupModel.fromUser.userType == "chatGirl") {
            // group_area is asserted non-null here, so the row layout must contain R.id.group_area
            // or binding throws.
            ImageLoader.with(context).load(AvatarModel(groupModel.fromUser.avatar)).placeholder(R.drawable.hunt23).error(R.drawable.hunt23).transform(
                CircleCrop()).into(holder.group_area!!)
            holder.group_sex?.visibility = View.VISIBLE
            holder.group_girl?.visibility = View.VISIBLE
        } else {
            ImageLoader.with(context).load(AvatarModel(groupModel.fromUser.avatar)).placeholder(R.drawable.default_icon_round).error(R.drawable.default_icon_round).transform(
                CircleCrop()).into(holder.group_area!!)
            holder.group_sex?.visibility = View.INVISIBLE
            holder.group_girl?.visibility = View.INVISIBLE
        }

        // Deleted comments show the delete marker and greyed text. Colours are reset in the other
        // branch because recycled views keep the last colour they were given.
        if (groupModel.deleted) {
            holder.group_delete?.visibility = View.VISIBLE
            holder.group_name?.setTextColor(Color.parseColor("#4D999999"))
            holder.group_content?.setTextColor(ContextCompat.getColor(context, R.color.square_comment_delete))
        } else {
            holder.group_delete?.visibility = View.GONE
            holder.group_name?.setTextColor(Color.parseColor("#FFFF8445"))
            holder.group_content?.setTextColor(ContextCompat.getColor(context, R.color.match_tip1_textcolor))
        }
        if (groupModel.fromUser.udid == authorId) holder.group_author?.visibility = View.VISIBLE
        else holder.group_author?.visibility = View.GONE

        // The reply list is hidden when it is null or empty, but a child adapter is still attached
        // below.
        if (groupModel.commentList == null || groupModel.commentList!!.isEmpty()) {
            holder.child_rv.visibility = View.GONE
        } else {
            holder.child_rv.visibility = View.VISIBLE
        }
        // The child adapter captures this bind's position and group model, so its index is only
        // correct until the rows shift. That is why deleteItemGroup rebinds every row after a
        // removal.
        val squareCommentChildAdapter = SquareCommentChildAdapter(context, authorId, position, groupModel, commentListener)
        holder.child_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        holder.child_rv.adapter = squareCommentChildAdapter

        // All four click targets send onCommentClick, and the listener tells them apart by the
        // view passed in. The index is read when the click happens, not at bind time, and
        // NO_POSITION means the row is being removed or the layout is pending.
        holder.group_like_ll?.clickDebounce(click = {
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@clickDebounce
            commentListener?.onCommentClick(it, holder.adapterPosition, itemList[holder.adapterPosition])
        })
        holder.group_area?.clickDebounce(click = {
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@clickDebounce
            commentListener?.onCommentClick(it, holder.adapterPosition, itemList[holder.adapterPosition])
        })
        holder.group_report?.clickDebounce(click = {
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@clickDebounce
            commentListener?.onCommentClick(it, holder.adapterPosition, itemList[holder.adapterPosition])
        })
        holder.itemView.clickDebounce(click = {
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@clickDebounce
            commentListener?.onCommentClick(it, holder.adapterPosition, itemList[holder.adapterPosition])
        })
        holder.itemView.setOnLongClickListener {
            // Returning true consumes the long press, so no click follows it. A row whose position
            // is unknown, while it is removed or the list refreshes, reports nothing.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener true
            commentListener?.onCommentLongClick(it, holder.adapterPosition, itemList[holder.adapterPosition])
            true
        }
        holder.line.visibility = View.VISIBLE
    }

    /**
     * Every row uses the same layout and holder; viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val commentView =
            LayoutInflater.from(context).inflate(R.layout.item_comment_group, parent, false)
        return SquareCommentExpandableAdapterViewHolder(commentView)
    }

    /**
     * Appends a page. For example, 10 rows plus 5 new ones gives notifyItemRangeInserted(10, 5).
     * An empty list adds nothing and sends no notification.
     */
    fun upData(list: ArrayList<CommentModelData>) {
        val position = itemList.size
        itemList.addAll(list)
        if (list.size > 0) {
            notifyItemRangeInserted(position, list.size)
        }

    }

    /**
     * The first reply's rootParentId picks the thread, so childList must not be empty. The
     * matching row's commentList must be non-null. commentNum grows by the batch size, so 3 plus 2
     * replies gives 5.
     */
    fun upChildData(childList: ArrayList<CommentModelData>) {
        for (i in itemList.indices) {
            if (itemList[i].id == childList[0].rootParentId) {
                itemList[i].commentNum = itemList[i].commentNum + childList.size
                itemList[i].commentList!!.addAll(childList)
                notifyItemChanged(i)
            }
        }
    }

    /**
     * A comment whose parentId and rootParentId are both "0" is top-level and goes to the top of
     * the list. Otherwise it is put first in its root's reply list, and that list is created if it
     * is null. commentNum is not changed here.
     */
    fun sendCommentData(commentData: CommentModelData) {
        if (commentData.parentId == "0" && commentData.rootParentId == "0") {
            itemList.add(0, commentData)
            notifyDataSetChanged()
        } else {
            for (i in itemList.indices) {
                if (itemList[i].id == commentData.rootParentId) {
                    // If no row's id matches rootParentId, the reply is dropped without any
                    // notification.
                    if (itemList[i].commentList == null) {
                        itemList[i].commentList = mutableListOf(commentData)
                    } else itemList[i].commentList?.add(0, commentData)
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Removes the reply, found by equality, from every non-empty reply list. It sends no
     * notification and leaves commentNum unchanged.
     */
    fun deleteItemChild(childData: CommentModelData) {
        for (i in itemList.indices) {
            if (itemList[i].commentList != null && !itemList[i].commentList!!.isEmpty()) {
                itemList[i].commentList?.remove(childData)
            }
        }
    }

    /**
     * The item is removed by equality, but the notification uses the caller's position, so the two
     * must refer to the same row. For example, with 8 rows and 3 removed, 7 remain and itemCount
     * is 4, so rows 3 to 6 rebind with their new indices.
     */
    fun deleteItemGroup(position: Int, commentModelData: CommentModelData) {
        itemList.remove(commentModelData)
        notifyItemRemoved(position)
        val itemCount = itemList.size - position
        if (itemCount > 0) notifyItemRangeChanged(position, itemCount)
    }

    fun setOnCommentClickListener(commentListener: CommentActionListener) {
        this.commentListener = commentListener
    }

    /**
     * Most views are nullable, and binding skips any that are missing. child_rv and line are
     * non-null, so the layout must contain them.
     */
    class SquareCommentExpandableAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var group_name: TextView? = itemView.findViewById(R.id.group_name)
        var group_all: ConstraintLayout? = itemView.findViewById(R.id.group_all)
        var group_content: TextView? = itemView.findViewById(R.id.group_content)
        var group_time: TextView? = itemView.findViewById(R.id.group_time)
        var group_like_ll: LinearLayout? = itemView.findViewById(R.id.group_like_ll)
        var like_image: ImageView? = itemView.findViewById(R.id.group_like_image)
        var like_num: TextView? = itemView.findViewById(R.id.group_like_num)
        var group_area: ImageView? = itemView.findViewById(R.id.group_area)
        var group_delete: ImageView? = itemView.findViewById(R.id.group_delete)
        var group_sex: ImageView? = itemView.findViewById(R.id.group_sex)
        var group_girl: TextView? = itemView.findViewById(R.id.group_girl)
        var group_author: TextView? = itemView.findViewById(R.id.group_author)
        var group_level: TextView? = itemView.findViewById(R.id.group_level)
        var group_report: ImageView? = itemView.findViewById(R.id.group_report)
        var child_rv: RecyclerView = itemView.findViewById(R.id.child_rv)
        var line: View = itemView.findViewById(R.id.line)
    }

    /**
     * commentIndex is the root comment's index in itemList. The reply callbacks carry both the
     * root comment and the reply that was acted on.
     */
    interface CommentActionListener {
        fun onCommentClick(view: View, commentIndex: Int, commentData: CommentModelData)
        fun onCommentLongClick(view: View, commentIndex: Int, commentData: CommentModelData)
        fun onReplyClick(view: View, commentIndex: Int, commentData: CommentModelData, replyData: CommentModelData)
        fun onReplyLongClick(view: View, commentIndex: Int, commentData: CommentModelData, replyData: CommentModelData)
        fun onCommentDelete(commentIndex: Int, commentData: CommentModelData)
    }
}
