package com.example.other.chat.list.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.example.config.model.RankItem

/**
 * Rows are the same person when udid and deviceId match; they are redrawn when any field changed
 * or the row moved, since a row shows its rank from its position.
 */
class RankItemDiffCallBack(
    private val oldList: List<RankItem>,
    private val newList: List<RankItem>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.udid == new.udid && old.deviceId == new.deviceId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItemPosition == newItemPosition && oldList[oldItemPosition] == newList[newItemPosition]
}
