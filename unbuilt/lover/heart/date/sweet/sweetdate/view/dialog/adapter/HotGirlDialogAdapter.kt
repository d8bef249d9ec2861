/*
 * Binds each Girl into a dialog row with an avatar cover, an optional autoplaying video, a name
 * and call and message buttons. When the item has resources, convert sets up the row's
 * RoundVideoView from the first play URL, attaches a VideoPlayStateListener and starts playback.
 * Rows without resources hide the player and the connect image. onDestroy is the teardown to call
 * before the list goes away: it releases the players of the rows still attached.
 */
package lover.heart.date.sweet.sweetdate.view.dialog.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.cache.AvatarImageLoader
import com.example.config.click
import com.example.config.player.PlayerManager
import com.example.config.model.Girl
import com.example.config.view.RoundVideoView
import com.videochat.dateu.online.R

class HotGirlDialogAdapter(layoutResId: Int, data: MutableList<Girl>?) :
    BaseQuickAdapter<Girl, BaseViewHolder>(layoutResId, data) {
    companion object {
        const val TAG = "HotGirlDialogAdapter"
    }

    fun onDestroy() {
        // With no data it returns before touching the layout manager.
        if (data.isEmpty()) {
            return
        }
        val layoutManager = recyclerView.layoutManager
        // Positions whose view or holder cannot be resolved give a null holder and are skipped by
        // the null-safe chain.
        for (i in 0..layoutManager!!.childCount) {
            val holder = layoutManager.getChildAt(i)?.let {
                recyclerView.getChildViewHolder(it)
            } as? BaseViewHolder

            // Each player is paused and released, then loses its callback so the listener no
            // longer holds the row's views.
            val player = holder?.getView<RoundVideoView>(R.id.player)
            player?.apply {
                onVideoPause()
                release()
                setVideoAllCallBack(null)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: Girl) {
        val ivCover = holder.getView<ImageView>(R.id.iv_hot_girl_cover)
        val ivCall = holder.getView<ImageView>(R.id.iv_hot_girl_call)
        val ivMessage = holder.getView<ImageView>(R.id.iv_hot_girl_message)
        val ivConnect = holder.getView<ImageView>(R.id.iv_connect)
        val options = RequestOptions()
        options.placeholder(R.drawable.show_blur).centerCrop()
        val transition = DrawableTransitionOptions.withCrossFade()
        // The cover loads from the first avatar's URL over a blurred placeholder, center-cropped,
        // with a cross-fade.
        AvatarImageLoader.shared().loadAvatar(
            item.avatarList?.get(0)?.url,
            item.authorId,
            item.avatarList,
            ivCover,
            options,
            transition
        )
        val player = holder.getView<RoundVideoView>(R.id.player)
        //设置视频源链接
        if (!item.resourceList.isNullOrEmpty()) {
            player.visibility = View.VISIBLE
            ivConnect.visibility = View.VISIBLE
            val video = item.resourceList?.get(0)
            // The tag and adapter position identify this player and its row to the playback
            // library.
            player.setPlayTag(TAG)
            player.setPlayPosition(holder.adapterPosition)
            // A row rebound while its video is playing keeps playing instead of being set up
            // again; a row recycled for another video is set up with the new address.
            val playUrl = video?.playUrlList?.get(0)
            if (player.currentPlayer?.isInPlayingState != true || player.tag != playUrl) {
                player.setUpLazy(playUrl, true, null, null, "")
                player.tag = playUrl
            }
            // A fresh listener is attached on every bind, so it always holds this row's player and
            // connect image.
            player.setVideoAllCallBack(VideoPlayStateListener(player, ivConnect))
            // Any PlayerManager entry registered under this player's key is marked active before
            // playback starts.
            PlayerManager.players().get(player.key)?.apply {
                setActive(true)
            }
            player.startPlayLogic()
        } else {
            // A recycled row may still show a previous item's video, so both views are hidden
            // explicitly.
            player.visibility = View.GONE
            ivConnect.visibility = View.GONE
        }
        // The position is read when the click happens, not at bind time, so later moves are
        // reflected.
        ivCall.click {
            setOnItemChildClick(ivCall, holder.adapterPosition)
        }
        ivMessage.click {
            setOnItemChildClick(ivMessage, holder.adapterPosition)
        }
        holder.setText(R.id.tv_hot_girl_name, item.nickname)
    }


}
