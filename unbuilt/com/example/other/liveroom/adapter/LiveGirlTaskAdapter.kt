/*
 * Binds a host's task list. Each row shows a title, a description, a progress count as text and a
 * progress bar. The text comes from currentValue and targetValue, and the bar from process as a
 * fraction, so neither is derived from the other.
 */
package com.example.other.liveroom.adapter

import android.view.View
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.model.GirlTaskListBean
import com.example.other.R

class LiveGirlTaskAdapter(
    layoutResId: Int,
    var list: MutableList<GirlTaskListBean>?,
) : BaseQuickAdapter<GirlTaskListBean, BaseViewHolder>(layoutResId, list) {
    override fun convert(holder: BaseViewHolder, item: GirlTaskListBean) {
        holder.setText(R.id.live_gift_tv, item.title)
        holder.setText(R.id.task_desc, item.desc)
        // The count is made visible first because a recycled row may have been hidden by an
        // earlier item with missing values.
        holder.getView<TextView>(R.id.task_num).visibility = View.VISIBLE


        // A current value above the target is capped in the text: 12 of 10 shows "10+/10" while 3
        // of 10 shows "3/10". If either value is null, the lets yield null, the run block
        // executes, and the count is hidden.
        item.currentValue?.let {
            item.targetValue?.let { it1 ->
                if (it > it1) {
                    holder.setText(R.id.task_num, "${item.targetValue}+/${item.targetValue}")
                } else {
                    if (item.currentValue != null && item.targetValue != null) {
                        holder.setText(
                            R.id.task_num,
                            "${item.currentValue}/${item.targetValue}"
                        )
                    } else {
                        holder.getView<TextView>(R.id.task_num).visibility = View.GONE
                    }
                }
            }
        } ?: kotlin.run {
            if (item.currentValue != null && item.targetValue != null) {
                holder.setText(
                    R.id.task_num,
                    "${item.currentValue}/${item.targetValue}"
                )
            } else {
                holder.getView<TextView>(R.id.task_num).visibility = View.GONE
            }
        }

        // process is clamped to 0..1 and then scaled to a percentage, truncating: 0.357 becomes
        // 35, 1.2 becomes 100, and a negative or null value gives 0.
        if (item.process != null) {
            if (item.process!! >= 1) {
                holder.getView<ContentLoadingProgressBar>(R.id.task_progress).progress = 100
            } else if (item.process!! <= 0) {
                holder.getView<ContentLoadingProgressBar>(R.id.task_progress).progress = 0
            } else {
                holder.getView<ContentLoadingProgressBar>(R.id.task_progress).progress =
                    (item.process!! * 100).toInt()
            }
        } else {
            holder.getView<ContentLoadingProgressBar>(R.id.task_progress).progress = 0
        }
    }
}
