/*
 * Shows a scrolling feed that mixes post cards and banner carousels, picking the row kind from
 * each item's adapterType. The items live in datas, and each public update method edits that list
 * in place and then sends the matching RecyclerView notification. Post holders get the same datas
 * reference when they are created, so their click handlers read whichever item sits at the
 * holder's current position at the moment of the click. Every click on a post goes to one
 * SquareItemClickListener along with the view that was tapped. Banner rows start auto-play when
 * attached to the window and stop it when detached.
 */
package lover.heart.date.sweet.sweetdate.square.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.config.AppContextHolder
import com.example.config.AvatarModel
import com.example.config.DensityUtil
import com.example.config.ImageLoader
import com.example.config.LinkClickUtils
import com.example.config.LoginUserManager
import com.example.config.ThreadUtils
import com.example.config.TimeFormatter
import com.example.config.click
import com.example.config.config.AdapterTypeConfig
import com.example.config.model.BannerModel
import com.example.config.model.MomentsModelList
import com.example.config.view.RoundCornerTransform
import com.example.config.view.ShowUnfoldTextView
import com.example.config.view.SpaceItemDecoration
import com.example.other.chat.list.diffcallback.SquareItemDiffCallBack
import com.videochat.dateu.online.R
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoaderInterface
import lover.heart.date.sweet.sweetdate.App
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Holds and mutates the feed list on the main thread; only the diff calculation in setData runs in
 * the background.
 */
class SquareItemAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Screen width in pixels, read once when the adapter is built and handed to every nested image
     * adapter.
     */
    var width: Int = DensityUtil.getScreenWidth(context)
    private val TAG = "SquareItemAdapter"
    /**
     * Post holders keep this exact list object, so it must be changed in place with clear and
     * addAll. If it were reassigned, the holders' click handlers would keep reading the old list.
     */
    var datas: ArrayList<MomentsModelList> = ArrayList()
    /**
     * Each post holder copies this reference when it is created, so it should be set before the
     * first holder is inflated. Holders made earlier keep the old value, which may be null.
     */
    private var squareItemAdapterListener: SquareItemClickListener? = null
    /**
     * Column count shared by the GridLayoutManager and SquareItemImageAdapter, so the adapter's
     * span sizes fit the grid.
     */
    private val MAX_GRID_SPANS = 6


    fun setSquareOnItemClickListener(squareItemAdapterListener: SquareItemClickListener) {
        this.squareItemAdapterListener = squareItemAdapterListener
    }

    /**
     * Diffing runs only when both lists are non-empty and the same size; any other change falls
     * back to a full refresh. The diff is computed off the main thread against a copy of the
     * current contents, and the list is swapped on the UI thread just before dispatch, so the
     * adapter never reports updates for a list it doesn't yet hold. If the list changed meanwhile
     * the diff is stale, and a full refresh is made instead.
     */
    fun setData(monents: ArrayList<MomentsModelList>) {
        if (datas.isNotEmpty() && monents.isNotEmpty()&&datas.size==monents.size) {
            // The snapshot lets the background diff read a list the UI thread cannot change under
            // it. It also serves as the reference for the staleness check later.
            val old = ArrayList(datas)
            ThreadUtils.runOnBackground {
                val diffCallback = SquareItemDiffCallBack(old, monents)
                val diffResult = DiffUtil.calculateDiff(diffCallback)
                ThreadUtils.runOnUiThread {
                    // List inequality compares element by element, so a list that was edited and
                    // then set back to equal contents still counts as current.
                    val stale = datas != old
                    datas.clear()
                    datas.addAll(monents)
                    if (stale) notifyDataSetChanged() else diffResult.dispatchUpdatesTo(this)
                }
            }
        } else {
            datas.clear()
            datas.addAll(monents)
            notifyDataSetChanged()
        }
    }

    /**
     * Removes only the first item whose id matches. If nothing matches, or the list is empty,
     * nothing changes and nothing is notified.
     */
    fun deleteItem(momentsModelList: MomentsModelList) {
        if (datas.isNotEmpty()) {
            for (i in 0 until datas.size) {
                if (datas[i].id == momentsModelList.id) {
                    // The loop range was fixed before the removal and later indices shift down by
                    // one, so the break right after notifying is what keeps the loop from reading
                    // past the end.
                    datas.remove(datas[i])
                    notifyItemRemoved(i)
                    // Rebinds every row from the removed index to the end. For example, removing
                    // index 1 of 5 leaves 4 items and rebinds positions 1 to 3. Removing the last
                    // item gives 0, so no range call is made.
                    val changeCount = datas.size - i
                    if (changeCount > 0) {
                        notifyItemRangeChanged(i, changeCount)
                    }
                    break

                }
            }


        }
    }

    /**
     * Appends a page of posts. The size is read before addAll, so the inserted range starts at the
     * old end: 8 existing plus 4 new inserts positions 8 to 11. An empty page adds nothing and
     * sends no notification.
     */
    fun upData(monents: ArrayList<MomentsModelList>) {
        val count = datas.size
        datas.addAll(monents)
        if (monents.size > 0) {
            notifyItemRangeInserted(count, monents.size)
        }

    }

    /**
     * Sets the follow flag only on the first item whose author udid matches and rebinds that row.
     * Other posts by the same author keep their old flag until their own data is replaced. An
     * empty udid is ignored.
     */
    fun upLike(followed: Boolean, likeUdid: String) {
        if (likeUdid.isNotEmpty()) {
            for (i in 0 until datas.size) {
                if (datas[i].user.udid == likeUdid) {
                    datas[i].user.followed = followed
                    notifyItemChanged(i)
                    break
                }
            }
        }


    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Returns the item's own adapterType. The 0 fallback covers positions past the end of the
     * list.
     */
    override fun getItemViewType(position: Int): Int {
        return if (datas.isNotEmpty() && datas.size > position) {
            datas[position].adapterType
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than itemType gets a banner holder.
        if (viewType == AdapterTypeConfig.itemType()) {

            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_square_item, parent, false
            )
            // Passes datas by reference; the holder reads items from it whenever a click happens.
            return SquareItemAdapterViewHolder(itemView, squareItemAdapterListener, datas)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.item_square_banner_list_layout, parent, false
            )
            return SquareBannerViewHolder(itemView)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is SquareBannerViewHolder) {
            // The !! assumes the banner layout contains R.id.banner. Auto-play is restarted each
            // time the row scrolls back into view.
            holder.banner!!.start()
        }

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is SquareBannerViewHolder) {
            holder.banner!!.stopAutoPlay()
        }

    }


    /**
     * The branch is chosen from the item's adapterType, the same value getItemViewType returned,
     * so each cast below matches the holder kind created for that position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val momentsModelList = datas[position]
        if (momentsModelList.adapterType == AdapterTypeConfig.itemType()) {
            var holder1 = holder as SquareItemAdapterViewHolder

            // A fresh image adapter and layout manager are built on every bind, so a recycled
            // holder never shows the previous post's images.
            var squareImageDataAdapter = SquareItemImageAdapter(MAX_GRID_SPANS, width)

            holder1.image_list?.let {
                val gridLayoutManager = GridLayoutManager(context, MAX_GRID_SPANS)
                // The span lookup comes from the same adapter that is attached next, so the grid's
                // span sizes follow that adapter's image data.
                gridLayoutManager.spanSizeLookup = squareImageDataAdapter.getVariableSpanSizeLookup()
                it.layoutManager = gridLayoutManager
            }

            holder1.image_list?.adapter = squareImageDataAdapter
            // The images are loaded after the adapter is attached to the nested list.
            squareImageDataAdapter.setImageData(momentsModelList.resourceList)

            // The same view shows a delete icon on the user's own posts and a report icon on
            // everyone else's. The listener receives this view and has to tell the two cases apart
            // itself.
            if (momentsModelList.user.udid == LoginUserManager.currentUdid()) {
                holder1.square_report?.setImageResource(R.drawable.icon_square_delete)
            } else {
                holder1.square_report?.setImageResource(R.drawable.icon_square_report)
            }

            // The avatar is loaded with the same rounded transform in every case. Only "chatGirl"
            // users fall back to icon1 on error; all others fall back to default_icon_round.
            if (momentsModelList.user.userType.isNullOrEmpty()) {
                val imageLoader = ImageLoader.with(context).load(AvatarModel(momentsModelList.user.avatar))
                    .error(R.drawable.default_icon_round)
                    .transform(RoundCornerTransform(AppContextHolder.appContext()))


                imageLoader.into(holder1.item_area!!)
            } else {
                if (momentsModelList.user.userType == "chatGirl") {
                    val imageLoader = ImageLoader.with(context).load(AvatarModel(momentsModelList.user.avatar))
                        .error(R.drawable.icon1)
                        .transform(RoundCornerTransform(AppContextHolder.appContext()))


                    imageLoader.into(holder1.item_area!!)
                } else {
                    val imageLoader = ImageLoader.with(context).load(AvatarModel(momentsModelList.user.avatar))
                        .error(R.drawable.default_icon_round)
                        .transform(RoundCornerTransform(AppContextHolder.appContext()))


                    imageLoader.into(holder1.item_area!!)
                }
            }




            // The translate button is shown only when translateContent is non-empty; without it the
            // content view still shows the post's own text, if it has any.
            if (momentsModelList.translateContent.isNullOrEmpty()) {
                holder1.item_content?.visibility = if (momentsModelList.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder1.item_content?.setTextContent(momentsModelList.content)
                holder1.item_translate?.visibility = View.GONE
            } else {
                holder1.item_content?.visibility = View.VISIBLE
                holder1.item_translate?.visibility = View.VISIBLE
                holder1.item_content?.setTextContent(momentsModelList.content)
            }



            // isTranslate decides whether the translation is shown, and the same flag is passed to
            // setIsShow on the content view. The else branch clears the text so a recycled holder
            // doesn't keep the previous post's translation.
            if (momentsModelList.isTranslate) {
                holder1.translate_content?.visibility = View.VISIBLE
                holder1.translate_content?.text = momentsModelList.translateContent
                holder1.item_content?.setIsShow(true)
            } else {
                holder1.translate_content?.visibility = View.GONE
                holder1.translate_content?.text = ""
                holder1.item_content?.setIsShow(false)
            }



            holder1.item_name?.text = momentsModelList.user.nickname
            holder1.item_time?.text = TimeFormatter.formatTime(momentsModelList.createTime)
            holder1.item_country?.text = momentsModelList.user.country
            holder1.item_like_num?.text = momentsModelList.likeCount.toString()
            holder1.item_comment_num?.text = momentsModelList.commentCount

            // The level badge is hidden when levelDesc is null or empty and shown otherwise.
            if (momentsModelList.user.levelDesc.isNullOrEmpty()) {
                holder1.item_level?.visibility = View.GONE
            } else {
                holder1.item_level?.visibility = View.VISIBLE
                holder1.item_level?.text = momentsModelList.user.levelDesc
            }


            if (momentsModelList.liked) {
                holder1.item_like_image?.setImageResource(R.drawable.ic_icon_square_like_yes)

            } else {
                holder1.item_like_image?.setImageResource(R.drawable.ic_icon_square_like)
            }



            // A followed author shows the label from a string resource; a non-followed author
            // shows the literal text "Follow". Background and icon switch together with the label.
            if (momentsModelList.user.followed) {
                holder1.follow_ll?.setBackgroundResource(R.drawable.square_followed_bg)
                holder1.follow_tv?.let {
                    it.text = it.resources.getString(R.string.recommend_tab_ILike)
                }

                holder1.follow_image?.setImageResource(R.drawable.icon_square_followed)

            } else {
                holder1.follow_ll?.setBackgroundResource(R.drawable.square_follow_bg)
                holder1.follow_tv?.text = "Follow"
                holder1.follow_image?.setImageResource(R.drawable.icon_square_follow)
            }

            // Only userType "chatGirl" gets the girl icon and background. Every other value,
            // including an empty one, gets the male icon and background.
            if (momentsModelList.user.userType.isNotEmpty()) {
                if (momentsModelList.user.userType == "chatGirl") {
                    holder1.age_image?.setImageResource(R.drawable.item_girl)
                    holder1.age_image?.setBackgroundResource(R.drawable.square_item_age_girl_bg)
                } else {
                    holder1.age_image?.setImageResource(R.drawable.item_male)
                    holder1.age_image?.setBackgroundResource(R.drawable.square_item_age_bg)
                }

            } else {
                holder1.age_image?.setImageResource(R.drawable.item_male)
                holder1.age_image?.setBackgroundResource(R.drawable.square_item_age_bg)
            }
            // The follow button appears only on other users' posts whose author's userType is
            // "chatGirl". It is hidden on the user's own posts and for every other userType.
            if (momentsModelList.user.udid == LoginUserManager.currentUdid()) {
                holder1.follow_ll?.visibility = View.GONE
            } else {
                if (momentsModelList.user.userType.isNotEmpty()) {
                    if (momentsModelList.user.userType == "chatGirl") {
                        holder1.follow_ll?.visibility = View.VISIBLE
                    } else {
                        holder1.follow_ll?.visibility = View.GONE
                    }

                } else {
                    holder1.follow_ll?.visibility = View.GONE
                }
            }


        } else if (momentsModelList.adapterType == AdapterTypeConfig.bannerType()) {
            // Rows whose adapterType is neither itemType nor bannerType bind nothing here.
            val bannerViewHolder = holder as SquareBannerViewHolder
            bannerViewHolder.banner?.let {
                // The anonymous subclass exists because BannerImageLoader is declared open.
                it.setImageLoader(object : BannerImageLoader() {})


                // Each bannerList element is later cast to BannerModel by the loader.
                it.setImages(momentsModelList.bannerList)
                it.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
                // The click position indexes bannerList; nothing opens when bannerList is null.
                // The matched banner's title and clickUrl are passed to LinkClickUtils.openLink.
                it.setOnBannerListener { position ->
                    momentsModelList.bannerList?.get(position)?.let { it1 ->
                        LinkClickUtils.openLink(
                            it1.title,
                            it1.clickUrl, true
                        )
                    }
                }
                // Turns on auto-play with a 1800 ms delay between pages; the actual start happens
                // in onViewAttachedToWindow.
                it.isAutoPlay(true)
                it.setDelayTime(1800)
                it.setBannerStyle(1)
            }

        }
    }


    /**
     * Looks up every child view once, as nullable fields, so a layout missing an id leaves that
     * field null and its bindings are skipped.
     */
    class SquareItemAdapterViewHolder(
        view: View,
        var squareItemAdapterListener: SquareItemClickListener?,
        datas: ArrayList<MomentsModelList>
    ) :
        RecyclerView.ViewHolder(view) {
        var square_all: ConstraintLayout? = view.findViewById(R.id.square_all)
        var image_list: RecyclerView? = view.findViewById(R.id.item_image_list)
        var item_content: ShowUnfoldTextView? = view.findViewById(R.id.item_content)
        var item_area: ImageView? = view.findViewById(R.id.item_area)
        var item_name: TextView? = view.findViewById(R.id.item_name)
        var item_country: TextView? = view.findViewById(R.id.item_country)
        var item_time: TextView? = view.findViewById(R.id.item_time)
        var item_like_num: TextView? = view.findViewById(R.id.item_like_num)
        var item_comment_num: TextView? = view.findViewById(R.id.item_comment_num)
        var item_like_image: ImageView? = view.findViewById(R.id.item_like_image)
        var like_ll: LinearLayout? = view.findViewById(R.id.square_like_ll)
        var follow_ll: LinearLayout? = view.findViewById(R.id.item_follow_ll)
        var follow_image: ImageView? = view.findViewById(R.id.item_follow_image)
        var follow_tv: TextView? = view.findViewById(R.id.item_follow_tv)
        var square_report: ImageView? = view.findViewById(R.id.square_report)
        var item_translate: TextView? = view.findViewById(R.id.item_translate)
        var translate_content: TextView? = view.findViewById(R.id.item_translate_content)
        var age_image: ImageView? = view.findViewById(R.id.item_age_image)
        var item_level: TextView? = view.findViewById(R.id.item_level)

        init {
            // The spacing decoration is added once here rather than in onBindViewHolder, so
            // repeated binds don't stack extra spacing.
            image_list?.addItemDecoration(
                SpaceItemDecoration(
                    AutoSizeUtils.dp2px(App.appContext(), 1.5f),
                    AutoSizeUtils.dp2px(App.appContext(), 1.5f)
                )
            )
            // Taps on the image grid count as taps on the whole item
            image_list?.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    itemView.performClick()
                }
                // Returning false leaves the event to the nested grid, so it still scrolls and
                // handles its own touches.
                return@setOnTouchListener false
            }
            // Every clickable part calls the same onItemClick with the tapped view, and the
            // listener tells the actions apart by that view. The adapterPosition check skips taps
            // while the row has no position, such as during a removal animation.
            square_all?.click {

                if (adapterPosition >= 0) {
                    // Reads the item from the shared list at click time, so the item passed in
                    // matches the row's current position even after inserts or removals.
                    squareItemAdapterListener?.onItemClick(it, adapterPosition, datas[adapterPosition])

                }
            }
            follow_ll?.click {
                if (adapterPosition >= 0) {
                    squareItemAdapterListener?.onItemClick(it, adapterPosition, datas[adapterPosition])

                }
            }
            item_content?.setOnTextOnClickListener {
                if (adapterPosition >= 0) {
                    squareItemAdapterListener?.onItemClick(it, adapterPosition, datas[adapterPosition])
                }
            }

            item_area?.click {
                if (adapterPosition >= 0) {
                    squareItemAdapterListener?.onItemClick(it, adapterPosition, datas[adapterPosition])
                }
            }
            itemView.click {
                if (adapterPosition >= 0) {
                    squareItemAdapterListener?.onItemClick(it, adapterPosition, datas[adapterPosition])
                }
            }

            like_ll?.click {
                if (adapterPosition >= 0) {
                    squareItemAdapterListener?.onItemClick(it, adapterPosition, datas[adapterPosition])
                }
            }

            square_report?.click {
                if (adapterPosition >= 0) {
                    squareItemAdapterListener?.onItemClick(it, adapterPosition, datas[adapterPosition])
                }
            }
            item_translate?.click {
                if (adapterPosition >= 0) {
                    squareItemAdapterListener?.onItemClick(it, adapterPosition, datas[adapterPosition])
                }
            }

        }
    }

    class SquareBannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var banner: Banner? = view.findViewById(R.id.banner)
    }

    /**
     * Declared open so onBindViewHolder can create an anonymous instance for each banner.
     */
    open class BannerImageLoader : ImageLoaderInterface<View> {
        private val TAG = "BannerImageLoader"

        override fun createImageView(context: Context): View {
            // Inflated with no parent; the banner library adds the returned view to its pager.
            return LayoutInflater.from(context).inflate(R.layout.item_banner_child_square, null)
        }

        override fun displayImage(context: Context, path: Any?, view: View) {
            // Each image the banner gets must be a BannerModel, or this cast throws.
            var bannerModel = path as BannerModel
            val avatar = bannerModel.imageUrl
            // The !! assumes item_banner_child_square contains banner_iv.
            val banner_iv = view.findViewById<ImageView>(R.id.banner_iv)!!
            banner_iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.with(context).load(AvatarModel(avatar)).placeholder(R.drawable.banner_default)
                .error(R.drawable.banner_default).into(banner_iv)
        }

    }

    interface SquareItemClickListener {
        /**
         * Called for every click on a post, with the tapped view, the row's position and the item
         * read from the adapter's list at that moment.
         */
        fun onItemClick(view: View?, position: Int, momentsModelList: MomentsModelList?)
    }
}
