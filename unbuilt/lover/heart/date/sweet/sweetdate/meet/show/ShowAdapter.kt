/*
 * Fills a vertical feed of profile cards from a list of Girl records and passes taps on to a host
 * through ShowListener. The host loads records with addData, which appends, or with replace, which
 * swaps the whole list and asks the host for an empty state when nothing is left. Each bound card
 * gets its own horizontal ShowItemAdapter over the girl's resources. Opening a card or video there
 * logs an event through EventUploader and starts PlayActivityNew with the resource list, the girl,
 * her locked flag and the tapped position. Avatar, name, age, a rating taken from the author id,
 * description and location fill the rest of the card.
 */
package lover.heart.date.sweet.sweetdate.meet.show

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.AvatarImageLoader
import com.example.config.setClickAction
import com.example.config.log.umeng.log.EventUploader
import com.example.config.log.umeng.log.LogKeys
import com.example.config.model.Girl
import com.example.config.model.PlayVideos
import com.example.config.model.Video
import com.example.config.LocationFormatter
import com.example.other.newplay.play.PlayActivityNew
import com.example.other.newplay.play.PlayFragmentNew
import com.videochat.dateu.online.R
import com.willy.ratingbar.ScaleRatingBar
import lover.heart.date.sweet.sweetdate.App
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

/**
 * The listener is a var, so the host can swap it; bound click handlers read the property when
 * tapped, not when bound.
 */
class ShowAdapter(var listener: ShowListener) : RecyclerView.Adapter<ShowAdapter.ShowViewHolder>() {
    /**
     * Backing list for the feed; addData and replace both refresh every row with
     * notifyDataSetChanged rather than reporting per-item changes.
     */
    var data = ArrayList<Girl>()

    /**
     * Zero dp converted to pixels, which is 0 on any screen density.
     */
    var widthGap = AutoSizeUtils.dp2px(App.instance, 0f)

    /**
     * Appends after the current items, so paging 10 more onto 20 gives 30 rows; unlike replace, an
     * empty page never triggers showNoData.
     */
    fun addData(newData: List<Girl>) {
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // An empty list gives 0, the same value as its size.
        return if (data.isNullOrEmpty()) {
            0
        } else {
            data.size
        }
    }

    /**
     * Clears before adding, so passing an empty list leaves the feed empty, refreshes it and then
     * calls showNoData.
     */
    fun replace(girls: List<Girl>) {
        data.clear()
        data.addAll(girls)
        notifyDataSetChanged()
        if(data.size == 0) {
            listener.showNoData()
        }
    }

