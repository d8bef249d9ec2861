/*
 * Caches the child views of a RecyclerView item when the holder is constructed, so each bind reads
 * fields instead of calling findViewById again. The fields are initialized in declaration order,
 * and each result is cast with `as` to a non-null type. The layout passed in must therefore hold
 * every id, and each view found must be of the declared class, or creation fails with an
 * exception. Its fields and ids match VideoVerticalAdViewHolder one for one.
 */
package lover.heart.date.sweet.sweetdate.meet.video

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.example.cache.IconCoverUrlVideoFull
import com.shuyu.gsyvideoplayer.d.a_2
import com.videochat.dateu.online.R
import com.willy.ratingbar.ScaleRatingBar

class VideoVerticalViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * A fresh a_2 is created for each holder, and it is declared var so a caller can swap in
     * another instance.
     */
    var gsyVideoOptionBuilder: a_2 = a_2()
    val gsyVideoPlayer: IconCoverUrlVideoFull =
        itemView.findViewById<View>(R.id.item_player) as IconCoverUrlVideoFull
    val dot_animation: LottieAnimationView =
        itemView.findViewById<View>(R.id.dot_animation) as LottieAnimationView
    val cover: ImageView =
        itemView.findViewById<View>(R.id.item_cover) as ImageView
    val icon: ImageView =
        itemView.findViewById<View>(androidx.media.R.id.icon) as ImageView
    val author: AppCompatTextView =
        itemView.findViewById<View>(R.id.author) as AppCompatTextView
    val age: AppCompatTextView =
        itemView.findViewById<View>(R.id.age) as AppCompatTextView
    val desc: AppCompatTextView =
        itemView.findViewById<View>(R.id.desc) as AppCompatTextView
    val price: AppCompatTextView =
        itemView.findViewById<View>(R.id.price) as AppCompatTextView
    val to_call: ImageView =
        itemView.findViewById<View>(R.id.to_call) as ImageView
    val to_chat: ImageView =
        itemView.findViewById<View>(R.id.to_chat) as ImageView
    val send_gift: ImageView =
        itemView.findViewById<View>(R.id.send_gift) as ImageView
    val sb: ImageView =
        itemView.findViewById<View>(R.id.sb) as ImageView
    val location: TextView =
        itemView.findViewById<View>(R.id.location) as TextView
    val rating: ScaleRatingBar =
        itemView.findViewById<View>(R.id.rating) as ScaleRatingBar
    val likeNum: TextView =
        itemView.findViewById<View>(R.id.like_num) as TextView
    /**
     * This is the only view field declared var, so it may be reassigned after the constructor has
     * run.
     */
    var priceLayout: LinearLayout =
        itemView.findViewById<View>(R.id.price_layout) as LinearLayout
    val report: ImageView =
        itemView.findViewById<View>(R.id.report) as ImageView
}