    override fun onBindViewHolder(holder: ShowViewHolder, position: Int) {
        if (!data.isNullOrEmpty()) {
            val girl = data[position]
            val resourceList = girl.resourceList
            if (resourceList != null) {
                // The layout manager and inner adapter are rebuilt on every bind, so a recycled
                // row never keeps the previous girl's resources or callbacks.
                holder.girl_img_rv.setHasFixedSize(true)
                holder.girl_img_rv.layoutManager = LinearLayoutManager(holder.girl_img_rv.context, LinearLayoutManager.HORIZONTAL, false)
                holder.girl_img_rv.adapter = ShowItemAdapter(resourceList, girl.locked, object: ShowItemAdapter.ItemListener {
                    override fun onAvatarClick() {
                        // Logs an avatar redirect and then hands the tap to onItemClick with the
                        // whole row view; a JSON failure is only printed and the click still goes
                        // through.
                        val redirectUpload = JSONObject()
                        try {
                            redirectUpload.put(LogKeys.nicknameKey(), girl.nickname)
                            redirectUpload.put(LogKeys.typeKey(), "AVATOR")
                            redirectUpload.put(LogKeys.actionKey(), "REDIRECT")
                            redirectUpload.put("author_id_str", girl.authorId)
                            redirectUpload.put("page_url_parameter", "title=show")
                            redirectUpload.put("page_url", "Meet")
                            EventUploader.instance.upload(redirectUpload)
                        } catch (e1: java.lang.Exception) {
                            e1.printStackTrace()
                        }

                        listener.onItemClick(girl, holder.itemView)
                    }

                    // Here position is the index inside the inner resource list and shadows the
                    // row position; it goes to the player under positionKey, so tapping the third
                    // resource sends 2.
                    override fun onCardOpen(video: Video, position: Int) {
                        val openUpload = JSONObject()
                        try {

                            openUpload.put(LogKeys.typeKey(), "CARD")
                            openUpload.put(LogKeys.actionKey(), "OPEN")
                            openUpload.put("author_id_str", girl.authorId)
                            openUpload.put("page_url_parameter", "title=show")
                            openUpload.put("page_url", "Meet")
                            EventUploader.instance.upload(openUpload)
                        } catch (e1: java.lang.Exception) {
                            e1.printStackTrace()
                        }

                        // The bundle carries the full resource list wrapped in PlayVideos, not
                        // just the tapped video, plus the girl and her locked flag.
                        val bundle = Bundle()
                        val videos = PlayVideos(resourceList)
                        bundle.putSerializable(PlayFragmentNew.videosKey(),videos)
                        bundle.putSerializable(PlayFragmentNew.girlKey(),girl)
                        bundle.putBoolean(PlayFragmentNew.lockedKey(),girl.locked)
                        bundle.putInt(PlayFragmentNew.positionKey(), position)
                        val intent = Intent(holder.girl_img_rv.context, PlayActivityNew::class.java)
                        intent.putExtras(bundle)
                        holder.girl_img_rv.context.startActivity(intent)
                    }

                    // Logs the same CARD/OPEN event and builds the same player bundle as
                    // onCardOpen; in neither handler is the Video argument put in the bundle.
                    override fun onVideoOpen(video: Video, position: Int) {
                        val openUpload = JSONObject()
                        try {

                            openUpload.put(LogKeys.typeKey(), "CARD")
                            openUpload.put(LogKeys.actionKey(), "OPEN")
                            openUpload.put("author_id_str", girl.authorId)
                            openUpload.put("page_url_parameter", "title=show")
                            openUpload.put("page_url", "Meet")
                            EventUploader.instance.upload(openUpload)
                        } catch (e1: java.lang.Exception) {
                            e1.printStackTrace()
                        }
                        val bundle = Bundle()
                        val videos = PlayVideos(resourceList)
                        bundle.putSerializable(PlayFragmentNew.videosKey(),videos)
                        bundle.putSerializable(PlayFragmentNew.girlKey(),girl)
                        bundle.putBoolean(PlayFragmentNew.lockedKey(),girl.locked)
                        bundle.putInt(PlayFragmentNew.positionKey(), position)
                        val intent = Intent(holder.girl_img_rv.context, PlayActivityNew::class.java)
                        intent.putExtras(bundle)
                        holder.girl_img_rv.context.startActivity(intent)
                    }

                })
            } else {
                // A girl without resources shows none, not those of the girl shown before.
                holder.girl_img_rv.adapter = null
            }

            // Takes the first avatar URL, or null when avatarList is null or empty; the loader
            // also gets the author id and the full list, and the image is circle-cropped with
            // Glide's ALL disk cache strategy.
            AvatarImageLoader.instance.load(
                girl.avatarList?.getOrNull(0)?.url,
                girl.authorId,
                girl.avatarList,
                holder.girl_img,
                RequestOptions()
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                    DrawableTransitionOptions()
            )
            holder.girl_name.text = girl.nickname
            holder.girl_age.text = girl.age.toString()

            // Rating shown is derived from the author id so it stays the same for each girl
            if(girl.authorId.hashCode() % 3 == 0) {
                // A hash of 7 leaves remainder 1 and gives 4.5 stars; a negative hash leaves -1 or
                // -2, which falls through to the else branch and gives 4 stars.
                holder.rating.rating = 5f
            }else if(girl.authorId.hashCode() % 3 == 1) {
                holder.rating.rating = 4.5f
            }else{
                holder.rating.rating = 4f
            }

            // Visibility is set in both branches because holders are recycled, so a row that hid
            // the description for one girl must show it again for the next.
            if(girl.description.isNullOrBlank()) {
                holder.girl_desc.visibility = View.GONE
            }else{
                holder.girl_desc.visibility = View.VISIBLE
                holder.girl_desc.text = girl.description
            }

            if(girl.locale.isNullOrBlank()) {
                holder.location_tv.visibility = View.GONE
            } else {
                holder.location_tv.visibility = View.VISIBLE
                // The formatter gets the author id as well as the locale.
                holder.location_tv.text = LocationFormatter.format(girl.locale, girl.authorId)
            }


            // Handlers are set again on each bind, so a recycled row reports the girl it currently
            // shows.
            holder.to_message.setClickAction {
                listener.onMessageClick(girl, holder.to_message)
            }
            holder.to_video.setClickAction {
                listener.onVideoClick(girl, holder.to_video)
            }
            holder.girl_item_view.setClickAction {
                listener.onItemClick(girl, holder.girl_item_view)
            }
            // Taps on the inner list area are reported as an item click with the whole row view,
            // the same as tapping the row itself.
            holder.girl_img_rv.setClickAction {
                listener.onItemClick(girl, holder.girl_item_view)
            }
        }

    }

    /**
     * Every row inflates show_rv_item; there is a single view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.show_rv_item, parent, false)
        return ShowViewHolder(view)
    }



    /**
     * Looks up each child view once, when the row is inflated, so binding does no findViewById.
     */
    class ShowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var girl_item_view: ConstraintLayout = view.findViewById(R.id.girl_item_view)
        var girl_img: ImageView = view.findViewById(R.id.girl_img)
        var girl_img_rv: RecyclerView = view.findViewById(R.id.girl_img_rv)
        var girl_name: TextView = view.findViewById(R.id.girl_name)
        var girl_age: TextView = view.findViewById(R.id.girl_age)
        var girl_desc: TextView = view.findViewById(R.id.girl_desc)
        var location_tv: TextView = view.findViewById(R.id.location_tv)
        var rating: ScaleRatingBar = view.findViewById(R.id.rating)
        var to_message: FrameLayout = view.findViewById(R.id.to_message)
        var to_video: FrameLayout = view.findViewById(R.id.to_video)
    }

    /**
     * Implemented by the host; showNoData is called only from replace, when the new list is empty.
     */
    interface ShowListener {
        fun onMessageClick(girl: Girl, view: View)
        fun onVideoClick(girl: Girl, view: View)
        fun onItemClick(girl: Girl, view: View)
        fun showNoData()
    }
}
